/*
 * Posts a status-bar notification that opens the Authentication activity when tapped.
 * showNotification and showAlertNotification both call postNotification and differ only in the
 * light and vibration flags, the icon and the notification id. On Android 8.0 and later each post
 * first creates a low-importance channel and builds the notification on it. Earlier releases use
 * the builder without a channel.
 */
package net.lanlatra.android.geofence;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import net.lanlatra.android.DebugLog;
import net.lanlatra.android.view.Authentication;

public class NotificationHelper {

    private static final String tag = NotificationHelper.class.getSimpleName();

    private static void postNotification(Context context, String text, String subtext,
                                         boolean led, boolean vibrate, int icon, int id) {

        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // With no notification manager nothing can be shown, so the call only logs.
        if (manager == null) {
            DebugLog.logError(tag, "Unable to post notification");
            return;
        }

        Intent notificationIntent = new Intent(context, Authentication.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0, so every notification from here reuses the same PendingIntent; immutable,
        // as Android 12 and later require a mutability flag.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = null;

        // Both entry points share one channel id, and Android keeps the importance, light and
        // vibration settings of a channel that already exists. So the flags from whichever call
        // created the channel first stay in force for later posts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationChannel channel =
                    new NotificationChannel("com.luxproducts.deriva.thermostat.radius.notifications","radius", NotificationManager.IMPORTANCE_LOW);
            channel.enableLights(led);
            channel.enableVibration(vibrate);
            manager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(context, "com.luxproducts.deriva.thermostat.radius.notifications");
        }else{
            builder = new NotificationCompat.Builder(context);
        }

        Notification notification = builder.setContentTitle(text)
                .setContentText(subtext)
                .setSmallIcon(icon)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .build();

        // Each kind of notification has a fixed id, so a new one replaces the last one of the same
        // kind, while a plain and an alert notification can be shown side by side.
        manager.notify(id, notification);
    }

    static void showNotification(Context context, String text, String subtext) {
        postNotification(context, text, subtext, false, false,
            android.R.drawable.ic_menu_compass, 12121);
    }

    static void showAlertNotification(Context context, String text, String subtext) {
        postNotification(context, text, subtext, true, true,
                android.R.drawable.ic_menu_info_details, 12122);
    }
}
