/*
 * Handles the rating dialog's commit button. It reads the title, description and star rating at
 * click time, queues the submission on ChatSession.executor and closes the dialog at once without
 * waiting for the result.
 */
package dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.fragment.app.DialogFragment;

import com.velbetro.sayhi.ChatSession;

import app.provider.DeferredRunnable;

public final class RateCommitListener implements View.OnClickListener {
    public final RateDialogFragment dialog;
    public final EditText titleInput;
    public final EditText descInput;
    public final RatingBar ratingBar;

    @Override
    public final void onClick(View view) {
        DialogFragment fragment = this.dialog;
        EditText titleText = this.titleInput;
        EditText descText = this.descInput;
        RatingBar ratingBar = this.ratingBar;
        int i = RateDialogFragment.DEFAULT_MODE;
        String title = titleText.getText().toString();
        String desc = descText.getText().toString();
        // Stars are rounded to a whole number, so 3.5 becomes 4 and 2.4 becomes 2.
        int round = Math.round(ratingBar.getRating());
        ChatSession.executor.execute(new DeferredRunnable(fragment, round, title, desc, 1));
        // The queued task may still be running after the dialog is gone.
        fragment.requireDialog().dismiss();
    }

    public RateCommitListener(RateDialogFragment dialog, EditText titleInput, EditText descInput, RatingBar ratingBar) {
        this.dialog = dialog;
        this.titleInput = titleInput;
        this.descInput = descInput;
        this.ratingBar = ratingBar;
    }
}
