package anim;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import animation.ShareUtils;

import app.voice.chatroom.R;

import com.velbetro.sayhi.viewhelper.AnimListActivity;
import com.velbetro.sayhi.viewhelper.TenorGifViewActivity;

import java.io.File;

/**
 * Acts on the GIF the encoder dialog produced. SAVE puts it in the gallery, asking first for the
 * storage permission where the system needs it; SHARE offers it to other apps and closes the
 * dialog.
 */
public final class GifResultObserver implements Observer<File> {
    public static final int SAVE = 0;
    public static final int SHARE = 1;

    public final AnimListActivity.GifEncoderDialog dialog;
    public final int type;
    public final AnimResultCallback callback;
    public final ActivityResultLauncher<String> launcher;

    public GifResultObserver(AnimListActivity.GifEncoderDialog dialog, int type, AnimResultCallback callback,
                             ActivityResultLauncher<String> launcher) {
        this.dialog = dialog;
        this.type = type;
        this.callback = callback;
        this.launcher = launcher;
    }

    @Override
    public void onChanged(File file) {
        final FragmentActivity activity = dialog.getActivity();
        if (file == null || activity == null) {
            return;
        }
        if (type == SAVE) {
            // Below API 29 writing to shared storage needs the permission; its answer goes to
            // GifEncoderDialog.onShareResult, which saves when it is granted.
            if (Build.VERSION.SDK_INT < 29 && ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                launcher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                TenorGifViewActivity.saveGif(activity, callback, file, file.getName());
            }
        } else {
            final Uri uri = ShareUtils.getShareUri(activity, file.getName());
            if (uri != null) {
                final Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/gif");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(Intent.createChooser(share, activity.getString(R.string.share)));
            }
            dialog.dismissAllowingStateLoss();
        }
    }
}
