package app.chatroom.callback;

import android.content.Context;

import animation.AppUtils;

import com.dorraro.voice.RoomRtcManager;
import com.velbetro.sayhi.Config;
import com.velbetro.sayhi.TrackingInstant;

import java.io.File;

/**
 * Either passes a flag on to an [RoomRtcManager.AudioMixer], or prefixes the
 * server host names in [Config] with https:// and sets up the storage paths
 * (storageRoot, cacheDir, recDir, etc.), creating the directories.
 * The [preferInternal] flag forces internal storage.
 */
public final class StorageInitTask implements Runnable {

    private final int kind;
    private final Object target;
    private final boolean flag;

    /**
     * For kind 0 the target must be an AudioMixer. For any other kind it must be a
     * TrackingInstant, which is used as the Context. A mismatch throws ClassCastException at the
     * cast.
     */
    public StorageInitTask(int kind, Object target, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                RoomRtcManager.AudioMixer.onRoleChanged((RoomRtcManager.AudioMixer) target, flag);
                return;
            default:
                final Context context = (TrackingInstant) target;
                final boolean preferInternal = flag;
                // Prepend https:// to the bare host names
                Config.cdnIconHost = "https://" + Config.cdnIconHost;
                Config.cdnCrHost = "https://" + Config.cdnCrHost;
                Config.cdnHostK = "https://" + Config.cdnHostK;
                Config.cdnHostL = "https://" + Config.cdnHostL;
                Config.cdnHostM = "https://" + Config.cdnHostM;
                Config.cdnHostN = "https://" + Config.cdnHostN;
                Config.cdnHostO = "https://" + Config.cdnHostO;
                Config.cdnHostP = "https://" + Config.cdnHostP;
                Config.cdnHostQ = "https://" + Config.cdnHostQ;
                // Use the internal files dir when requested, else the external files dir
                // when available, falling back to the internal one
                final File expDir;
                if (preferInternal) {
                    expDir = context.getFilesDir();
                } else {
                    // getExternalFilesDir returns null when shared storage is unavailable, hence
                    // the internal fallback.
                    final File externalDir = context.getExternalFilesDir(null);
                    expDir = externalDir == null ? context.getFilesDir() : externalDir;
                }
                // Every path ends with a slash, so subfolders are added by plain concatenation,
                // e.g. "<files>/SayHi/cache/".
                Config.storageRoot = expDir.getAbsolutePath() + "/SayHi/";
                Config.cacheDir = Config.storageRoot + "cache/";
                Config.recDir = Config.storageRoot + "rec/";
                Config.picDir = Config.storageRoot + "pic/";
                Config.showDir = Config.storageRoot + "show/";
                // The root is ensured first, before the folders inside it.
                AppUtils.ensureDirectory(Config.storageRoot);
                AppUtils.ensureDirectory(Config.cacheDir);
                AppUtils.ensureDirectory(Config.recDir);
                AppUtils.ensureDirectory(Config.picDir);
                AppUtils.ensureDirectory(Config.showDir);
                return;
        }
    }
}
