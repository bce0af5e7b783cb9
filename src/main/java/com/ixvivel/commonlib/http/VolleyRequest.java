/*
 * Process-wide holder of a single Volley request queue, used to send form POST string requests and
 * Gson-parsed requests. Each request carries the caller's tag, set both as tag and marker, and
 * volleyPost also passes that tag to the RequestListener so its success callback receives it as
 * the flag.
 */
package com.ixvivel.commonlib.http;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixvivel.commonlib.http.bean.GsonObjModel;
import com.ixvivel.commonlib.http.request.GsonRequest;

import java.util.Map;

//Volley网络请求工具类
public class VolleyRequest {
    /**
     * Created by the first getInstance call; the context of later calls is ignored.
     */
    private static VolleyRequest instance = null;

    private RequestQueue mQueue;

    private VolleyRequest(Context context) {
        mQueue = Volley.newRequestQueue(context);//创建一个RequestQueue对象。
    }

    //创建单例VolleyRequest
    public static synchronized VolleyRequest getInstance(Context context) {
        // Synchronized, so simultaneous first calls still build only one queue.
        if (instance == null) {
            instance = new VolleyRequest(context);
        }
        return instance;
    }

    //Post请求网络
    public void volleyPost(String url, final Map<String, String> params,
                           RequestListener ResponseHandler, String tag) {
        Log.i("https: ","-----url is: "+url);
        // Builds a key = value list only for the log; params must not be null.
        StringBuilder sb = new StringBuilder();
        for(String key :params.keySet()){
            sb.append(key + " = " + params.get(key));
            sb.append("\n");
        }
        Log.i("https:" ,"-----params: "+sb.toString());
        // getListener(tag) returns a fresh success listener carrying this tag, while the error
        // listener is the one shared by that RequestListener.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url, ResponseHandler.getListener(tag), ResponseHandler.getErrorListener()) {
            // Volley reads these when it builds the body, so they are sent form-encoded.
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            };
        };

        stringRequest.setTag(tag);
        stringRequest.addMarker(tag);
        mQueue.add(stringRequest);
    }

    /**
     *
     * <p>GsonRequest请求</p>
     *
     * @param request GsonRequest
     * @param tag 请求标志
     */
    public void volleyGsonRequest(GsonRequest<? extends GsonObjModel<?>> request, String tag){
        request.setTag(tag);
        request.addMarker(tag);
        mQueue.add(request);
    }

    public RequestQueue getHttpRequestQueue() {
        return mQueue;
    }


}
