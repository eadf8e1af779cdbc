// Small replacement for the OptionMenuView library's menu item (me.kareluo.ui), which the
// registry does not serve: an id and a title, given as text or as a string resource.
package me.kareluo.ui;

import android.content.Context;

public class OptionMenu {
    private final int id;
    private final int titleRes;
    private CharSequence title;

    public OptionMenu(int id, CharSequence title) {
        this.id = id;
        this.titleRes = 0;
        this.title = title;
    }

    public OptionMenu(int id, int titleRes) {
        this.id = id;
        this.titleRes = titleRes;
    }

    public int getId() {
        return id;
    }

    /**
     * The text given at construction, else the string resource (read once), else an empty title
     * for a resource id of 0.
     */
    public CharSequence getTitle(Context context) {
        if (title == null) {
            title = titleRes != 0 ? context.getText(titleRes) : "";
        }
        return title;
    }
}
