/*
 * Runnable that refreshes the profile activity's options menu when run. Kind 0 only refreshes.
 * Every other kind also shows an action_succeed toast, which is how ProfileResultCallback reports
 * success.
 */
package app.provider;

import app.voice.chatroom.R;
import app.voice.chatroom.RmUserProfileActivity;

import animation.AppUtils;

public final class ProfileMenuRunnable implements Runnable {

    public final int kind;
    public final RmUserProfileActivity activity;

    public ProfileMenuRunnable(RmUserProfileActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                RmUserProfileActivity act = this.activity;
                act.invalidateOptionsMenu();
                break;
            }
            default: {
                RmUserProfileActivity aa = this.activity;
                aa.invalidateOptionsMenu();
                // This toast helper posts to the UI thread itself, so it works even if the
                // runnable is not on the main thread.
                AppUtils.showLongToastResOnUiThread(R.string.action_succeed, aa);
                break;

            }
        }
    }
}
