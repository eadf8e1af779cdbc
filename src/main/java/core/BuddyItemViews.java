package core;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one buddy row: avatar, name, a status line and the action button shown in edit mode.
 */
public final class BuddyItemViews {
    public ImageView avatarView;
    public TextView nameView;
    public TextView statusView;
    public View actionView;
}
