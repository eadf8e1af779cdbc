/*
 * Builds and posts chat message notifications for a buddy, using vibration and sound settings kept
 * in static fields. loadSettings fills those fields from the default preferences.
 * showMessageNotification maps the message text, applies a quiet window, then builds the channel,
 * the content intent and an optional inline reply. It runs a NotificationPoster directly, or
 * through a TaskRunnable on Config.executor when the buddy has an image URL. showNotification sets
 * the sound and posts under the hash of the buddy id, which cancelNotification uses to remove the
 * notification.
 */
package com.velbetro.sayhi;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import app.voice.chatroom.R;

import animation.AppUtils;
import animation.ShareUtils;

import app.net.TaskRunnable;

import com.melrabex.chatroulette.structs.Buddy;
import com.velbetro.sayhi.receiver.BootReceiver;

import dialog.SmileyManager;
import ui.StyleableAttrs;

import java.util.Calendar;

public final class NotificationHelper {
    /**
     * False until loadSettings or setVibrateEnabled sets it.
     */
    private static boolean vibrateEnabled;
    /**
     * Null until set. A null or empty value means no sound.
     */
    private static Uri soundUri;
    private static boolean initialized;

    public static void showNotification(Context context, NotificationCompat.Builder builder, Buddy buddy, String text, boolean isBlocked,
                                        NotificationManager manager) {
        // Reads the static soundUri once. A null or empty value, or isBlocked, builds a silent
        // notification.
        Uri uri = soundUri;
        try {
            if (uri != null && uri.toString().length() > 0 && !isBlocked) {
                // From Android N, file: URIs may not be handed to other apps, so they are replaced
                // by the system default notification sound.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if ("file".equals(uri.getScheme())) {
                        uri = Settings.System.DEFAULT_NOTIFICATION_URI;
                    }
                }
                builder.setSound(uri);
            } else {
                builder.setSound(null);
            }
        } catch (Exception ignored) {
        }

        Notification notif = builder.build();
        notif.flags |= Notification.FLAG_SHOW_LIGHTS;
        // In the foreground nothing is posted. The text shows as a toast only when context is an
        // Activity and is dropped otherwise.
        if (StyleableAttrs.isAppInForeground(context)) {
            if (context instanceof Activity) {
                AppUtils.showLongToastIfNotEmpty((Activity) context, text);
            }
        } else {
            // The id is the hash of the buddy id, so a newer message from the same buddy replaces
            // the earlier notification, and cancelNotification can remove it.
            manager.notify(buddy.getId().hashCode(), notif);
        }
    }

    public static void cancelNotification(Context context, String buddyId) {
        final NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // 取消特定通知：使用用户名哈希码作为 ID
        notificationManager.cancel(buddyId.hashCode());

        context.getApplicationContext()
                .getSharedPreferences("GCM", Context.MODE_PRIVATE)
                .edit()
                .remove(buddyId)// 删除与该用户相关的键值对
                .apply(); // 异步提交，不阻塞主线程
    }

    public static void loadSettings(final Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        vibrateEnabled = prefs.getBoolean("pre_vibrate", true);

        // A missing "pre_sound" maps to the system default sound. A stored empty string parses to
        // an empty URI, which showNotification treats as silent.
        String str = prefs.getString("pre_sound", "unknown");

        if (str.equals("unknown")) {
            soundUri = Settings.System.DEFAULT_NOTIFICATION_URI;
        } else {
            soundUri = Uri.parse(str);
        }

        // Reports only that loadSettings has run; the setters leave it unchanged.
        initialized = true;
    }

    public static void showMessageNotification(Context context, Buddy buddy, String text, long timeInMillis) {
        final String rawText = text;

        boolean isBlocked=false;

        try{
            final int[] argb = UserPrefs.getArgbColor(context);
            if (argb != null) {
                // argb holds the start hour and minute at 0 and 1, and the end hour and minute at
                // 2 and 3. All three times are encoded relative to the start hour, so a window
                // over midnight compares as one range. Example: 22:00 to 07:00 gives 5632 and
                // 7936. 23:30 gives 5918, which is inside, while 12:00 becomes 36:00, or 9216,
                // which is outside.
                final int minutesFromMidnightToStartHour = encodeWithMidnightAtZero(argb[0], argb[1], argb[0]);
                final int minutesFromMidnightToEndHour = encodeWithMidnightAtZero(argb[2], argb[3], argb[0]);
                final Calendar c = Calendar.getInstance();
                // 使用24小时制，midnight为0
                final int now = encodeWithMidnightAtZero(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), argb[0]);
                if (now >= minutesFromMidnightToStartHour && now <= minutesFromMidnightToEndHour) {
                    // quiet_mode: do not play sound and do not vibrate if now is in from and to
                    isBlocked = true;
                }
            }
        }catch (Exception e){
            // A failed lookup leaves isBlocked false, so sound and vibration follow the settings.
            e.getMessage();
            e.printStackTrace();
        }

        String alias;
        if (text == null || text.length() == 0) {
            // Empty or null text becomes the generic new-message string.
            text = context.getString(R.string.notif_new_msg);
        } else {
            if (text.length() > 3) {
                if (text.charAt(1) == ':' && text.charAt(2) == '/' && text.charAt(3) == '/') {
                    switch (text.charAt(0)) {
                        case 'C':
                            text = context.getString(R.string.ch_share_chatroom);
                            break;
                        case 'W':
                            if (text.startsWith("W://STAMP_")) {
                                text = context.getString(R.string.winks_receive);
                            } else {
                                text = context.getString(R.string.please_update_to_see);
                            }
                            break;
                        case 'p':
                            text = context.getString(R.string.status_pic_arrived);
                            break;
                        case 'V':
                            text = context.getString(R.string.status_video_arrived);
                            break;
                        case 'n':
                            text = context.getString(R.string.new_friend_request_received);
                            break;
                        case 'a':
                            text = context.getString(R.string.friend_each_other);
                            break;
                        case 's':
                            try {
                                alias = text.substring(4);
                                if (alias.equals(String.valueOf(37))) {
                                    text = context.getString(R.string.system_msg_subscription_on_hold);
                                } else if (alias.equals(String.valueOf(38))) {
                                    text = context.getString(R.string.system_msg_subscription_recovered);
                                } else {
                                    text = alias;
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;

                        case 'T':
                        case 'G':
                            text = context.getString(R.string.gif);
                            break;
                        default:
                            text = context.getString(R.string.please_update_to_see);
                            break;
                    }
                } else {
                    // normal text message
                    text = SmileyManager.replaceWithEmoji(context, text);
                }
            } else {
                // normal text message
                text = SmileyManager.replaceWithEmoji(context, text);
            }

        }


        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // alias is reused here for the buddy's display name, which becomes the notification title
        // and part of the ticker and reply label.
        alias = buddy.getAlias(context);
        Intent intent = ShareUtils.createChatRoomIntent(context, buddy);
        final long[] vibrationPattern;
        // The pattern waits 100 ms, vibrates 250, pauses 100, then vibrates 500. Quiet time or
        // vibration off uses {0,0}.
        if (vibrateEnabled&& !isBlocked) {

        	vibrationPattern = new long[]{100,250,100,500};
        	} else {
            vibrationPattern = new long[]{0,0};
        }

        boolean canReply=false;
        // Reply is offered only for non-system buddies whose id fails isValidUserId and whose
        // message time is nonzero. The raw text, before any mapping above, must also have source
        // type 0.
        if(!AppUtils.isValidUserId(buddy.getId())
                && !buddy.isSystemBuddy()
                && (timeInMillis!= 0L
                && IconUtils.getSourceType(rawText) == 0))
        {
            canReply=true;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,  PendingIntent.FLAG_MUTABLE);
        // Channels exist only from Android O; the builder below posts to the same channel id.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            // Quiet and normal posts use two channel ids because an app cannot change a channel's
            // sound or vibration once created. Creating an existing id again only updates its name
            // and description.
            String channelId = isBlocked ? "sayhi_notif_quiet" : "sayhi_notif";
            String channelName = context.getString(app.voice.chatroom.R.string.app_name);


            final NotificationChannel notificationChannel = new NotificationChannel(
                    channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_HIGH
            );

            notificationChannel.setDescription(context.getString(R.string.notif_new_msg));
            notificationChannel.enableLights(true);
            notificationChannel.setVibrationPattern(vibrationPattern);
            // Vibration is off on the quiet channel whatever vibrateEnabled holds.
            notificationChannel.enableVibration(!isBlocked);
            if (isBlocked) {
                notificationChannel.setSound(null, null);
            }



            notificationManager.createNotificationChannel(notificationChannel);
        }
        // The builder's sound, vibration and lights take effect below Android O, where channels do
        // not exist.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, isBlocked ? "sayhi_notif_quiet" : "sayhi_notif")
                .setContentTitle(alias).setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(text))
                .setContentText(text)
                .setSmallIcon(R.drawable.statusbar_notif)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true).setTicker( alias + ":" + text).setVibrate(vibrationPattern)
                .setLights(Color.GREEN, 200, 2000);
        if(canReply) {
            final String replyText=context.getString(R.string.show_reply_to,alias);
            // BootReceiver and DirectReplyActivity read the typed reply under "ktReply".
            final RemoteInput.Builder remoteInputBuilder=new RemoteInput.Builder("ktReply")
                    .setLabel(replyText);
            RemoteInput replyRemoteInput=
                    remoteInputBuilder.build();

            PendingIntent replyPendingIntent;
           // Below Android N, the reply opens the chat activity. From N on, it goes to
           // BootReceiver as a "chrl.nmsg" broadcast.
           if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                // buddy.hashCode() as the request code keeps each buddy's reply intent apart, and
                // FLAG_UPDATE_CURRENT refreshes its extras with the latest message. FLAG_MUTABLE
                // lets the system add the typed text.
                replyPendingIntent = PendingIntent.getActivity(context, buddy.hashCode(),intent
                        ,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
           } else {
               intent= new Intent("chrl.nmsg");
               intent.setClass(context, BootReceiver.class);
               intent.setPackage(context.getPackageName());
               // buddy id, group and message time
               intent.putExtra("chrl.dt",
                       buddy.getId() + "_" + buddy.getGroup()
                               + "_" + timeInMillis);
               replyPendingIntent = PendingIntent.getBroadcast(context, buddy.hashCode(),
                       intent, PendingIntent.FLAG_UPDATE_CURRENT| PendingIntent.FLAG_MUTABLE);
            }

            NotificationCompat.Action.Builder  replyActionBuilder= new NotificationCompat.Action.Builder(0,
                    context.getString(R.string.reply), replyPendingIntent)
                    .addRemoteInput(replyRemoteInput);


            builder.addAction( replyActionBuilder.build());
        }
        // NotificationPoster receives canReply along with everything showNotification takes.
        final Runnable action=  new NotificationPoster(canReply,context,builder,buddy,text,isBlocked,notificationManager);

        // Str for Image ICON
        final String src = buddy.getImageUrl();


        // Without an image URL, the poster runs at once on the calling thread. Otherwise the
        // builder and poster go to a TaskRunnable of kind 6 on Config.executor.
        if (TextUtils.isEmpty(src)) {
            action.run();
        }else {
            Config.executor.execute(new TaskRunnable(buddy,context,builder,action,6));
        }
    }

    // hours before the start hour count as the next day
    private static int encodeWithMidnightAtZero(int hour, int minute, int startHour) {
        if (hour < startHour) {
            hour += 24;
        }
        // Shifting the hour left by 8 bits leaves room for minutes 0 to 59, so values order by
        // hour and then minute. Example: 7:05 with start hour 22 gives (31<<8)+5 = 7941.
        return (hour << 8) + minute;
    }

    public static boolean isInitialized(){
        return initialized;
    }

    public static void setVibrateEnabled(boolean v) {
        vibrateEnabled = v;
    }

    public static void setSoundUri(Uri uri) {
        soundUri = uri;
    }
}
