/*
 * Stand-in for Tencent VAP's AnimView (an alpha-video renderer, not served). It renders nothing:
 * it reads the source on a worker thread and reports the listener's callbacks in VAP's order
 * (config ready, start, complete; on a missing or unreadable source failed and then complete;
 * destroy when the view leaves its window).
 */
package com.tencent.qgame.animplayer;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.qgame.animplayer.inter.IAnimListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AnimView extends View {

    public static final int ERROR_TYPE_FILE_ERROR = 10007;

    private IAnimListener animListener;
    private int playLoop = 1;
    private volatile Thread player;

    public AnimView(Context context) {
        super(context);
    }

    public AnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnimListener(IAnimListener listener) {
        this.animListener = listener;
    }

    /** How many times each source is played. */
    public void setLoop(int playLoop) {
        this.playLoop = playLoop;
    }

    public boolean isRunning() {
        return player != null;
    }

    public void startPlay(File file) {
        play(() -> new FileInputStream(file));
    }

    public void startPlay(AssetManager assetManager, String assetsPath) {
        play(() -> assetManager.open(assetsPath));
    }

    public void stopPlay() {
        final Thread running = player;
        player = null;
        if (running != null) {
            running.interrupt();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopPlay();
        if (animListener != null) {
            animListener.onVideoDestroy();
        }
    }

    private interface Source {
        InputStream open() throws IOException;
    }

    private void play(Source source) {
        stopPlay();
        final Thread thread = new Thread(() -> run(source), "anim-player");
        player = thread;
        thread.start();
    }

    private void run(Source source) {
        final IAnimListener listener = animListener;
        try {
            long length = 0;
            try (InputStream in = source.open()) {
                final byte[] buffer = new byte[8192];
                // The source is read only to count its bytes; nothing is decoded.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    length += n;
                }
            }
            // This config holds only the byte count; VAP's AnimConfig describes the video, such as
            // its size, fps and frame count.
            final AnimConfig config = new AnimConfig(length);
            if (listener != null && listener.onVideoConfigReady(config)) {
                listener.onVideoStart();
                for (int i = 0; i < Math.max(playLoop, 1) && player == Thread.currentThread(); i++) {
                    // Nothing is drawn, and each loop reports frame 0 once; VAP renders every
                    // frame and reports each frame's index.
                    listener.onVideoRender(0, config);
                }
            }
        } catch (IOException e) {
            if (listener != null) {
                listener.onFailed(ERROR_TYPE_FILE_ERROR, e.getMessage());
            }
        } finally {
            if (player == Thread.currentThread()) {
                player = null;
            }
            if (listener != null) {
                listener.onVideoComplete();
            }
        }
    }
}
