package app.provider;

import animation.AppUtils;

import app.voice.chatroom.R;
import app.voice.chatroom.RmUserProfileActivity;
import app.voice.chatroom.SetMyUsernameActivity;

/**
 * Hands a request status to its screen on the UI thread, chosen by kind. Kind 2 reports an
 * add-friend result to RmUserProfileActivity (data is the error message or null); kind 3 reports a
 * failed username change to SetMyUsernameActivity.
 */
public final class StatusTask implements Runnable {
    public final int kind;
    public final Object target;
    public final int code;
    public final Object data;

    public StatusTask(Object target, int code, int kind, Object data) {
        this.kind = kind;
        this.target = target;
        this.code = code;
        this.data = data;
    }

    public StatusTask(int code, Object target, Object data, int kind) {
        this(target, code, kind, data);
    }

    @Override
    public void run() {
        switch (kind) {
            case 2:
                RmUserProfileActivity.onActionResult((RmUserProfileActivity) target, code, (String) data);
                break;
            default: {
                final SetMyUsernameActivity activity = (SetMyUsernameActivity) target;
                // 19235 and 103 get their own messages; any other code is shown raw.
                if (code == 19235) {
                    AppUtils.showLongToastResOnUiThread(R.string.error_network_not_available, activity);
                } else if (code == 103) {
                    AppUtils.showLongToastResOnUiThread(R.string.error_not_connected, activity);
                } else {
                    AppUtils.showShortToastOnUiThread(activity, "ERROR:" + code);
                }
                break;
            }
        }
    }
}
