// Stand-in for Kochava's Tracker (com.kochava.base): sends the app's analytics events. With no
// analytics server here, each event is written to the log.
package com.kochava.base;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Tracker {

    private static final String TAG = "Tracker";

    public static void sendEvent(Event event) {
        Log.i(TAG, event.toString());
    }

    public static class Event {

        private final String mEventName;
        private final Map<String, Object> mData = new LinkedHashMap<>();

        public Event(String eventName) {
            mEventName = eventName;
        }

        public Event addCustom(String key, String value) {
            mData.put(key, value);
            return this;
        }

        public Event setName(String name) {
            mData.put("name", name);
            return this;
        }

        public Event setQuantity(double quantity) {
            mData.put("quantity", quantity);
            return this;
        }

        @Override
        public String toString() {
            return mEventName + " " + mData;
        }
    }
}
