// Stand-in for OkGo 3's GetRequest: downloads the URL on a worker thread and answers the callback on
// the main thread; a non-2xx answer is an error.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetRequest<T> {
    private final String url;

    public GetRequest(String url) {
        this.url = url;
    }

    public void execute(final Callback<T> callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final Response<T> response = new Response<>();
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    int code = connection.getResponseCode();
                    if (code < 200 || code > 299) {
                        throw new IOException("HTTP " + code + " " + url);
                    }
                    try (InputStream body = connection.getInputStream()) {
                        response.setBody(callback.convertResponse(body));
                    }
                } finally {
                    connection.disconnect();
                }
            } catch (Throwable e) {
                response.setException(e);
            }
            // OkGo 3 also calls onStart before the request and onFinish after either outcome; this
            // stub calls only onSuccess or onError.
            mainHandler.post(() -> {
                if (response.getException() == null) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            });
        }).start();
    }
}
