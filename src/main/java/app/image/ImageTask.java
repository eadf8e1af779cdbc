package app.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.fragment.app.FragmentActivity;

import animation.AppUtils;
import animation.ShareUtils;

import app.provider.MultiTaskRunnable;
import app.provider.MyProfileFragment;
import app.voice.chatroom.R;
import app.voice.chatroom.ResultRunnable;

import com.velbetro.sayhi.BuddyListManager;
import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.Config;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Background steps of the profile avatar change, chosen by kind; run it on an executor. Kind 2
 * copies the picked or photographed image (source is its Uri) into a file and opens the crop on
 * it (a failed copy makes the crop show a try-later toast). Kind 1 takes the crop's result (source
 * is the ActivityResult), makes its thumbnail and uploads both; once the server took them, the
 * profile shows the new avatar.
 */
public final class ImageTask implements Runnable {
    public final int kind;
    public final MyProfileFragment owner;
    public final Context context;
    public final Object source;

    public ImageTask(MyProfileFragment fragment, Context context, Object source, int kind) {
        this.kind = kind;
        this.owner = fragment;
        this.context = context;
        this.source = source;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2: {
                final FragmentActivity activity = owner.getActivity();
                if (activity == null) {
                    return;
                }
                final File image = copyToFile((Uri) source, new File(context.getCacheDir(), "avatar_source.jpg"));
                activity.runOnUiThread(new ResultRunnable(owner, image, activity, 1));
                break;
            }
            default: {
                final Activity activity = (Activity) context;
                final Intent data = ((ActivityResult) source).getData();
                final String path = data == null ? null : data.getStringExtra("image-path");
                if (path == null) {
                    AppUtils.showShortToastResOnUiThread(R.string.error_try_later, activity);
                    return;
                }
                final File medium = new File(path);
                final File small = new File(path + "_s");
                if (!ShareUtils.compressImage(medium, small)) {
                    AppUtils.showShortToastResOnUiThread(R.string.error_try_later, activity);
                    return;
                }
                // ImageUploadTask stores the avatar under Config.cacheDir by the name the server
                // gave it (ChatSession.imageUrl) before it reports success.
                BuddyListManager.uploadFile(activity, medium, small, false, (code, result) -> {
                    if (code == 0) {
                        activity.runOnUiThread(new MultiTaskRunnable(1, owner,
                                new File[]{new File(Config.cacheDir, ChatSession.imageUrl)}));
                    }
                });
                break;
            }
        }
    }

    /**
     * Null when the image can't be read or written.
     */
    private File copyToFile(Uri uri, File target) {
        try (InputStream in = new BufferedInputStream(context.getContentResolver().openInputStream(uri));
             OutputStream out = new FileOutputStream(target)) {
            final byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return target;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
