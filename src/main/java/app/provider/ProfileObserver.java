/*
 * LiveData observer that rebinds a label, an icon and an action view when its data changes. Kind 0
 * binds a Buddy to the profile activity's views. Any other kind asks a list helper to refresh user
 * info in its views and ignores the delivered value.
 */
package app.provider;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.voice.chatroom.RmUserProfileActivity;

import com.melrabex.chatroulette.structs.Buddy;

import app.domino.lobby.ListHelper;

public final class ProfileObserver implements Observer {

    public final int kind;
    public final Object owner;
    public final TextView label;
    /**
     * Typed as View because its role depends on kind: an ImageView for kind 0 and a TextView
     * showing a number otherwise.
     */
    public final View icon;
    public final View action;

    public ProfileObserver(Object owner, TextView label, View icon, View action, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.label = label;
        this.icon = icon;
        this.action = action;
    }

    @Override
    public void onChanged(Object data) {
        switch (kind) {
            case 0:
                RmUserProfileActivity.bindProfile((RmUserProfileActivity) owner, label, (ImageView) icon, (Button) action, (Buddy) data);
                break;
            default: {
                // The changed value is not read on this branch; the helper supplies what it
                // displays.
                ListHelper h = (ListHelper) owner;
                TextView desc = label;
                TextView num = (TextView) icon;
                View sp = action;
                ListHelper.bindUserInfo(h, desc, num, sp);
                return;
            }
        }
    }
}
