/*
 * Static helpers for the cloud platform: a form-encoded HTTP POST run on its own thread with
 * results reported through a callback, an MD5 hex digest, and conversion of an image file to a
 * Base64 JPEG string. The POST builds its body from the parameter map and sends it. On status 200
 * it passes the full response text and the caller's key to onSuccess; on any other outcome it
 * passes a fixed failure message to onFailed. bitmapToBase64 chains decoding, compression and
 * encoding, and also writes the encoded text to a fixed file on external storage.
 */
package com.ixvivel.cloudzljc.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * 云平台接口http请求的工具类
 */
public class CloudPlatformUtil {
    /**
     * 获取HttpURLConnection HTTP请求  JAVA层面的Post请求的方式
     *
     * @param urlString       请求地址
     * @param postParams      post参数
     * @param requestCallBack 请求回调
     * @param key             回调时返回的标识
     */
    public static void executeHttpUrlConnection(final String urlString, final Map<String, String> postParams, final MobileEduService.RequestCallBack requestCallBack,final String key) {

        // Each call starts a new plain Thread, and both callbacks run on that thread, not the UI
        // thread. Callers must switch threads before touching views.
        new Thread() {
            @Override
            public void run() {
                // Builds key=value pairs joined by '&'. Values are URL-encoded as UTF-8 and keys
                // are appended unchanged. For example, {a: "x y"} gives "a=x+y".
                StringBuilder temp = new StringBuilder("");
                if (postParams != null && !postParams.isEmpty()) {
                    for (Map.Entry<String, String> entry : postParams.entrySet()){
                        try {
                            temp.append(entry.getKey())
                                    .append('=')
                                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"))
                                    .append('&');
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    // Removes the trailing '&' left by the loop. This runs only for a non-empty
                    // map, so an empty builder is never trimmed; a null or empty map sends an
                    // empty body.
                    temp.deleteCharAt(temp.length() - 1);
                }
                byte[] postData = temp.toString().getBytes();
                URL url = null;
                HttpURLConnection httpURLConnection = null;
                try {
                    url = new URL(urlString);
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    // Only the connect phase is limited, to 5000 ms. No read timeout is set here.
                    httpURLConnection.setConnectTimeout(5000);
                    // Needed before getOutputStream so the request can carry a body.
                    httpURLConnection.setDoOutput(true); //设置输入输出模式
                    httpURLConnection.setRequestProperty("Charset", "UTF-8");
                    OutputStream outputStream = httpURLConnection.getOutputStream();
                    outputStream.write(postData);
                    outputStream.flush();
                    outputStream.close();

                    int code = httpURLConnection.getResponseCode(); //判断http连接状态码
                    // Only status 200 reaches onSuccess; any other code reports "请求失败" as the
                    // catch blocks do.
                    if (code == 200) {
                        InputStream inputStream = httpURLConnection.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                        String msg = null;
                        StringBuffer stringBuffer = new StringBuffer();
                        // readLine strips line breaks, so a multi-line response reaches onSuccess
                        // with its lines joined.
                        while ((msg = reader.readLine()) != null){
                            stringBuffer.append(msg);
                        }
                        requestCallBack.onSuccess(key,stringBuffer.toString());
                        inputStream.close();
                        reader.close();
                    } else {
                        requestCallBack.onFailed("请求失败");
                    }
                    httpURLConnection.disconnect();

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    requestCallBack.onFailed("请求失败");
                } catch (IOException e) {
                    e.printStackTrace();
                    requestCallBack.onFailed("请求失败");
                } finally {
                    // Runs on every path, so the connection is released after success, failure or
                    // exception.
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
            }
        }.start();
    }

    /***MD5加密***/
    public static String encryption(String plainText) {
        String re_md5 = new String();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the digest of non-ASCII text depends
            // on that charset.
            md.update(plainText.getBytes());
            byte b[] = md.digest();

            int i;

            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                // Java bytes are signed, so adding 256 maps negative values into 0..255. For
                // example, -1 becomes 255, which prints as "ff".
                i = b[offset];
                if (i < 0)
                    i += 256;
                // Pads single-digit values with a leading zero, e.g. 10 becomes "0a". Each byte
                // gives two characters, so the 16-byte digest gives 32.
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }

            re_md5 = buf.toString();		//32位的加密

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return re_md5;
    }


    public static String bitmapToBase64(String path) throws IOException {
        // decodeFile returns null when the file is missing or not a decodable image. That case is
        // turned into an IOException.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new IOException("Cannot decode image: " + path);
        }
        String strBitmap = getBitmapStrBase64(bitmap);
        // Side effect: the Base64 text is written to a fixed path. Any write failure is only
        // logged inside getFileFromBytes and does not affect the returned string.
        getFileFromBytes(strBitmap, "/mnt/sdcard/JKY/mobilecloudzljc/pictest.txt");
        return strBitmap;
    }

    /**
     * Writes the string's default-charset bytes to outputFile, replacing its contents. The File
     * object is returned even if opening or writing fails, because ret is set before the stream
     * opens.
     */
    public static File getFileFromBytes(String b, String outputFile) {
        File ret = null;
        BufferedOutputStream stream = null;
        byte[] bytes = b.getBytes();
        try {
            ret = new File(outputFile);
            FileOutputStream fstream = new FileOutputStream(ret);
            stream = new BufferedOutputStream(fstream);
            stream.write(bytes);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    public static String getBitmapStrBase64(Bitmap bitmap) {
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        // Re-encodes as JPEG at quality 60, whatever the source format was.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bStream);
        byte[] bytes = bStream.toByteArray();
        // Base64.DEFAULT inserts line breaks in the output, so the string is not a single line.
        String re = Base64.encodeToString(bytes, Base64.DEFAULT);
        return re;

    }

}
