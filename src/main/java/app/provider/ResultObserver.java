/*
 * LiveData observer whose kind decides how each new value is cast and where it goes. It feeds chat
 * cursors, gift recipient lists, phone credential results, word hints and emoji picks to their
 * screens. It also ends a domino screen when the host flag turns false, shows the player's gold,
 * and renders game state. Gold is the only branch that writes shared state: it updates the static
 * BetPrefs.localGold, which other screens read.
 */
package app.provider;

import android.database.Cursor;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.voice.chatroom.RmChatActivity;

import com.firebase.ui.auth.data.model.Resource;
import com.firebase.ui.auth.ui.phone.SubmitConfirmationCodeFragment;
import com.ui.GameUtils;
import com.velbetro.sayhi.viewhelper.SmileyPanel;
import com.velbetro.sayhi.viewhelper.WordHintPopup;

import game.domino.DominoGameActivity;
import game.domino.DominoGameController;
import app.ui.listeners.GiftDialogFragment;
import app.domino.lobby.BetPrefs;
import app.game.state.GameState;
import app.game.state.GoldUpdate;

import java.util.ArrayList;
import java.util.List;

public final class ResultObserver implements Observer {

    public final int kind;
    public final Object owner;

    public ResultObserver(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onChanged(Object userList) {
        switch (kind) {
            case 0:
                RmChatActivity.ChatFragment.updateCursor((RmChatActivity.ChatFragment) owner, (Cursor) userList);
                return;
            case 1:
                GiftDialogFragment fragment = (GiftDialogFragment) this.owner;
                ArrayList list = (ArrayList) userList;
                GiftDialogFragment.updateUsers(fragment, list);
                return;
            case 2: {
                SubmitConfirmationCodeFragment f = (SubmitConfirmationCodeFragment) owner;
                Resource credResource = (Resource) userList;
                SubmitConfirmationCodeFragment.f(f, credResource);
                break;
            }
            case 3:
                WordHintPopup.showResults((WordHintPopup) owner, (List) userList);
                break;
            case 4:
                SmileyPanel.onEmojiSelected((SmileyPanel) owner, (androidx.core.util.Pair<Integer, String>) userList);
                break;
            case 5:
                DominoGameActivity.DominoGameFragment fragment2 = (DominoGameActivity.DominoGameFragment) this.owner;
                Boolean isHost = (Boolean) userList;
                // A false value finishes the hosting activity; a null Boolean fails on unboxing,
                // and a null getActivity() from a detached fragment fails on finish().
                if (!isHost) {
                    fragment2.getActivity().finish();
                }
                break;
            case 6: {
                TextView text = (TextView) this.owner;
                GoldUpdate info2 = (GoldUpdate) userList;
                // Gold is copied into localGold only once per GoldUpdate object. After checked is
                // set, re-delivering the same object leaves localGold as it is.
                if (!info2.checked) {
                    BetPrefs.localGold = info2.gold;
                    info2.checked = true;
                }
                // The label is refreshed on every delivery, even when localGold was not changed
                // above, so it always shows the latest shared value.
                text.setText(GameUtils.formatThousands(BetPrefs.localGold));
                break;
            }
            default:
                // Handles kind 7 and any other unlisted kind, casting owner to
                // DominoGameController.
                DominoGameController.renderState((DominoGameController) owner, (GameState) userList);
                break;
        }
    }
}
