// Stand-in for React Native's Promise: the JS side hands it in.
package com.facebook.react.bridge;

public interface Promise {
    /**
     * Only resolve here; React Native's Promise also has reject methods.
     */
    void resolve(Object value);
}
