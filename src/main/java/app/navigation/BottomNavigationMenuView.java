/*
 * Bottom navigation menu that measures each item to a computed width and lays the items out in one
 * row. onMeasure fills itemWidths with one entry per child, where GONE children get 0. In shifting
 * mode with expanded set, the selected item receives a wider slot and the rest share what remains.
 * Otherwise every visible item gets an equal share. Leftover pixels go one each to the earliest
 * visible items. onLayout then places the children side by side using their measured widths,
 * starting from the right edge in RTL.
 */
package app.navigation;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.view.ViewCompat;

import app.voice.chatroom.R;

import com.google.android.material.navigation.NavigationBarItemView;
import com.google.android.material.navigation.NavigationBarMenuView;

import java.util.ArrayList;

public final class BottomNavigationMenuView extends NavigationBarMenuView {

    /**
     * Raw list of Integer widths, indexed by child position and rebuilt on every measure.
     */
    private final ArrayList itemWidths;
    private final int maxItemWidth;
    private final int minItemWidth;
    private final int maxActiveItemWidth;
    private final int minActiveItemWidth;
    /**
     * Read only by onMeasure; setting it does not request a new layout, so a change applies at the
     * next measure pass.
     */
    private boolean expanded;

    @Override
    protected final NavigationBarItemView createNavigationBarItemView(Context context) {
        return new BottomNavigationItemView(context);
    }

    public BottomNavigationMenuView(Context context) {
        super(context);
        this.itemWidths = new ArrayList<>();
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
        params.gravity = Gravity.CENTER;
        setLayoutParams(params);

        Resources resources = getResources();
        this.maxItemWidth = resources.getDimensionPixelSize(R.dimen.design_bottom_navigation_item_max_width);
        this.minItemWidth = resources.getDimensionPixelSize(R.dimen.design_bottom_navigation_item_min_width);
        this.maxActiveItemWidth = resources.getDimensionPixelSize(R.dimen.design_bottom_navigation_active_item_max_width);
        this.minActiveItemWidth = resources.getDimensionPixelSize(R.dimen.design_bottom_navigation_active_item_min_width);
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int count = getChildCount();
        // Children fill the full height; GONE children are skipped and do not advance the running
        // offset.
        final int width = right - left;
        final int height = bottom - top;
        int used = 0;
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // In RTL the children are placed starting from the right edge.
            if (ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                child.layout(width - used - child.getMeasuredWidth(), 0, width - used, height);
            } else {
                child.layout(used, 0, child.getMeasuredWidth() + used, height);
            }
            used += child.getMeasuredWidth();
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final MenuBuilder content = getMenu();
        final int width = View.MeasureSpec.getSize(widthMeasureSpec);
        final int count = content.getVisibleItems().size();
        final int size = getChildCount();
        itemWidths.clear();
        final int height = View.MeasureSpec.getSize(heightMeasureSpec);
        int total = 0;
        // The wide-active branch is used only when the inherited isShifting check passes for the
        // label mode and visible item count, and expanded is set.
        if (isShifting(getLabelVisibilityMode(), count) && expanded) {
            // Assumes the selected position indexes an existing child.
            final View activeChild = getChildAt(getSelectedItemPosition());
            int activeMinWidth = minActiveItemWidth;
            if (activeChild.getVisibility() != GONE) {
                activeChild.measure(
                        View.MeasureSpec.makeMeasureSpec(maxActiveItemWidth,
                                View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
                activeMinWidth = Math.max(activeMinWidth, activeChild.getMeasuredWidth());
            }

            final int otherVisibleItems =
                    count - (activeChild.getVisibility() != GONE ? 1 : 0);
            // Width left for the active item after every other visible item gets its minimum.
            final int availableWidth = width - otherVisibleItems * minItemWidth;
            // For example, with width 1000, three other items, minimum item 56, maximum active
            // 168, minimum active 96 and a measured active width of 120: available is 832, so
            // active is 120.
            final int activeWidth = Math.min(availableWidth,
                    Math.min(activeMinWidth, maxActiveItemWidth));
            int extra = width - activeWidth;
            final int inactiveWidth = Math
                    .min(extra / (otherVisibleItems == 0 ? 1 : otherVisibleItems), maxItemWidth);
            extra -= otherVisibleItems * inactiveWidth;
            for (int i = 0; i < size; i++) {
                if (getChildAt(i).getVisibility() != GONE) {
                    itemWidths.add((i == getSelectedItemPosition()
                            ? activeWidth : inactiveWidth) + ((extra > 0) ? 1 : 0));
                    if (extra > 0) {
                        extra--;
                    }
                } else {
                    // A zero placeholder keeps itemWidths aligned with child indexes for the
                    // measuring loop below.
                    itemWidths.add(0);
                }

            }
        } else {
            final int inactiveWidth = Math
                    .min(width / (count == 0 ? 1 : count), maxActiveItemWidth);
            // For example, width 1003 across 4 items with a cap of 300 gives 250 each plus 3
            // leftover pixels, so the first three visible items get 251.
            int inactiveExtra = width - count * inactiveWidth;
            for (int i = 0; i < size; i++) {
                if (getChildAt(i).getVisibility() != GONE) {
                    itemWidths.add(inactiveWidth + ((inactiveExtra > 0) ? 1 : 0));
                    if (inactiveExtra > 0) {
                        inactiveExtra--;
                    }
                } else {
                    itemWidths.add(0);
                }

            }
        }

        for (int i = 0; i < size; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(View.MeasureSpec.makeMeasureSpec((Integer) itemWidths.get(i), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            // Stores the exact width in the layout params so they agree with the measured size.
            child.getLayoutParams().width = child.getMeasuredWidth();
            total += child.getMeasuredWidth();
        }
        // Reports the summed item widths rather than the offered width, so the menu can be
        // narrower than its parent.
        setMeasuredDimension(total, height);
    }

    public final boolean getExpanded() {
        return expanded;
    }

    public final void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
