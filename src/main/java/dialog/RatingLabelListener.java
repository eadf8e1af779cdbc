/*
 * Keeps the rating dialog's text label in step with the stars the user picks and stops the user
 * from choosing fewer than one star.
 */
package dialog;

import android.widget.RatingBar;
import android.widget.TextView;

final class RatingLabelListener implements RatingBar.OnRatingBarChangeListener {
    final TextView label;
    final String[] labels;

    @Override
    public final void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        if (fromUser) {
            if (rating < 1.0f) {
                ratingBar.setRating(1.0f);
                rating = 1.0f;
            }
            // A rating of 2.5 rounds to 3 and shows labels[2], so the array needs one label per
            // possible whole star.
            this.label.setText(this.labels[Math.round(rating) - 1]);
        }
    }

    RatingLabelListener(TextView label, String[] labels) {
        this.label = label;
        this.labels = labels;
    }
}
