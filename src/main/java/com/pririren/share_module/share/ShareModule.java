/*
 * Hands share requests from JavaScript to ShareActivity by packing the arguments into Intent
 * extras and starting that activity; it also exposes a constant telling JavaScript the platform is
 * android.
 */
package com.pririren.share_module.share;

import android.content.Intent;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ShareModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext mReactContext;

    public ShareModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
    }

    @Override
    @Nullable
    public Map<String, Object> getConstants() {
        HashMap<String, Object> constants = new HashMap<>();
        constants.put("systemName", "android");
        return constants;
    }

    @ReactMethod
    public void share(String shareType, String imageUrls, String videoUrl, String content, Promise promise) {
        Intent intent = new Intent(mReactContext, ShareActivity.class);
        // Starting an activity from an application context rather than an Activity requires this
        // flag, otherwise Android throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("videoUrl", videoUrl);
        intent.putExtra("imageUrls", imageUrls);
        // A non-numeric shareType such as "abc" throws NumberFormatException here, before the
        // activity is started.
        intent.putExtra("shareType", Integer.parseInt(shareType));
        intent.putExtra("content", content);

        mReactContext.startActivity(intent);
        // Resolves once the launch is requested, not when sharing finishes.
        promise.resolve(true);
    }

    @Nonnull
    @Override
    public String getName() {
        // JavaScript looks the module up under this name.
        return "LocalShareModule";
    }
}
