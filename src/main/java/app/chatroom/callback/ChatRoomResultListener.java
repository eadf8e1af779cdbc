/*
 * Handles two activity results for the chat room, chosen by kind. Kind 0 only tells the activity
 * that settings returned, and ignores the result. Any other kind takes a picked image Uri and
 * starts a square uCrop session on it through the activity's cropLauncher.
 */
package app.chatroom.callback;

import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import com.dorraro.voice.BaseChatRoomActivity;
import com.yalantis.ucrop.UCrop;

import java.io.File;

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
                Uri uri = (Uri) object;
                // A null Uri, as an image picker returns when nothing is chosen, ends here without
                // cropping or refreshing.
                if (uri == null) {
                    break;
                }
                // The crop output always goes to one file named "cover" in the cache directory, so
                // each crop overwrites the last.
                Uri from = Uri.fromFile(new File(activity.getCacheDir(), "cover"));
                // The room avatar is cropped square and at most 640 by 640 pixels.
                UCrop cropper = UCrop.of(uri, from);
                cropper.withAspectRatio(1, 1);
                cropper.withMaxResultSize(640, 640);
                Intent intent = cropper.getIntent(activity);
                activity.cropLauncher.launch(intent);
                // The refresh mark is set once the crop screen has been launched, not after it
                // returns.
                activity.markRefresh();
                break;
            }
        }
    }
}
