/*
 * Shows the ranking end-time label only while page 0, the paged ranking list, is selected, and
 * hides it on the other page.
 */
package game.webgame.handlers;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

final class RankPageChangeListener extends ViewPager2.OnPageChangeCallback {
    final TextView title;

    @Override
    public final void onPageSelected(int p) {
        if (p == 0) {
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }
    }

    RankPageChangeListener(TextView tvStarUnit) {
        super();
        title = tvStarUnit;
    }
}
