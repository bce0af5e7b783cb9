/*
 * Downloads a URL with HttpURLConnection and decodes the body into a Bitmap in one blocking call.
 */
package com.ixvivel.commonlib.util.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a picture over HTTP.
 */
public class ImageFetcher {

    /** The decoded picture, or null when the download or decoding fails. Call off the main thread. */
    public static Bitmap downloadBitmap(String urlString) {
        HttpURLConnection urlConnection = null;
        InputStream in = null;
        try {
            urlConnection = (HttpURLConnection) new URL(urlString).openConnection();
            // 10 s to connect and 20 s per read; a timeout throws an IOException subtype, which
            // returns null.
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(20000);
            // Any status other than 200 returns null without reading the body.
            if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            in = new BufferedInputStream(urlConnection.getInputStream());
            // decodeStream itself returns null for data it can't decode.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // This cleanup runs on every path, including the early return for a non-200 status.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
