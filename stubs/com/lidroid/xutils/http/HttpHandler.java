// Stand-in for xUtils 2's handle on a running request: downloads a URL to a file on a background
// thread (HttpURLConnection) and reports progress and the result on the main thread.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpHandler<T> {
    private static final long PROGRESS_INTERVAL_MS = 300;

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;
    private final String url;
    private final String target;
    private final boolean autoResume;
    private final boolean autoRename;
    private final RequestCallBack<File> callback;
    private final int timeout;

    public HttpHandler(String url, String target, boolean autoResume, boolean autoRename,
                RequestCallBack<File> callback, int timeout) {
        this.url = url;
        this.target = target;
        this.autoResume = autoResume;
        this.autoRename = autoRename;
        this.callback = callback;
        this.timeout = timeout;
    }

    public void start() {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "xutils-download");
        t.setDaemon(true);
        t.start();
    }

    public void cancel() {
        // This stub only sets the flag. The download loop checks it after each read, and fail()
        // checks it on the main thread, so onCancelled comes later. xUtils itself aborts the
        // running request and calls onCancelled from cancel().
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    private void download() {
        File file = new File(target);
        HttpURLConnection c = null;
        try {
            long have = autoResume && file.isFile() ? file.length() : 0;
            c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(timeout);
            c.setReadTimeout(timeout);
            if (have > 0) {
                c.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int status = c.getResponseCode();
            if (status == 416 && have > 0) {
                // The file is already complete.
                finishSuccess(file, status, have);
                return;
            }
            if (status >= 300) {
                fail(new HttpException(status, c.getResponseMessage()), c.getResponseMessage());
                return;
            }
            boolean append = status == HttpURLConnection.HTTP_PARTIAL && have > 0;
            long current = append ? have : 0;
            long length = c.getContentLength();
            long total = length < 0 ? -1 : current + length;
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            InputStream in = c.getInputStream();
            OutputStream out = new FileOutputStream(file, append);
            long last = 0;
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    if (cancelled) {
                        break;
                    }
                    out.write(buf, 0, n);
                    current += n;
                    long now = SystemClock.uptimeMillis();
                    if (now - last >= PROGRESS_INTERVAL_MS) {
                        last = now;
                        progress(total, current);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (cancelled) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCancelled();
                    }
                });
                return;
            }
            progress(total < 0 ? current : total, current);
            File result = file;
            if (autoRename) {
                String name = fileNameOf(c.getHeaderField("Content-Disposition"));
                if (name != null) {
                    File renamed = new File(file.getParentFile(), name);
                    if (file.renameTo(renamed)) {
                        result = renamed;
                    }
                }
            }
            finishSuccess(result, status, current);
        } catch (IOException e) {
            fail(new HttpException(e), e.getMessage());
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }

    private static String fileNameOf(String disposition) {
        if (disposition == null) {
            return null;
        }
        Matcher m = Pattern.compile("filename=\"?([^\";]+)\"?").matcher(disposition);
        if (!m.find()) {
            return null;
        }
        String name = m.group(1).trim();
        return name.isEmpty() || name.contains("/") || name.contains("..") ? null : name;
    }

    private void progress(final long total, final long current) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onLoading(total, current, false);
            }
        });
    }

    private void finishSuccess(final File file, final int status, final long length) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(new ResponseInfo<File>(file, status, length));
            }
        });
    }

    private void fail(final HttpException e, final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    callback.onCancelled();
                } else {
                    callback.onFailure(e, msg);
                }
            }
        });
    }

    private void post(Runnable r) {
        main.post(r);
    }
}
