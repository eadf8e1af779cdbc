// Small replacement for the OptionMenuView library's menu view (me.kareluo.ui), which the registry
// does not serve: a row of clickable titles that reports the tapped item to a listener.
package me.kareluo.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class OptionMenuView extends LinearLayout {

    /**
     * Told of a tap on the item at position. Returning true means the tap was handled and the
     * popup holding the menu may close.
     */
    public interface OnOptionMenuClickListener {
        boolean onOptionMenuClick(int position, OptionMenu menu);
    }

    private final List<OptionMenu> menus = new ArrayList<>();
    private OnOptionMenuClickListener listener;

    public OptionMenuView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);
    }

    public void setOptionMenus(List<? extends OptionMenu> items) {
        menus.clear();
        removeAllViews();
        if (items == null) {
            return;
        }
        menus.addAll(items);
        final int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        for (int i = 0; i < menus.size(); i++) {
            final int position = i;
            final OptionMenu menu = menus.get(i);
            final TextView item = new TextView(getContext());
            item.setText(menu.getTitle(getContext()));
            item.setPadding(pad, pad, pad, pad);
            item.setGravity(Gravity.CENTER);
            item.setOnClickListener(v -> performMenuClick(position, menu));
            addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public List<OptionMenu> getOptionMenus() {
        return menus;
    }

    public void setOnOptionMenuClickListener(OnOptionMenuClickListener l) {
        listener = l;
    }

    /**
     * Returns what the listener answered, or false when no listener is set.
     */
    public boolean performMenuClick(int position, OptionMenu menu) {
        return listener != null && listener.onOptionMenuClick(position, menu);
    }
}
