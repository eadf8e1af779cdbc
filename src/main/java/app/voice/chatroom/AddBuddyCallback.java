package app.voice.chatroom;

import android.content.Context;

import com.melrabex.chatroulette.structs.Buddy;
import com.velbetro.sayhi.ChatHelper;
import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.BuddyListManager;

import animation.AppUtils;
import animation.ChatNavigation;

import callback.ResultCallback;

import org.json.JSONObject;

/**
 * Result callback whose behaviour depends on kind. Kind 0 handles an add-buddy lookup for
 * AddBuddyActivity, with extra as the typed name. Any other kind forwards to BuddyListManager, with extra
 * as a Context. target and extra are cast for each kind, so callers must pass matching types.
 */
public final class AddBuddyCallback implements ResultCallback {
    public final int kind;
    public final Object target;
    public final Object extra;

    @Override
    public final void onResult(int arg0, Object arg1) {
        switch (kind) {
            case 0: {
                final var activity = (AddBuddyActivity) target;
                final var name = (String) extra;

        try {
            if (arg0 == 0) {
                // On code 0, arg1 is a JSONObject whose "d" array holds the found user at index 0.
                // A missing key or an empty array throws, and the catch below handles it.
                final Buddy buddy = Buddy.fromJson(((JSONObject) arg1).getJSONArray("d").getJSONObject(0));
                ChatSession.buddyCache.put(buddy.getId(), buddy);
                ChatHelper.saveBuddy(activity.getContentResolver(), buddy);
                // The typed name is cached under the buddy id before the profile opens.
                ChatSession.stringCache.put(buddy.getId(), name);
                ChatNavigation.openUserProfile(6, activity, buddy.getId());
                activity.finish();
            } else if (arg0 == 102) {
                // 102: no user matches the request
                AppUtils.showLongToastResOnUiThread(R.string.error_no_user_found, activity);
                activity.submitting = false;
            } else {
                // Any other non-zero code lands here; resetting submitting lets another request be
                // sent.
                AppUtils.showLongToastResOnUiThread(R.string.error_try_later,  activity);
                activity.submitting = false;
            }
        } catch (final Exception e) {
            e.printStackTrace();
            AppUtils.showLongToastResOnUiThread(R.string.error_try_later, activity);
            activity.submitting = false;
        }

            } break;
            default: {
                BuddyListManager.dispatchResult((BuddyListManager) target, (Context) extra, arg0, arg1);
            }
        }
    }

    public AddBuddyCallback(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }
}
