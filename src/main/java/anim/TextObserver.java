package anim;

import android.widget.TextView;

import androidx.lifecycle.Observer;

/**
 * Writes a pack's download progress, {done, total}, into the load dialog's message as "done/total".
 */
public final class TextObserver implements Observer<int[]> {
    public final TextView textView;
    public final int kind;

    public TextObserver(TextView textView, int kind) {
        this.textView = textView;
        this.kind = kind;
    }

    @Override
    public void onChanged(int[] progress) {
        if (progress != null && progress.length >= 2) {
            textView.setText(progress[0] + "/" + progress[1]);
        }
    }
}
