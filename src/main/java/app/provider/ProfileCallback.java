/*
 * Result callback bound to the profile activity, with three behaviours chosen by kind. Kind 0
 * posts a menu refresh to the UI thread. Kind 1 checks the result code for success or failure. Any
 * other kind passes code and message to the activity's profile loading handler.
 */
package app.provider;

import app.voice.chatroom.DelayedTask;
import app.voice.chatroom.R;
import app.voice.chatroom.RmUserProfileActivity;

import animation.AppUtils;
import callback.ResultCallback;

public final class ProfileCallback implements ResultCallback {

    public final int kind;
    public final RmUserProfileActivity activity;

    public ProfileCallback(RmUserProfileActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onResult(int code, Object msg) {
        switch (kind) {
            case 0:
                RmUserProfileActivity act = activity;
                // ProfileMenuRunnable kind 0 only invalidates the options menu, with no toast.
                act.runOnUiThread(new ProfileMenuRunnable(act, 0));
                break;
            case 1: {
                RmUserProfileActivity thiz = activity;
                // A code of 0 counts as success: the menu is invalidated on the calling thread and
                // DelayedTask kind 3 is posted to the UI thread. Any non-zero code shows an error
                // toast instead.
                if (code == 0) {
                    thiz.invalidateOptionsMenu();
                    thiz.runOnUiThread(new DelayedTask(thiz, 3));
                } else {
                    //If we've got an error, we should let users know
                    AppUtils.showLongToastResOnUiThread(R.string.error_try_later, thiz);
                }
                break;
            }
            default:
                RmUserProfileActivity.onProfileLoaded(activity, code, msg);
                break;
        }
    }
}
