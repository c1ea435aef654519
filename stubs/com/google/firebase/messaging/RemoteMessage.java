// Stand-in for Firebase Cloud Messaging (RemoteMessage): the push service is not served by any
// registry here. Made from the message's Bundle: "from" is the sender, "gcm.notification.body"
// the notification body and "gcm.notification.title" its title (a message with neither has no
// notification), every other key that does not start with "google." or "gcm." (nor is
// "collapse_key") is a data entry.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = new Bundle(bundle);
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            if (!key.equals("from") && !key.equals("collapse_key") && !key.startsWith("google.") && !key.startsWith("gcm.")) {
                data.put(key, String.valueOf(bundle.get(key)));
            }
        }
        return data;
    }

    public Notification getNotification() {
        String body = bundle.getString("gcm.notification.body");
        return body != null || bundle.containsKey("gcm.notification.title") ? new Notification(body) : null;
    }

    /**
     * This stub's notification keeps no title, unlike the real class, which has getTitle.
     */
    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
