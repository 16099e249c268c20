/*
 * Turns incoming Parse push payloads into system notifications. onPushReceive first broadcasts an
 * intent with action "notif", then reads the JSON from the "com.parse.Data" extra into a PushNotif
 * with Gson. It builds one notification and picks its target activity, extras and notification id
 * from the payload's type field. Any exception along the way, such as unparsable JSON or a
 * non-numeric id, is logged and no notification is shown. onPushOpen only logs the click and the
 * raw payload.
 */
package com.zalteren.jkt48lovers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zalteren.jkt48lovers.Utils.Util;
import com.zalteren.jkt48lovers.model.PushNotif;
import com.parse.ParsePushBroadcastReceiver;

import java.lang.reflect.Type;

public class ParseReceiver extends ParsePushBroadcastReceiver {

    @Override
    public void onPushOpen(Context context, Intent intent) {
        // The notifications built below carry their own content intents, so this override only
        // logs the payload of the opened push.
        Log.d("Parse.com", "Clicked");
        Bundle extras = intent.getExtras();
        Log.i("Parse.com", extras.getString("com.parse.Data"));
    }

    @Override
    protected void onPushReceive(Context context, Intent intent) {

        try {

            // The "notif" broadcast is sent before parsing, so listeners hear of every push, even
            // one whose payload later fails and shows no notification.
            Intent notifBroadcast = new Intent();
            notifBroadcast.setAction("notif");
            context.sendBroadcast(notifBroadcast);

            String input = intent.getExtras().getString("com.parse.Data");
            Type pushNotifType = new com.google.gson.reflect.TypeToken<PushNotif>() {
            }
                    .getType();

            Gson gson = new GsonBuilder().create();
            // If the payload has no "type" key, getType() returns null and the first equals call
            // throws, which the catch at the end absorbs.
            PushNotif pushNotif = gson.fromJson(input, pushNotifType);

            NotificationManager mNotifM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                    context).setSmallIcon(R.drawable.ic_notifications_active)
                    .setContentTitle(pushNotif.getTitle()).setContentText(pushNotif.getAlert())
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(pushNotif.getAlert()))
                    .setAutoCancel(true);

            // Only vibration comes from the system defaults; the sound is a raw resource URI built
            // from this app's package name.
            mBuilder.setDefaults(Notification.DEFAULT_VIBRATE)
                    .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/2131099649"));

            PendingIntent pendingIntent;
            Intent intents;

            // For posts, the post id is both the PendingIntent request code and the notification
            // id. Pushes for different posts therefore stay as separate notifications, while a
            // repeat for the same post replaces the earlier one. A non-numeric id makes
            // Integer.parseInt throw NumberFormatException.
            if (pushNotif.getType().equals("notification")) {
                Log.d("Doni", "postIDNotif" + pushNotif.getPost_id());
                intents = new Intent(context, TimelineDetailActivity.class);
                intents.putExtra("postID", pushNotif.getPost_id());
                pendingIntent = PendingIntent.getActivity(context, Integer.parseInt(pushNotif.getPost_id()), intents, 0);

                mBuilder.setContentIntent(pendingIntent);
                mNotifM.notify(Integer.parseInt(pushNotif.getPost_id()), mBuilder.build());
            } else if (pushNotif.getType().equals("message")) {
                intents = new Intent(context, PesanActivity.class);
                intents.putExtra("type", pushNotif.getTipe());
                intents.putExtra("listID", pushNotif.getList_id());
                intents.putExtra("nama", pushNotif.getUser_name());
                intents.putExtra("owner", pushNotif.getIs_owner());


                pendingIntent = PendingIntent.getActivity(context, Integer.parseInt(pushNotif.getList_id()),
                        intents, 0);

                mBuilder.setContentIntent(pendingIntent);
                mBuilder.setSmallIcon(R.drawable.ic_chat_active);

                // No notification is shown while PesanActivity is active on the same list id.
                // Otherwise the notification is posted and the inbox menu icon switches. If
                // HomeActivity.menu is null, that call throws after notify, so the notification
                // still appears.
                if (!(PesanActivity.aktif && PesanActivity.inbox.getList_id().equals(pushNotif.getList_id()))) {
                    mNotifM.notify(Integer.parseInt(pushNotif.getList_id()), mBuilder.build());

                    HomeActivity.menu.findItem(R.id.inbox).setIcon(R.drawable.ic_chat_active);
                }
            } else if (pushNotif.getType().equals("schedule")) {
                intents = new Intent(context, HomeActivity.class);
                intents.putExtra("type", pushNotif.getType());

                // Schedule, news, info, wallpaper and other pushes use fixed ids 1, 2, 3, 4 and 0.
                // A newer push of the same kind replaces the older one.
                pendingIntent = PendingIntent.getActivity(context, 1,
                        intents, 0);

                mBuilder.setContentIntent(pendingIntent);

                mNotifM.notify(1, mBuilder.build());
            } else if (pushNotif.getType().equals("news")) {
                intents = new Intent(context, HomeActivity.class);
                intents.putExtra("type", pushNotif.getType());

                pendingIntent = PendingIntent.getActivity(context, 2,
                        intents, 0);

                mBuilder.setContentIntent(pendingIntent);

                mNotifM.notify(2, mBuilder.build());
            } else if (pushNotif.getType().equals("info")) {
                intents = new Intent(context, HomeActivity.class);
                intents.putExtra("info", pushNotif.getInfo());
                intents.putExtra("type", pushNotif.getType());

                // FLAG_UPDATE_CURRENT: a pending info intent takes the newest push's text.
                pendingIntent = PendingIntent.getActivity(context, 3,
                        intents, PendingIntent.FLAG_UPDATE_CURRENT);

                mBuilder.setContentIntent(pendingIntent);

                mNotifM.notify(3, mBuilder.build());
            } else if (pushNotif.getType().equals("wallpaper")) {

                String wallpaperSetting = Util.getWallpaper(Util.getPreferences(context));
                // When the stored wallpaper setting is anything but "ya", the push does nothing at
                // all.
                if(wallpaperSetting.equals("ya")){
                    Util.setWalpaper(context, pushNotif.getUrl(), false);

                    intents = new Intent(context, HomeActivity.class);

                    pendingIntent = PendingIntent.getActivity(context, 4,
                            intents, 0);

                    mBuilder.setContentIntent(pendingIntent);

                    mNotifM.notify(4, mBuilder.build());
                }
            } else {
                // Any unrecognised type opens HomeActivity with type "lain".
                intents = new Intent(context, HomeActivity.class);
                intents.putExtra("type", "lain");

                pendingIntent = PendingIntent.getActivity(context, 0, intents, 0);

                mBuilder.setContentIntent(pendingIntent);

                mNotifM.notify(0, mBuilder.build());
            }
        } catch (Exception e) {
            // All failures are logged under one tag and the push is dropped.
            Log.e("NOTIF ERROR", e.toString());
        }
    }
}
