/*
 * Receives Firebase Cloud Messaging messages and only logs them under one tag. It logs the sender,
 * then the data payload when it is non-empty, then the notification body when a notification with
 * a body is attached. It displays nothing and stores nothing. The companion holder has no members.
 */
package com.seltaria.shrimprecipes;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MyFirebaseMessagingService extends FirebaseMessagingService {
    public static final MessagingCompanion COMPANION = new MessagingCompanion(null);

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        StringBuilder fromBuilder = new StringBuilder().append("From: ");
        // A null message, or a message without a sender, throws a null-pointer exception before
        // anything is logged.
        if (remoteMessage == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        String from = remoteMessage.getFrom();
        if (from == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        Log.d("MyFirebaseMsgService", fromBuilder.append(from).toString());
        Map<String, String> data = remoteMessage.getData();
        Intrinsics.checkExpressionValueIsNotNull(data, "remoteMessage.data");
        // An empty data map is skipped, so a message that carries only a notification logs just
        // its sender and body.
        if (!data.isEmpty()) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());
        }
        if (remoteMessage.getNotification() != null) {
            StringBuilder bodyBuilder = new StringBuilder().append("Message Notification Body: ");
            // The notification is fetched a second time after the non-null test, and a null from
            // this second read still throws.
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            if (notification == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            Intrinsics.checkExpressionValueIsNotNull(notification, "remoteMessage.notification!!");
            String body = notification.getBody();
            // A notification without a body (a title alone) logs no body.
            if (body != null) {
                Log.d("MyFirebaseMsgService", bodyBuilder.append(body).toString());
            }
        }
    }

    /**
     * Holder with no members and a private constructor; the public overload with the marker
     * argument exists only so the outer class can build its single COMPANION.
     */
    public static final class MessagingCompanion {
        private MessagingCompanion() {
        }

        public /* synthetic */ MessagingCompanion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
