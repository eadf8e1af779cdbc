/*
 * Handles the mode-selection buttons. Kinds 0 and 1 write a new xmo value, then mark the clicked
 * view selected and the two other labels unselected. Any other kind defers to
 * ListHelper.handleModeSelect. The value written keeps the current on or off side, as
 * isXmoSelected reports it.
 */
package app.domino.lobby;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.voice.chatroom.R;

public final class SelectModeClick implements View.OnClickListener {

    public final int kind;
    public final TextView first;
    public final View second;
    public final ListHelper fragment;

    public SelectModeClick(ListHelper frag, TextView view0, View view1, int kind) {
        this.kind = kind;
        fragment = frag;
        first = view0;
        second = view1;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                Fragment f = this.fragment;
                TextView tv4 = first;
                // second must be a TextView for kinds 0 and 1, or this cast throws.
                TextView tv6 = (TextView) second;
                // The on side (xmo 4, 0 or 1) gives 4 and the off side gives 5. For example, xmo 3
                // becomes 5 and xmo 0 becomes 4.
                int toggledXmo = BetPrefs.isXmoSelected(f.getActivity()) ? 4 : 5;
                FragmentActivity activity = f.getActivity();
                BetPrefs.setXmo(toggledXmo, activity);
                v.setBackgroundResource(R.drawable.image_selectmode_select);
                tv4.setBackgroundResource(R.drawable.image_selectmode_unselect);
                tv6.setBackgroundResource(R.drawable.image_selectmode_unselect);
                break;
            }
            case 1: {
                Fragment f = this.fragment;
                TextView tv2 = first;
                TextView tv4 = (TextView) second;
                // This button follows the same rule: the on side gives 1 and the off side gives 3.
                // So xmo 5 becomes 3 and xmo 4 becomes 1.
                int toggledXmo = BetPrefs.isXmoSelected(f.getActivity()) ? 1 : 3;
                FragmentActivity activity = f.getActivity();
                BetPrefs.setXmo(toggledXmo, activity);
                v.setBackgroundResource(R.drawable.image_selectmode_select);
                tv2.setBackgroundResource(R.drawable.image_selectmode_unselect);
                tv4.setBackgroundResource(R.drawable.image_selectmode_unselect);
                break;
            }
            default:
                // Any other kind is handed to ListHelper with the same three views.
                ListHelper.handleModeSelect(fragment, first, second, v);
                break;
        }
    }

}
