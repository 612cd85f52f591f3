// Stand-in for OkGo 3's Callback: turns the response body into T, then hears the result.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.io.InputStream;

public interface Callback<T> {
    /**
     * OkGo passes an okhttp3 Response here, not the body stream.
     */
    T convertResponse(InputStream body) throws IOException;

    void onSuccess(Response<T> response);

    void onError(Response<T> response);
}
