/*
 * Stand-in for the Batch push and analytics SDK, which is not served: the members this app calls,
 * keeping what they are given (readable through the getters) and sending nothing anywhere.
 */
package com.batch.android;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.batch.android.json.JSONObject;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Batch {

    private Batch() {
    }

    public static final class Push {

        private static EnumSet<PushNotificationType> notificationsType = EnumSet.allOf(PushNotificationType.class);
        private static BatchNotificationInterceptor notificationInterceptor;

        private Push() {
        }

        public static void setNotificationsType(EnumSet<PushNotificationType> types) {
            notificationsType = EnumSet.copyOf(types);
        }

        public static EnumSet<PushNotificationType> getNotificationsType() {
            return notificationsType;
        }

        public static void setNotificationInterceptor(BatchNotificationInterceptor interceptor) {
            notificationInterceptor = interceptor;
        }

        public static BatchNotificationInterceptor getNotificationInterceptor() {
            return notificationInterceptor;
        }

        /**
         * Opens the intent, carrying the push's extras, when the notification is tapped.
         */
        public static PendingIntent makePendingIntent(Context context, Intent intent, Bundle payloadExtras) {
            Intent withPayload = new Intent(intent).putExtras(payloadExtras);
            return PendingIntent.getActivity(context, 0, withPayload,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    public static final class User {

        /** A tracked event, or a transaction (with no name nor label). */
        public static final class Event {
            public final String name;
            public final String label;
            public final double amount;
            public final JSONObject data;

            Event(String name, String label, double amount, JSONObject data) {
                this.name = name;
                this.label = label;
                this.amount = amount;
                this.data = data;
            }
        }

        static final Map<String, Object> attributes = new HashMap<>();
        static final Map<String, Set<String>> tags = new HashMap<>();
        static String identifier;
        static String language;
        static String region;
        private static final List<Event> events = new ArrayList<>();
        private static final List<Event> transactions = new ArrayList<>();

        private User() {
        }

        public static void trackEvent(String name) {
            trackEvent(name, null, null);
        }

        public static void trackEvent(String name, String label) {
            trackEvent(name, label, null);
        }

        public static void trackEvent(String name, String label, JSONObject data) {
            // Name, label and data are stored as given with no checks, whereas the Batch SDK
            // rejects event names that break its naming rules.
            events.add(new Event(name, label, 0, data));
        }

        public static void trackTransaction(double amount) {
            trackTransaction(amount, null);
        }

        public static void trackTransaction(double amount, JSONObject data) {
            transactions.add(new Event(null, null, amount, data));
        }

        public static BatchUserDataEditor editor() {
            return new BatchUserDataEditor();
        }

        public static BatchUserDataEditor getEditor() {
            return editor();
        }

        public static List<Event> getEvents() {
            return events;
        }

        public static List<Event> getTransactions() {
            return transactions;
        }

        public static Map<String, Object> getAttributes() {
            return attributes;
        }

        public static Map<String, Set<String>> getTags() {
            return tags;
        }

        public static String getIdentifier() {
            return identifier;
        }

        public static String getLanguage() {
            return language;
        }

        public static String getRegion() {
            return region;
        }
    }
}
