package app.chatroom.callback;

import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import com.dorraro.voice.BaseChatRoomActivity;

import java.io.File;

/**
 * One callback serves two result launchers. Kind 0 handles the record permission result, and any
 * other kind handles a picked image Uri.
 */
public final class ChatRoomResultListener implements ActivityResultCallback {
    public final int kind;
    public final BaseChatRoomActivity activity;

    public ChatRoomResultListener(BaseChatRoomActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object object) {
        switch (this.kind) {
            case 0: {
                BaseChatRoomActivity.onSettingsResult(this.activity);
                break;
            }
            default: {
                BaseChatRoomActivity activity = this.activity;
                // The result is cast to Uri, so this branch must only be registered on a launcher
                // that returns one.
                Uri uri = (Uri) object;
                int n = BaseChatRoomActivity.NO_VALUE;
                // Every crop writes to the same "cover" file in the cache directory, so each crop
                // replaces the previous one.
                Uri from = Uri.fromFile(new File(activity.getCacheDir(), "cover"));
                androidx.work.impl.v_2 cropper = new androidx.work.impl.v_2(uri, from);
                cropper.q();
                cropper.r();
                Intent intent = cropper.e(activity);
                activity.cropLauncher.a(intent);
                activity.markRefresh();
                break;
            }
        }
    }
}
