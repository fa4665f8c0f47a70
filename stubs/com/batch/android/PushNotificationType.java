/*
 * Stand-in for the Batch SDK's notification types (see Batch).
 */
package com.batch.android;

public enum PushNotificationType {
    NONE,
    SOUND,
    VIBRATE,
    LIGHTS,
    ALERT
}
