/*
 * Row holder for game messages that looks up the avatar, name and message views once at creation;
 * the avatar uses the platform icon id.
 */
package game.domino;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.voice.chatroom.R;

final class MessageViewHolder extends RecyclerView.ViewHolder {
    public final ImageView icon;
    public final TextView nameView;
    public final TextView msgView;

    public MessageViewHolder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(android.R.id.icon);
        nameView = itemView.findViewById(R.id.name);
        msgView = itemView.findViewById(R.id.msg);
    }
}
