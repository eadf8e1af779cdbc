/*
 * Runnable whose job depends on the constructor used: sharing via ShareUtils.shareToTwitter (kind
 * 1), or applying the outcome of a profile name change to the screen and local state (kind 0). For
 * kind 0, code 0 means success and any other code shows an error toast. The same fields hold
 * different things per kind.
 */
package app.provider;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import animation.AppUtils;
import animation.ShareUtils;
import app.chatroom.callback.ChatRoomUtils;
import app.voice.chatroom.R;
import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.UserPrefs;

public final class ProfileUpdateTask implements Runnable{

    public final int kind;
    /**
     * A MyProfileFragment for kind 0, and for kind 1 the String passed last to shareToTwitter.
     */
    public final Object target;
    // a View for the profile update, an Activity for sharing
    public final KeyEvent.Callback view;
    /**
     * For kind 0 the result status, 0 for success; for kind 1 the first argument to
     * shareToTwitter.
     */
    public final int code;
    public final String name;


    @Override
    public void run() {
        switch (kind) {
            case 1: {
                ShareUtils.shareToTwitter(code, (Activity) view, name, (String) target);
                break;
            }
            default: {
                MyProfileFragment target2 = (MyProfileFragment) target;
                View rootView = (View) view;
                try {
                    // setText touches the view, so kind 0 has to run on the UI thread.
                    if (code == 0) {
                        final TextView tvName = rootView.findViewById(R.id.tv_name);
                        tvName.setText(name);
                        // The new name goes to every place that caches it: the session nickname,
                        // ChatRoomUtils.currentToken, the current user's cached buddy if one
                        // exists, and the saved user info, along with -1L.
                        ChatSession.nickname = name;
                        ChatRoomUtils.currentToken = name;
                        if (ChatRoomUtils.getCachedBuddy(ChatRoomUtils.currentUser) != null) {
                            ChatRoomUtils.getCachedBuddy(ChatRoomUtils.currentUser).setName(name);
                        }
                        UserPrefs.saveUserInfo(target2.getActivity(), name, -1L);
                    } else {
                        // Codes 19235 and 103 get their own messages; any other, such as 500,
                        // shows "ERROR:500".
                        if (code == 19235) {
                            AppUtils.showShortToastResOnUiThread(R.string.error_network_not_available, target2.getActivity());
                        } else if (code == 103) {
                            AppUtils.showShortToastResOnUiThread(R.string.error_not_connected, target2.getActivity());
                        } else {
                            AppUtils.showShortToastOnUiThread(target2.getActivity(), "ERROR:" + code);
                        }
                    }
                } catch (Exception e) {
                    // Failures such as a missing tv_name view are printed only.
                    e.printStackTrace();
                }
            }
            break;
        }
    }

    /**
     * For kind 1, myPoints becomes name and tupleDetail becomes target.
     */
    public ProfileUpdateTask(int code, Activity view, String myPoints, String tupleDetail) {
        kind = 1;
        this.name = myPoints;
        this.target = tupleDetail;
        this.code = code;
        this.view = view;

    }

    public ProfileUpdateTask(MyProfileFragment target, int code, View view, String newName) {
        kind = 0;
        this.target = target;
        this.code = code;
        this.view = view;
        this.name = newName;


    }
}
