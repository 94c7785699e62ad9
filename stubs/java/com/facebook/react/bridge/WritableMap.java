// Stand-in for React Native's WritableMap (com.facebook.react.bridge): a map native code fills
// to pass to JavaScript.
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {
    void putInt(String key, int value);
}
