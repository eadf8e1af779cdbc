/*
 * Runnable that shows the error_invalid string resource as a long toast through NetUtils for the
 * given activity.
 */
package animation;

import android.app.Activity;

import app.voice.chatroom.R;

final class ErrorToastTask implements Runnable {
final Activity activity;
        ErrorToastTask(Activity a){activity=a;}
        @Override
        public final void run() {
                NetUtils.showLongToastResOnUiThread(R.string.error_invalid,activity);
        }
}
