package com.ixvivel.commonlib.http.request;

import com.android.volley.Response;

/**
 * Result of a GsonRequest: the parsed reply with the request's tag, or (as Volley's error
 * listener) the error.
 */
public interface ResponseListener<T> extends Response.ErrorListener {
    void onResponse(T response, String tag);
}
