package callback;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One row of the recent chats list: the buddy's avatar and name, the time of the last message,
 * an unread mark, and the check box shown while rows are being selected.
 */
public final class PendingResult extends RecyclerView.ViewHolder {
    public final ImageView avatarView;
    public final TextView nameView;
    public final TextView timeView;
    public final View unreadView;
    public final CheckBox checkBox;

    public PendingResult(View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(android.R.id.icon);
        nameView = itemView.findViewById(android.R.id.text1);
        timeView = itemView.findViewById(android.R.id.text2);
        unreadView = itemView.findViewById(android.R.id.icon1);
        checkBox = itemView.findViewById(android.R.id.checkbox);
    }
}
