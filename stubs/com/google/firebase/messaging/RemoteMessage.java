// Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase Cloud Messaging), not the
// vendor library: a received message with its sender, data payload and optional notification.
package com.google.firebase.messaging;

import java.util.Map;

/**
 * A plain holder of sender, data and notification, each returned as given; Firebase instead builds
 * RemoteMessage itself from each received message.
 */
public class RemoteMessage {

    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(String from, Map<String, String> data, Notification notification) {
        this.from = from;
        this.data = data;
        this.notification = notification;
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

    public static class Notification {

        private final String title;
        private final String body;
        private final String clickAction;

        public Notification(String title, String body, String clickAction) {
            this.title = title;
            this.body = body;
            this.clickAction = clickAction;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getClickAction() {
            return clickAction;
        }
    }
}
