// Stand-in for React Native's Arguments (com.facebook.react.bridge): makes the maps passed to
// JavaScript, here held in a plain Java map.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes maps for JavaScript that live in a plain Java HashMap, whereas React Native's createMap
 * returns a WritableNativeMap backed by native code.
 */
public class Arguments {

    public static WritableMap createMap() {
        return new JavaMap();
    }

    private static final class JavaMap implements WritableMap {

        private final Map<String, Object> mValues = new HashMap<>();

        @Override
        public void putInt(String key, int value) {
            mValues.put(key, value);
        }

        @Override
        public String getString(String name) {
            return (String) mValues.get(name);
        }

        @Override
        public List<?> getArray(String name) {
            return (List<?>) mValues.get(name);
        }

        @Override
        public boolean getBoolean(String name) {
            return (Boolean) mValues.get(name);
        }

        @Override
        public double getDouble(String name) {
            return ((Number) mValues.get(name)).doubleValue();
        }

        @Override
        public ReadableMap getMap(String name) {
            return (ReadableMap) mValues.get(name);
        }

        @Override
        public String toString() {
            return mValues.toString();
        }
    }
}
