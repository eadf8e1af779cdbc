/*
 * Routes clicks by kind to game-screen, mode, profile and chat actions. It casts first and second
 * to the types each kind needs, and a mismatched pair throws ClassCastException on click. Kinds 0
 * to 2 act on a DominoGameFragment, kind 3 switches the lobby mode off, kind 4 opens a profile,
 * and any other kind sends chat text.
 */
package app.domino.lobby;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.voice.chatroom.R;

import com.ui.SettingsDialog;

import game.domino.DominoGameActivity;

public final class DialogClick implements View.OnClickListener {

    public final int kind;
    public final Object first;
    public final Object second;

    public DialogClick(int k, Object obj0, Object obj2) {
        kind = k;
        first = obj0;
        second = obj2;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                DominoGameActivity.DominoGameFragment.showPlayerList((DominoGameActivity.DominoGameFragment) first);
                break;
            case 1:
                DominoGameActivity.DominoGameFragment.confirmQuit((DominoGameActivity.DominoGameFragment) first, (AlertDialog) second);
                break;
            case 2: {
                DominoGameActivity.DominoGameFragment frag = (DominoGameActivity.DominoGameFragment) first;
                SettingsDialog dlg = (SettingsDialog) second;
                // The activity's back handling runs while the settings dialog is still showing.
                // The dialog is dismissed only afterwards.
                frag.getActivity().onBackPressed();
                dlg.dismiss();
                break;
            }
            case 3: {
                Fragment f = (ListHelper) first;
                TextView tv = (TextView) second;
                // toggleXmo(false) moves 1, 4 and 0 to 3, 5 and 2 and leaves other values alone.
                // The clicked view then shows as selected and tv as unselected.
                BetPrefs.toggleXmo(f.getActivity(), false);
                v.setBackgroundResource(R.drawable.image_selectmode_select);
                tv.setBackgroundResource(R.drawable.image_selectmode_unselect);
                break;
            }
            case 4:
                RankAdapter.showProfile((RankAdapter) first, (String) second);
                break;
            default:
                EditText t3 = (EditText)this.first;
                GameRoomManager s0 = (GameRoomManager) this.second;
                // The text is read before the field is cleared, so the message survives the reset.
                // Empty input sends nothing and leaves the field as it is.
                String text = t3.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    t3.setText("");
                    s0.broadcastGameMessage(1, text);
                }
        }
    }
}
