// Stand-in for React Native's ReadableMap (com.facebook.react.bridge): a map passed between
// JavaScript and native code, read by key.
package com.facebook.react.bridge;

import java.util.List;

public interface ReadableMap {
    String getString(String name);

    List<?> getArray(String name);

    boolean getBoolean(String name);

    double getDouble(String name);

    ReadableMap getMap(String name);
}
