/*
 * Activity form of the notification reply handler. It reads the buddy info and reply text from the
 * launching intent and checks them the same way BootReceiver does. When it sends, finishing is
 * left to DirectReplySendCallback and DirectReplyCompletionTask. Each early return calls finish()
 * first, so the activity does not stay open.
 */
package com.velbetro.sayhi.receiver;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.RemoteInput;

import app.net.AppConfig;

import com.melrabex.chatroulette.structs.Buddy;
import com.velbetro.sayhi.NotificationHelper;
import com.velbetro.sayhi.BuddyListManager;
import com.velbetro.sayhi.UserPrefs;

public class DirectReplyActivity extends AppCompatActivity {

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        CharSequence resultText;
        // info is expected as id_age_timestamp.
        String info = intent.getStringExtra("chrl.dt");
        // The reply text comes from "chrl.dt2" if present, else from the RemoteInput "ktReply"
        // result, else an empty string.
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
        if (info == null || info.indexOf('_') == -1) {
            finish();
            return;
        }
        if (resultText == null || resultText.toString().trim().length() == 0) {
            finish();
            return;
        }

        String[] tokens = info.split("_");
        String id = tokens[0];
        // For info "abc_25_123" this gives id "abc", age 25 and timestamp 123; any fourth token is
        // ignored.
        int i_age = Integer.valueOf(tokens[1]);
        // the timestamp part is parsed only to validate the format
        long t = Long.valueOf(tokens[2]);
        Buddy buddy = new Buddy(
                id, "", i_age);
        // Without a session token the reply is still sent, unless this is the first launch, which
        // only cancels the notification and closes the activity.
        if (AppConfig.sessionToken != null) {
            if (resultText.length() != 0) {
                BuddyListManager.getInstance().sendMessage(this, id, resultText.toString(),
                        true, new DirectReplySendCallback(this, buddy, id));
            }
        } else {
            if (UserPrefs.isFirstLaunch(this)) {
                NotificationHelper.cancelNotification(this, id);
                finish();
                return;
            }

            if (resultText.length() != 0) {
                BuddyListManager.getInstance().sendMessage(this, id, resultText.toString(),
                        true, new DirectReplySendCallback(this, buddy, id));
            }
        }


    }
}
