// Stand-in for xUtils 2's HttpUtils: file downloads over HttpURLConnection.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class HttpUtils {
    private int timeout = 15000;

    public HttpUtils() {
    }

    public HttpUtils(int connTimeout) {
        this.timeout = connTimeout;
    }

    /**
     * Downloads url into target. autoResume continues a partial file with a Range request;
     * autoRename takes the file name the server gives in Content-Disposition.
     */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callback) {
        HttpHandler<File> handler = new HttpHandler<File>(url, target, autoResume, autoRename, callback, timeout);
        handler.start();
        return handler;
    }
}
