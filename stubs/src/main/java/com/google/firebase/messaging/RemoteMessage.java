// Stand-in for Firebase Cloud Messaging's RemoteMessage, whose push service can't be reached
// here: a message built from its sender, its data payload and an optional notification body.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RemoteMessage {
    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    /**
     * A null notificationBody makes a data-only message.
     */
    public RemoteMessage(String from, Map<String, String> data, String notificationBody) {
        this.from = from;
        this.data = Collections.unmodifiableMap(data != null
                ? new LinkedHashMap<>(data) : new LinkedHashMap<String, String>());
        this.notification = notificationBody != null ? new Notification(notificationBody) : null;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    /**
     * Only a body; the SDK's Notification also has title, icon and more.
     */
    public static final class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
