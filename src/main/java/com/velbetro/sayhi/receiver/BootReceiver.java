/*
 * Handles three broadcasts. After boot it resends the saved login and schedules the Alarm. After
 * the app package is replaced it resends the saved login and requests a new Firebase messaging
 * token, whose completion goes to a GameListenerBase. For the "chrl.nmsg" action it sends a
 * notification reply to a buddy through BuddyListManager, and BootReplySendCallback reports the
 * outcome. Any exception in these steps is caught and printed, so onReceive itself does not throw.
 */
package com.velbetro.sayhi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.RemoteInput;

import app.net.AppConfig;
import app.voice.chatroom.RmTracking;

import listener.GameListenerBase;

import com.melrabex.chatroulette.structs.Buddy;
import com.google.firebase.messaging.FirebaseMessaging;
import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.NotificationHelper;
import com.velbetro.sayhi.BuddyListManager;
import com.velbetro.sayhi.UserPrefs;

import common.utils.Alarm;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            String act = intent.getAction();

            if (act.equals(Intent.ACTION_BOOT_COMPLETED)) {
                RmTracking.sendSavedLogin(context, ChatSession.getInstance(context));
                new Alarm();
                Alarm.schedule(context);
            } else if (act.equals(Intent.ACTION_MY_PACKAGE_REPLACED)) {
                RmTracking.sendSavedLogin(context, ChatSession.getInstance(context));

                FirebaseMessaging.getInstance().getToken()
                        .addOnCompleteListener(new GameListenerBase(context, 18));

            } else if (TextUtils.equals(act, "chrl.nmsg")) {
                // The reply text comes from the "chrl.dt2" extra when present, otherwise from the
                // RemoteInput result under "ktReply", otherwise an empty string.
                final String info = intent.getStringExtra("chrl.dt");
                CharSequence resultText;
                if (intent.hasExtra("chrl.dt2")) {
                    resultText = intent.getStringExtra("chrl.dt2");
                } else {
                    Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
                    if (remoteInput != null) {
                        resultText = remoteInput.getCharSequence("ktReply");
                    } else {
                        resultText = "";
                    }
                }
                // info must look like id_age_timestamp; without an underscore, or with blank reply
                // text, nothing is sent.
                if (info == null || info.indexOf('_') == -1) {
                    return;
                }
                if (resultText == null || resultText.toString().trim().length() == 0) {
                    return;
                }

                // For info "abc_25_123" the id is "abc", the age 25 and the timestamp 123. A
                // missing token or a non-numeric age or timestamp throws and lands in the catch
                // below.
                String[] tokens = info.split("_");
                final String id = tokens[0];
                final int i_age = Integer.valueOf(tokens[1]);
                // the timestamp part is parsed only to validate the format
                long t = Long.valueOf(tokens[2]);

                final Buddy buddy = new Buddy(
                        id, "", i_age);

                // With a session token the reply is sent at once. Without one it is still sent,
                // unless this is the first launch; in that case only the buddy's notification is
                // cancelled.
                if (AppConfig.sessionToken != null) {
                    if (resultText.length() != 0) {
                        BuddyListManager.getInstance().sendMessage(context, id, resultText.toString(),
                                true, new BootReplySendCallback(context, id, buddy));
                    }
                } else {
                    if (UserPrefs.isFirstLaunch(context)) {
                        NotificationHelper.cancelNotification(context, id);
                        return;
                    }

                    if (resultText.length() != 0) {
                        BuddyListManager.getInstance().sendMessage(context, id, resultText.toString(),
                                true, new BootReplySendCallback(context, id, buddy));
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
