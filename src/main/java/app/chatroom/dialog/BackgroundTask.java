/*
 * Runs one piece of dialog background work chosen by type. Type 0 loads a member list page, type 1
 * loads local music, type 2 downloads a file with Glide and returns it to the music dialog on the
 * main thread, and any other type loads rank data. host and extra must match the casts for the
 * chosen type. Type 2 blocks on submit().get(), so it stalls whichever thread runs it until the
 * download finishes.
 */
package app.chatroom.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import java.io.File;
import java.util.concurrent.ExecutionException;

import callback.ResultCallback;

public final class BackgroundTask implements Runnable {
    public final int type;
    public final DialogFragment host;
    public final Object extra;

    public BackgroundTask(DialogFragment host, Object extra, int type) {
        this.type = type;
        this.host = host;
        this.extra = extra;
    }

    @Override
    public void run() {
        switch (type) {
            case 0: {
                MemberListDialogFragment.loadPage((MemberListDialogFragment) host, (String) extra);
                break;
            }
            case 1: {
                MusicPickerDialog.loadLocalMusic((MusicPickerDialog) host, (Context) extra);
                break;
            }
            case 2: {
                MusicDialogFragment f = (MusicDialogFragment) host;
                String addr = (String) extra;
                try {
                    // blocking download, result is handed back on the main thread
                    File file = com.bumptech.glide.Glide.with(f.getActivity()).downloadOnly().load(addr).submit().get();
                    // onDownloaded runs on the UI thread through the main looper. If the download
                    // fails or is interrupted, onDownloaded is never called and the error is only
                    // logged.
                    new Handler(Looper.getMainLooper()).post(() -> MusicDialogFragment.onDownloaded(f, addr, file));
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            }
            default: {
                // Any type other than 0, 1 or 2 is treated as a rank load, with extra as its
                // callback.
                RoomRankFragment.loadRankData((RoomRankFragment) host, (ResultCallback) extra);
            }
        }
    }
}
