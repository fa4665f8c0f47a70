/*
 * Hooks into the Batch push display so that tapping a notification opens LaunchActivity with the
 * push deeplink as its data. This only happens when the deeplink matches one of the supported
 * hosts from the build config. Otherwise, or when the payload cannot be parsed, the builder is
 * returned without a content intent set here.
 */
package app.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import app.router.pattern.SupportedHostsPathPattern;
import app.ui.LaunchActivity;

import com.NFQ.BaltijosDidmena.MemberShop.lt.BuildConfig;
import com.batch.android.Batch;
import com.batch.android.BatchNotificationInterceptor;
import com.batch.android.BatchPushPayload;

public class NotificationInterceptor extends BatchNotificationInterceptor {

    @Override
    public NotificationCompat.Builder getPushNotificationCompatBuilder(Context context, NotificationCompat.Builder notificationBuilder, Bundle payloadExtras, int notificationID) {
        try {
            BatchPushPayload payload = BatchPushPayload.payloadFromReceiverExtras(payloadExtras);
            String deeplink = payload.getDeeplink();

            SupportedHostsPathPattern supportedHostsPattern = new SupportedHostsPathPattern("*", BuildConfig.SUPPORTED_HOSTS);
            // Only deeplinks on supported hosts are opened through the launch activity
            if (supportedHostsPattern.match(deeplink).matches()) {
                final Intent intent = new Intent(context, LaunchActivity.class);
                intent.setData(Uri.parse(deeplink));

                // Building the PendingIntent through Batch with the payload extras keeps the push
                // data attached to the intent that is launched.
                PendingIntent pendingIntent = Batch.Push.makePendingIntent(context, intent, payloadExtras);

                notificationBuilder.setContentIntent(pendingIntent);
            }
        } catch (BatchPushPayload.ParsingException e) {
            // A parse failure is only logged, and the notification still goes out with the builder
            // as it was given.
            e.printStackTrace();
        }

        return notificationBuilder;
    }
}
