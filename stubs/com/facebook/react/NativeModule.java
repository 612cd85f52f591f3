// Stand-in for React Native's NativeModule.
package com.facebook.react;

public interface NativeModule {
    String getName();
}
