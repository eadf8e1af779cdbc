// Small replacement for the OptionMenuView library's popup menu (me.kareluo.ui), which the
// registry does not serve: a PopupWindow holding an OptionMenuView, placed beside its anchor on
// the first side (in the order set by setSites) where it fits on screen.
package me.kareluo.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class PopupMenuView extends android.widget.PopupWindow {
    public static final int SITE_TOP = 0;
    public static final int SITE_LEFT = 1;
    public static final int SITE_RIGHT = 2;
    public static final int SITE_BOTTOM = 3;

    private final OptionMenuView menuView;
    private int[] sites = {SITE_BOTTOM, SITE_TOP, SITE_RIGHT, SITE_LEFT};

    public PopupMenuView(Context context) {
        super(context);
        menuView = new OptionMenuView(context);
        menuView.setBackgroundColor(0xF0333333);
        setContentView(menuView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setMenuItems(List<? extends OptionMenu> items) {
        menuView.setOptionMenus(items);
    }

    public List<OptionMenu> getMenuItems() {
        return menuView.getOptionMenus();
    }

    /**
     * The sides to try, first choice first (SITE_TOP, SITE_LEFT, SITE_RIGHT, SITE_BOTTOM).
     */
    public void setSites(int... sites) {
        if (sites != null && sites.length > 0) {
            this.sites = sites;
        }
    }

    /**
     * A tap the listener reports as handled closes the popup.
     */
    public void setOnMenuClickListener(OptionMenuView.OnOptionMenuClickListener listener) {
        menuView.setOnOptionMenuClickListener(listener == null ? null : (position, menu) -> {
            boolean handled = listener.onOptionMenuClick(position, menu);
            if (handled) {
                dismiss();
            }
            return handled;
        });
    }

    public void show(View anchor) {
        menuView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final int w = menuView.getMeasuredWidth();
        final int h = menuView.getMeasuredHeight();
        final Rect frame = new Rect();
        anchor.getWindowVisibleDisplayFrame(frame);
        final int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        final int ax = loc[0], ay = loc[1], aw = anchor.getWidth(), ah = anchor.getHeight();
        int site = sites[sites.length - 1];
        for (int s : sites) {
            if ((s == SITE_TOP && ay - h >= frame.top)
                    || (s == SITE_BOTTOM && ay + ah + h <= frame.bottom)
                    || (s == SITE_LEFT && ax - w >= frame.left)
                    || (s == SITE_RIGHT && ax + aw + w <= frame.right)) {
                site = s;
                break;
            }
        }
        int x, y;
        switch (site) {
            case SITE_TOP:
                x = ax + (aw - w) / 2;
                y = ay - h;
                break;
            case SITE_LEFT:
                x = ax - w;
                y = ay + (ah - h) / 2;
                break;
            case SITE_RIGHT:
                x = ax + aw;
                y = ay + (ah - h) / 2;
                break;
            default:
                x = ax + (aw - w) / 2;
                y = ay + ah;
                break;
        }
        // Offsets from the anchor's bottom-left corner, where a drop-down starts.
        showAsDropDown(anchor, x - ax, y - (ay + ah));
    }
}
