// Stand-in for Firebase Cloud Messaging's RemoteMessage (com.google.firebase.messaging): a
// delivered message read from its bundle: the sender under "from", the notification's title and
// body under "gcm.notification.title" and "gcm.notification.body", and every other key as data.
package com.google.firebase.messaging;

import android.os.Bundle;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private static final String FROM = "from";
    private static final String NOTIFICATION_PREFIX = "gcm.notification.";

    private final String mFrom;
    private final Map<String, String> mData = new HashMap<>();
    private final Notification mNotification;

    public RemoteMessage(Bundle bundle) {
        mFrom = bundle.getString(FROM);
        for (String key : bundle.keySet()) {
            // Unlike Firebase, which also drops google.*, other gcm.*, message_type and
            // collapse_key keys, this stub keeps them as data.
            if (!key.equals(FROM) && !key.startsWith(NOTIFICATION_PREFIX)) {
                mData.put(key, String.valueOf(bundle.get(key)));
            }
        }
        String title = bundle.getString(NOTIFICATION_PREFIX + "title");
        String body = bundle.getString(NOTIFICATION_PREFIX + "body");
        mNotification = title == null && body == null ? null : new Notification(title, body);
    }

    public String getFrom() {
        return mFrom;
    }

    public Map<String, String> getData() {
        return mData;
    }

    /** Null for a data-only message. */
    @Nullable
    public Notification getNotification() {
        return mNotification;
    }

    public static class Notification {

        private final String mTitle;
        private final String mBody;

        Notification(String title, String body) {
            mTitle = title;
            mBody = body;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getBody() {
            return mBody;
        }
    }
}
