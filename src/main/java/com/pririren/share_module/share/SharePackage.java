/*
 * Gives React Native a single ShareModule built on the React context; MainApplication lists this
 * package, which is how the module reaches JS.
 */
package com.pririren.share_module.share;

import com.facebook.react.NativeModule;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

public class SharePackage implements ReactPackage {

    @Nonnull
    @Override
    public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactContext) {
        return Collections.<NativeModule>singletonList(new ShareModule(reactContext));
    }
}
