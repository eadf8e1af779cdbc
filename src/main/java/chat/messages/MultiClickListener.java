/*
 * Click listener whose kind picks one of three actions on loosely typed fields. Kind 0 confirms a
 * friend removal through BuddyListAdapter.removeFriend, kind 1 toggles a BetPrefs setting for a
 * ListHelper, and other kinds pass to ListHelper.onSelectClick. The stored objects must match the
 * kind, or a cast throws ClassCastException.
 */
package chat.messages;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.domino.lobby.BetPrefs;
import app.domino.lobby.ListHelper;
import app.voice.chatroom.R;

public final class MultiClickListener implements View.OnClickListener {
    public final int kind;
    public final Object host;
    /**
     * Typed as KeyEvent.Callback because both Dialog and View implement it, so it can hold the
     * AlertDialog for kind 0 and a TextView for the other kinds.
     */
    public final KeyEvent.Callback dialog;
    public final Object key;

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                BuddyListAdapter buddyListAdapter = (BuddyListAdapter) this.host;
                BuddyListAdapter.removeFriend(buddyListAdapter, (androidx.appcompat.app.AlertDialog) this.dialog, (String) this.key);
                return;
            case 1:
                ListHelper helper = (ListHelper) this.host;
                TextView textView = (TextView) this.dialog;
                TextView textView2 = (TextView) this.key;
                FragmentActivity activity = helper.getActivity();
                // Flips the setting: when it is selected it becomes 0, otherwise 2. The clicked
                // view is then marked selected and the two TextViews unselected.
                BetPrefs.setXmo(BetPrefs.isXmoSelected(helper.getActivity()) ? 0 : 2, activity);
                view.setBackgroundResource(R.drawable.image_selectmode_select);
                textView.setBackgroundResource(R.drawable.image_selectmode_unselect);
                textView2.setBackgroundResource(R.drawable.image_selectmode_unselect);
                return;
            default:
                ListHelper.onSelectClick((ListHelper) this.host, (TextView) this.dialog, (View) this.key, view);
                return;
        }
    }

    public MultiClickListener(Object host, KeyEvent.Callback callback, Object key, int kind) {
        this.kind = kind;
        this.host = host;
        this.dialog = callback;
        this.key = key;
    }
}
