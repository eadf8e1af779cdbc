/*
 * LiveData observer bound to a fragment and a second object whose meaning depends on kind. Kind 0
 * passes each selected Buddy, with a RecyclerView, to the chat fragment. Any other kind flips an
 * account preference's title between the delete and cancel-delete wording as a Boolean changes.
 */
package app.provider;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;

import app.voice.chatroom.R;
import app.voice.chatroom.RmChatActivity;

import com.melrabex.chatroulette.structs.Buddy;
import com.velbetro.sayhi.profile.SettingsAccountNewActivity;

public final class PreferenceObserver implements Observer {

    public final int kind;
    public final Fragment fragment;
    /**
     * Despite the name, for kind 0 this holds a RecyclerView; only the default branch treats it as
     * a Preference.
     */
    public final Object preference;

    public PreferenceObserver(Fragment fragment, Object preference, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.preference = preference;
    }

    @Override
    public void onChanged(Object data) {
        switch (kind) {
            case 0:
                RmChatActivity.ChatFragment f = (RmChatActivity.ChatFragment) fragment;
                RecyclerView c = (RecyclerView) preference;
                Buddy b = (Buddy) data;
                RmChatActivity.ChatFragment.onBuddySelected(f, c, b);
                return;
            default:
                SettingsAccountNewActivity.AccountPreferenceFragment accountPreferenceFragment = (SettingsAccountNewActivity.AccountPreferenceFragment) fragment;
                Preference pref = (Preference) preference;
                // The Boolean is unboxed in the if below, so a null value delivered to this
                // observer throws NullPointerException.
                Boolean cancel = (Boolean) data;
                // true means a deletion is pending, so the title offers to cancel it; false shows
                // the plain delete account title.
                if (cancel) {
                    pref.setTitle(accountPreferenceFragment.getString(R.string.delete_account_cancel));
                } else {
                    pref.setTitle(accountPreferenceFragment.getString(R.string.delete_account));
                }
                break;
        }
    }
}
