// Stand-in for React Native's ReactContextBaseJavaModule.
package com.facebook.react.bridge;

import com.facebook.react.NativeModule;

import java.util.Map;

public abstract class ReactContextBaseJavaModule implements NativeModule {

    /**
     * Drops the context, which React Native keeps.
     */
    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
    }

    public Map<String, Object> getConstants() {
        return null;
    }
}
