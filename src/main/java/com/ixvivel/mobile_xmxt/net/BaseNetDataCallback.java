/*
 * Turns each HTTP response for this callback into a BaseNetBean by reading the whole body as text
 * and pulling the Code, Data and Msg fields out of its JSON object. Subclasses supply the other
 * Callback methods, which then receive that bean.
 */
package com.ixvivel.mobile_xmxt.net;

import com.ixvivel.mobile_xmxt.bean.BaseNetBean;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseNetDataCallback extends Callback<BaseNetBean> {

    /**
     * The body is read with string(), and an OkHttp body can be consumed only once, so nothing may
     * read it before this. A parse failure raised in parseBaseData leaves this method as an
     * exception.
     */
    @Override
    public BaseNetBean parseNetworkResponse(Response response, int id) throws Exception {
        String body = response.body().string();
        BaseNetBean baseNetBean = parseBaseData(body);
        baseNetBean.getCode();
        return baseNetBean;
    }

    /**
     * Missing or null keys fall back to defaults. For {"Code":1,"Data":null} the bean gets code 1,
     * Data "" and Msg "". Malformed JSON, or a Code that is not a number, ends in an
     * IllegalStateException that wraps the JSONException.
     */
    private BaseNetBean parseBaseData(String nbString) {
        BaseNetBean baseNetBean = new BaseNetBean();
        int code = 0;
        String Data = "";
        String Msg = "";
        try {
            JSONObject jsonObject = new JSONObject(nbString);
            if (!jsonObject.isNull("Code")) {
                code = jsonObject.getInt("Code");
            }
            if (!jsonObject.isNull("Data")) {
                Data = jsonObject.getString("Data");
            } else {
                Data = "";
            }
            if (!jsonObject.isNull("Msg")) {
                Msg = jsonObject.getString("Msg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
        baseNetBean.setCode(code);
        baseNetBean.setData(Data);
        baseNetBean.setMsg(Msg);
        return baseNetBean;
    }
}
