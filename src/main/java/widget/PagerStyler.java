package widget;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Styles a ViewPager2 used as a small in-place panel: no overscroll glow at either end.
 */
public final class PagerStyler {
    private PagerStyler() {
    }

    public static void apply(ViewPager2 pager) {
        // ViewPager2 draws its pages through one inner RecyclerView, its only child.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }
}
