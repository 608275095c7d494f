/*
 * Turns Firebase data messages into system notifications that open FullscreenActivity. A
 * "gcm_data" value is split on "/##/" into an id, title, image and url. The id is checked against
 * the notification table in the same database file that DatabaseHandler uses. For a new id, Glide
 * loads the image and notification posts with the picture, or without it if loading fails. If
 * "gcm_data" is absent, a "user_data" title and message are shown instead. All notifications use
 * the channel "FCM_DEFAULT_CHANNEL_ID", which is created on Android O and later before each
 * notify.
 */
package com.renrerix.newshunt.Utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.renrerix.newshunt.AppConfig;
import com.renrerix.newshunt.FullscreenActivity;
import com.renrerix.newshunt.News;
import com.renrerix.newshunt.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FirebaseMessaging";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A message whose data map is empty is ignored.
        if (remoteMessage.getData().size() > 0) {
            try {
                // Payload format: id/##/title/##/image/##/url
                String[] gcm_data = remoteMessage.getData().get("gcm_data").split("/##/");

                News news = new News();

                // The callbacks later parse this id with Integer.valueOf, so it must be numeric;
                // it becomes both the notification id and the PendingIntent request code. A
                // payload with fewer than four parts, such as "a/##/b/##/c", throws an index
                // exception at the url and is dropped by the last catch.
                final String notification_id = gcm_data[0];
                news.title = gcm_data[1];
                news.image = gcm_data[2];
                news.url = gcm_data[3];

                // The id is recorded before the image loads, so a repeat arriving meanwhile is
                // skipped. Because notified keeps only the latest id, ids 5, 6, 5 in that order
                // post three notifications.
                if (isNotified(this, notification_id).equals(false)) {
                    notified(this, notification_id);

                    // The notification is posted from Glide's callback: with the picture once the
                    // bitmap is ready, or without it when the picture can't be loaded.
                    Glide.with(this).asBitmap().load(news.image).into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            notification(bitmap, Integer.valueOf(notification_id), news);

                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            notification(null, Integer.valueOf(notification_id), news);
                        }

                        // Nothing needs releasing here, because the bitmap has already been handed
                        // to notification.
                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });

                }
            } catch (NullPointerException e) {

                // Reached when get("gcm_data") returns null and split throws; timestampShort must
                // parse as an int to serve as the id.
                try {
                    // No news payload; fall back to a plain title/message notification
                    final String[] user_data = remoteMessage.getData().get("user_data").split("/##/");

                    // user_data needs at least a title and a message part; any failure is
                    // swallowed and nothing is shown.
                    simpleNotification(Integer.valueOf(AppConfig.timestampShort()), user_data[0], user_data[1]);
                } catch (Exception e1) {

                }
            } catch (Exception e1) {
            }
        }
    }

    /**
     * Opens the database file by name rather than through DatabaseHandler. If the notification
     * table does not exist yet, the query throws and false is returned, so the message is still
     * shown.
     */
    public static Boolean isNotified(Context context, String notification_id) {
        SQLiteDatabase db = context.openOrCreateDatabase(AppConfig.DB_NAME, Context.MODE_PRIVATE, null);
        Boolean notified = false;
        try {
            Cursor cursor = db.rawQuery("SELECT notification_id FROM notification WHERE notification_id=?", new String[]{notification_id});
            if (cursor.moveToFirst()) {
                do {
                    notified = true;
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
        }
        db.close();
        return notified;
    }

    /**
     * The delete and the insert fail independently, so the insert is still tried if the delete
     * throws; the table ends up holding only this id.
     */
    public static void notified(Context c, String notification_id) {
        SQLiteDatabase db = c.openOrCreateDatabase(AppConfig.DB_NAME, Context.MODE_PRIVATE, null);
        try {
            db.execSQL("DELETE FROM notification");
        } catch (Exception e) {
        }
        try {
            db.execSQL("INSERT INTO notification(notification_id) VALUES(?)", new Object[]{notification_id});
        } catch (Exception e) {
        }
        db.close();
    }

    /**
     * Any exception while building or posting falls back to the picture-less simpleNotification
     * for the same news.
     */
    public void notification(Bitmap Image, int NOTIFICATION_ID, News news) {
        try {
            Intent notificationIntent = new Intent(this, FullscreenActivity.class);
            // The news travels as JSON in the "news" extra for FullscreenActivity to read.
            notificationIntent.putExtra("news", new Gson().toJson(news));

            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The request code is the notification id, so different ids keep separate intents, and
            // FLAG_CANCEL_CURRENT replaces an older intent for the same id so it carries the new
            // extras.
            PendingIntent intent = PendingIntent.getActivity(this, NOTIFICATION_ID, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            NotificationCompat.Builder builder;

            if (Image == null) {
                builder = new NotificationCompat.Builder(this, "FCM_DEFAULT_CHANNEL_ID")
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                        .setSmallIcon(R.drawable.ic_stat_ic_notification)
                        .setContentTitle(news.title)
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentIntent(intent);
            } else {
                builder = new NotificationCompat.Builder(this, "FCM_DEFAULT_CHANNEL_ID")
                        .setSmallIcon(R.drawable.ic_stat_ic_notification)
                        .setLargeIcon(Image)
                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(Image).bigLargeIcon(null))
                        .setContentTitle(news.title)
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentIntent(intent);
            }

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from Android O on; creating an existing channel id again leaves
            // that channel in place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(
                        "FCM_DEFAULT_CHANNEL_ID", getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }

            // Posting with an id already on screen replaces that notification.
            notificationManager.notify(NOTIFICATION_ID, builder.build());

        } catch (Exception e) {
            simpleNotification(NOTIFICATION_ID, news);
        }
    }

    /**
     * Same intent and channel as notification, but title only and the launcher icon; errors are
     * logged instead of retried.
     */
    public void simpleNotification(int NOTIFICATION_ID, News news) {
        try {
            Intent notificationIntent = new Intent(this, FullscreenActivity.class);
            notificationIntent.putExtra("news", new Gson().toJson(news));

            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent intent = PendingIntent.getActivity(this, NOTIFICATION_ID, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "FCM_DEFAULT_CHANNEL_ID")
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setSmallIcon(R.drawable.ic_stat_ic_notification)
                    .setContentTitle(news.title)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setContentIntent(intent);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(
                        "FCM_DEFAULT_CHANNEL_ID", getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }

            notificationManager.notify(NOTIFICATION_ID, builder.build());
        } catch (Exception e) {

            Log.e("simpleNotification", e.toString());
        }
    }

    /**
     * The intent carries no "news" extra, and the message is shown as content text under the
     * title.
     */
    public void simpleNotification(int NOTIFICATION_ID, String title, String message) {
        try {
            Intent notificationIntent = new Intent(this, FullscreenActivity.class);

            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent intent = PendingIntent.getActivity(this, NOTIFICATION_ID, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "FCM_DEFAULT_CHANNEL_ID")
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setSmallIcon(R.drawable.ic_stat_ic_notification)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setContentIntent(intent);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(
                        "FCM_DEFAULT_CHANNEL_ID", getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }

            notificationManager.notify(NOTIFICATION_ID, builder.build());
        } catch (Exception e) {

            Log.e("simpleNotification", e.toString());
        }
    }


}
