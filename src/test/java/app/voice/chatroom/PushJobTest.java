package app.voice.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import androidx.core.app.RemoteInput;

import app.voice.store.AimPadContract;

import com.google.firebase.messaging.RemoteMessage;
import com.velbetro.sayhi.receiver.BootReceiver;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Push: a message handed to the app's push service as FCM would posts its notification; a direct reply; the boot receiver. */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    @Test
    public void aPushedMessageIsNotifiedAndAnsweredFromTheNotification() throws Exception {
        RmChatRoomListActivity main = SignIn.asNewUser();
        // the user leaves the app: its process goes to the background
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                main.getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(java.util.List.of(process));
        String now = String.valueOf(System.currentTimeMillis());
        Robolectric.setupService(AHAFirebaseMessagingService.class).onMessageReceived(new RemoteMessage.Builder("app@fcm.example")
                .setData(Map.of("e", "n", "f", "1002", "n", "Bilal", "g", "0", "d", "Hello there [smile]", "ts", now, "m", now)).build());

        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(SignIn.waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1));
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Bilal", shown.extras.getString(Notification.EXTRA_TITLE));
        // the smiley's text shows as its emoji
        assertEquals("Hello there \uD83D\uDE0A", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // the reply typed into the notification goes to the chat as the user's message (its "s"
        // request carries it inside the session-keyed "ed", so it stays undelivered)
        Intent reply = shadowOf(shown.actions[0].actionIntent).getSavedIntent();
        Bundle typed = new Bundle();
        typed.putCharSequence("ktReply", "Hi Bilal");
        RemoteInput.addResultsToIntent(new RemoteInput[]{new RemoteInput.Builder("ktReply").build()}, reply, typed);
        new BootReceiver().onReceive(main, reply);
        assertTrue(SignIn.waitFor(() -> messages(main, "1002", "Hi Bilal") == 1));

        // after a restart the boot receiver signs in again and keeps its alarm
        new BootReceiver().onReceive(main, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNotNull(shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    private static int messages(Context context, String buddyId, String note) {
        try (Cursor c = context.getContentResolver().query(AimPadContract.contentUri, null,
                "title=" + buddyId.hashCode() + " AND note=?", new String[]{note}, null)) {
            return c == null ? 0 : c.getCount();
        }
    }
}
