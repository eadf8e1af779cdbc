package app.provider;

import app.voice.chatroom.RmUserProfileActivity;

import com.velbetro.sayhi.ResultCallback;

/**
 * Status callback whose work is always posted to the UI thread. Kind 0 refreshes the menu with a
 * success toast. Other kinds hand result to RunnableDispatcher kind 1, and statusMsg is not used.
 */
public final class ProfileResultCallback implements ResultCallback {
    public final int kind;
    public final RmUserProfileActivity activity;

    public ProfileResultCallback(RmUserProfileActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onResult(int result, String statusMsg) {
        switch (kind) {
            case 0:
                RmUserProfileActivity m = activity;
                m.runOnUiThread(new ProfileMenuRunnable(m, 1));
                break;
            default:
                RmUserProfileActivity act = activity;
                act.runOnUiThread(new RunnableDispatcher(act, result, 1));
                break;
        }
    }
}
