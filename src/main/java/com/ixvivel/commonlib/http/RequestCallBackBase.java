package com.ixvivel.commonlib.http;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.ixvivel.commonlib.http.bean.GsonObjModel;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * RequestCallBackModel that also parses the reply into T (a GsonObjModel), read from the type
 * argument of the (anonymous) subclass. jsonResult is null when the reply is no such JSON or its
 * Data doesn't fit T (code and msg still hold the reply's).
 * A String field takes any JSON value as its text, as RequestCallBackModel's data does.
 */
public abstract class RequestCallBackBase<T extends GsonObjModel<?>> extends RequestCallBackModel {

    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(String.class, new LenientStringAdapter()).create();

    public T jsonResult;

    @Override
    public void onSuccess(String result, String flag) {
        super.onSuccess(result, flag);
        jsonResult = null;
        Type type = getResultType();
        try {
            jsonResult = GSON.fromJson(result, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(VolleyError error) {
        super.onFailed(error);
        jsonResult = null;
    }

    private Type getResultType() {
        Class<?> cls = getClass();
        while (cls != null && cls.getSuperclass() != RequestCallBackBase.class) {
            cls = cls.getSuperclass();
        }
        if (cls != null && cls.getGenericSuperclass() instanceof ParameterizedType) {
            return ((ParameterizedType) cls.getGenericSuperclass()).getActualTypeArguments()[0];
        }
        return GsonObjModel.class;
    }

    private static class LenientStringAdapter extends TypeAdapter<String> {
        @Override
        public void write(JsonWriter out, String value) throws IOException {
            out.value(value);
        }

        @Override
        public String read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            if (token == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            if (token == JsonToken.STRING || token == JsonToken.NUMBER) {
                return in.nextString();
            }
            if (token == JsonToken.BOOLEAN) {
                return String.valueOf(in.nextBoolean());
            }
            JsonElement element = JsonParser.parseReader(in);
            return element.toString();
        }
    }
}
