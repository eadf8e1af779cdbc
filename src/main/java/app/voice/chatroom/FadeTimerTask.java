/*
 * One tick of a volume fade driven by a Timer. Each run passes alpha to fadeVolume for the login
 * activity. Once volume reaches zero or below, the task cancels and purges the timer and releases
 * the media player.
 */
package app.voice.chatroom;

import java.util.Timer;
import java.util.TimerTask;

final class FadeTimerTask extends TimerTask {

    @Override
    public final void run() {
        RmFirstTimeLoginActivity.fadeVolume(activity, alpha);
        if (activity.volume <= 0) {
            timer.cancel();
            timer.purge();
            RmFirstTimeLoginActivity.releaseMediaPlayer(activity);
        }
    }

    final RmFirstTimeLoginActivity activity;
    final float alpha;
    final Timer timer;

    FadeTimerTask(RmFirstTimeLoginActivity activity, float var2, Timer var3) {
        this.activity = activity;
        this.alpha = var2;
        this.timer = var3;
    }
}
