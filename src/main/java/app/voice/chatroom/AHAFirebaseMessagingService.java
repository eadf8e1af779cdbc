/*
 * Handles Firebase token refreshes and incoming data messages. On a new token it syncs the token
 * into the chat session and resends the saved login. Each data message needs an "e" event value
 * and a stored login id; it then finds or builds the sender's Buddy record and acts on the event.
 * The event can be an app event, a profile photo download on a background thread, a system event,
 * or a chat message written to the content store. A successful insert leads to showNotification,
 * which may delay the alert with a Timer, updates the launcher badge and sends a broadcast limited
 * to this app's package. The static retryCount is shared by every message the process receives.
 */
package app.voice.chatroom;

import android.content.ContentResolver;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.melrabex.chatroulette.structs.Buddy;
import com.melrabex.chatroulette.structs.MyLocation;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.velbetro.sayhi.BuddyListManager;
import com.velbetro.sayhi.ChatHelper;
import com.velbetro.sayhi.ChatNotifier;
import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.Config;
import com.velbetro.sayhi.IconUtils;
import com.velbetro.sayhi.NotificationHelper;
import com.velbetro.sayhi.SystemMessageHandler;
import com.velbetro.sayhi.UserPrefs;

import app.net.AppConfig;
import app.net.ResourceDownloader;
import prompt.PushMessage;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AHAFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Counts how many times onMessageReceived has cleared AppConfig.sessionToken. It is static and
     * is not reset in this class, so after ten resets later messages no longer trigger a login
     * retry while the process lives.
     */
    private static int retryCount = 0;

    @Override
    public final void onNewToken(String regId) {
        // Syncs the new token first, then resends the saved login. If the resend throws, the error
        // is only printed and the sync is not undone.
        ChatSession.syncPhone(this, regId);
        try {
            RmTracking.sendSavedLogin(this, ChatSession.getInstance(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("HardCodedStringLiteral")
    @Override
    public final void onMessageReceived(RemoteMessage rm) {
        final Map<String, String> data = rm.getData();
        data.toString();
        // A message with no data entries, or with no "e" value, is dropped before anything is read
        // or written.
        if (data.isEmpty()) {
            return;
        }
        final String event = data.getOrDefault("e", null);
        if (event == null) {
            return;
        }
        // While a session token is set, each message clears it and, if BuddyListManager.instance
        // exists, asks the session to retry login, up to ten times in total. "np" events are
        // dropped whenever a token was present, even once the retry limit is reached.
        if (AppConfig.sessionToken != null) {
            // reset the session a limited number of times
            if (retryCount < 10) {
                retryCount++;
                AppConfig.sessionToken = null;
                if (BuddyListManager.instance != null) {
                    try {
                        ChatSession.getInstance(this).retryLogin(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (event.equals("np")) {
                return;
            }
        }
        // With no stored login id the message is dropped before any buddy or message is written.
        final String loginId = UserPrefs.getHiNo(this);
        if ((loginId == null) || (loginId.length() == 0)) {
            return;
        }
        // Loads notification settings the first time they are needed in this process, before any
        // notification can be shown.
        if (!NotificationHelper.isInitialized()) {
            NotificationHelper.loadSettings(this);
        }
        final String body = data.getOrDefault("d", null); // body
        final String sender;
        // The sender comes from "f" when that key exists, otherwise from "h". It is null if
        // neither key is present.
        if (data.containsKey("f")) {
            sender = data.getOrDefault("f", null);
        } else {
            sender = data.getOrDefault("h", null);
        }
        final long timestamp;
        // "ts" is parsed as a long, so a non-numeric value throws out of this method. Without "ts"
        // the time of receipt is used.
        if (data.containsKey("ts")) {
            timestamp = Long.valueOf(data.getOrDefault("ts", null));
        } else {
            timestamp = System.currentTimeMillis();
        }
        final PushMessage datatypes = PushMessage.fromMap(data);
        final ContentResolver resolver = getContentResolver();
        Buddy buddy = null;

        // There are three ways to get the buddy. A JSON object under "u" replaces both the cached
        // and the stored copy. Otherwise the stored buddy for the sender is loaded and rewritten
        // only if a setter reports a change. If neither works, a new buddy is built further down.
        // A parse failure resets buddy to null so that the fallback runs.
        if (data.containsKey("u")) {
            try {
                buddy = Buddy.fromJson(new JSONObject(datatypes.getData().getString("u")));
                ChatSession.buddyCache.put(buddy.getId(), buddy);
                ChatHelper.saveBuddy(resolver, buddy);
            } catch (Exception e) {
                e.printStackTrace();
                buddy = null;
            }
        } else {
            buddy = ChatHelper.loadBuddy(getContentResolver(), sender);
            if (buddy != null) {
                // The setter results are ORed together so one save covers both fields. For
                // example, a changed name with an unchanged image still leads to a single save.
                boolean updateDb = false;
                if (data.containsKey("img")) {
                    updateDb |= buddy.setImageUrl(data.getOrDefault("img", null));
                }
                if (data.containsKey("n")) {
                    updateDb |= buddy.setName(data.getOrDefault("n", null));
                }
                if (updateDb) {
                    ChatHelper.saveBuddy(resolver, buddy);
                }
            }
        }

        // Builds a minimal buddy from the loose fields: group from "g" (0 if absent), name from
        // "n" (empty if absent), an optional image, and a location whose only filled field is the
        // "c" value. Last-seen is set to the message time. If sender is also null, buddy stays
        // null.
        if (buddy == null && sender != null) {
            final int group;
            if (data.containsKey("g")) {
                group = Integer.valueOf(data.getOrDefault("g", null));
            } else {
                group = 0;
            }
            final String name;
            if (data.containsKey("n")) {
                name = data.getOrDefault("n", null);
            } else {
                name = "";
            }
            buddy = new Buddy(sender, name, group);
            if (data.containsKey("img")) {
                buddy.setImageUrl(data.getOrDefault("img", null));
            }
            if (data.containsKey("c")) {
                buddy.setLocation(new MyLocation(0, 0,
                        data.getOrDefault("c", null), "", ""));
            }
            buddy.setLastSeen(timestamp);
            ChatHelper.saveBuddy(getContentResolver(), buddy);
        }

        if (event.equals("aha")) {
            SystemMessageHandler.handleAppEvent(this, datatypes);

        } else if (event.equals("np")) {
            // buddy is reassigned above, so it is copied into a final local that the anonymous
            // Runnable can capture.
            final Buddy buddyCopy = buddy;
            // new photo
            final Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean result = false;
                    final String profileImg = "p://" + body;
                    try {
                        if (ResourceDownloader.downloadNamedTo(Config.cacheDir, body + "_s", IconUtils.toSmallIconName(body))) {
                            result = ChatHelper.insertMessageWithState(resolver, sender, profileImg, (short) 0, timestamp);
                        } else if (ResourceDownloader.downloadNamed(Config.cacheDir, body)) {
                            IconUtils.resizeCachedIcon(body);
                            result = ChatHelper.insertMessageWithState(resolver, sender, profileImg, (short) 0, timestamp);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (ResourceDownloader.downloadNamed(Config.cacheDir, body)) {
                            IconUtils.resizeCachedIcon(body);
                            result = ChatHelper.insertMessageWithState(resolver, sender, profileImg, (short) 0, timestamp);
                        }
                    }
                    if (result) {
                        showNotification(buddyCopy, profileImg, 700, timestamp);
                    }
                }
            });
            thread.start();

        } else if (event.equals("esm")) {
            // The whole data map is turned back into JSON and handed to SystemMessageHandler with
            // a new ChatNotifier. Failures are only printed.
            try {
                SystemMessageHandler.handleSystemEvent(this, PushMessage.fromJson(
                        new JSONObject(data)), new ChatNotifier(this), null);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else { // messaging !

            boolean result;
            try {

                // Messages that carry "d2" are inserted only if no matching message exists; all
                // others are inserted unconditionally. If the insert throws, the method returns
                // without notifying.
                if (data.containsKey("d2")) {
                    final String m2 = data.getOrDefault("d2", null);
                    result = ChatHelper.insertMessageIfAbsent(resolver, sender, body, timestamp);
                } else {
                    result = ChatHelper.insertMessageWithState(resolver, sender, body, (short) 0, timestamp);
                }
            } catch (Exception e) {
                e.getMessage();
                e.printStackTrace();
                return;
            }
            if (result) {
                try {
                    // The notification time comes from "m", not from the message timestamp. A
                    // missing or non-numeric "m" throws inside this try, so no notification is
                    // shown.
                    showNotification(buddy, body, 700, Long.valueOf(data.getOrDefault("m", null)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        data.toString();
    }

    /**
     * Shows an alert for buddy either at once (delay 0) or through a one-shot Timer that calls
     * this method again with delay 0 and then cancels itself. The alert is gated by the "nTf"
     * default preference (true if it is missing or can't be read) and by the per-buddy setting.
     * The badge update and broadcast run on every call, so a delayed alert produces two
     * broadcasts.
     */
    @SuppressWarnings("HardCodedStringLiteral")
    private void showNotification(Buddy buddy, String body, int delay, long timestamp) {
        boolean notify = false;

        try {
            notify = PreferenceManager.getDefaultSharedPreferences(this)
                    .getBoolean("nTf", true);
        } catch (Exception ignore) {
        }

        if (notify) {
            if (UserPrefs.isNotifyEnabled(this, buddy.getId())) {
                if (delay == 0) {
                    NotificationHelper.showMessageNotification(this, buddy, body, timestamp);
                } else {
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            try {
                                AHAFirebaseMessagingService.this.showNotification(buddy, body, 0, timestamp);
                            } finally {
                                timer.cancel();
                            }
                        }
                    }, delay);
                    // Every delayed alert registers its timer under the same key, 999.
                    ChatHelper.timers.put(999, timer);
                }
            }
        }

        try {
            int count = ChatHelper.countUnsent(this.getContentResolver());
            // Caps the badge count at 99, so 150 unsent becomes 99. Badge and count failures are
            // ignored.
            if (count > 99) {
                count = 99;
            }
            try {
                ShortcutBadger.applyCountOrThrow(this.getApplicationContext(), count);
            } catch (ShortcutBadgeException ignore) {
            }
        } catch (Exception ignore) {
        }

        // The broadcast is limited to this app's package and carries the buddy id.
        final Intent intent = new Intent("chrl.nmsg");
        intent.putExtra("chrl.dt2", buddy.getId());
        intent.setPackage("app.voice.chatroom");
        sendBroadcast(intent);
    }
}
