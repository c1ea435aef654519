package com.seltaria.shrimprecipes;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Logs the sender, the data payload and the notification body of each incoming message.
 */
public final class MyFirebaseMessagingService extends FirebaseMessagingService {
    public static final MessagingCompanion COMPANION = new MessagingCompanion(null);

    @Override
    public void a(com.google.firebase.messaging.c_2 remoteMessage) {
        StringBuilder fromBuilder = new StringBuilder().append("From: ");
        // A null message or sender throws at once rather than logging "null".
        if (remoteMessage == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        String from = remoteMessage.B();
        if (from == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        Log.d("MyFirebaseMsgService", fromBuilder.append(from).toString());
        Map<String, String> data = remoteMessage.A();
        Intrinsics.checkExpressionValueIsNotNull(data, "remoteMessage.data");
        // The payload is logged only when it is non-empty.
        if (!data.isEmpty()) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.A());
        }
        // Notification is read twice; the second read is checked again before its body is used.
        if (remoteMessage.C() != null) {
            StringBuilder append = new StringBuilder().append("Message Notification Body: ");
            com.google.firebase.messaging.c_2.a_2 notification = remoteMessage.C();
            if (notification == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            Intrinsics.checkExpressionValueIsNotNull(notification, "remoteMessage.notification!!");
            String body = notification.a();
            // A notification without a body throws here.
            if (body == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            Log.d("MyFirebaseMsgService", append.append(body).toString());
        }
    }

    public static final class MessagingCompanion {
        private MessagingCompanion() {
        }

        public /* synthetic */ MessagingCompanion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
