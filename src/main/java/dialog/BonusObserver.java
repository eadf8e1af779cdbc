/*
 * Applies an observed value to one of two owners picked by kind. Kind 0 pushes a buddy list into a
 * SelectBuddyFragment.BuddyListAdapter. Any other kind treats the value as a long[] daily bonus
 * result for a DailyBonusFragment and shows a toast for its status code.
 */
package dialog;

import androidx.lifecycle.Observer;

import app.voice.chatroom.R;

import animation.AppUtils;

import java.util.ArrayList;

public final class BonusObserver implements Observer {
    public final int kind;
    public final Object owner;

    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            case 0:
                ChatDialogs.SelectBuddyFragment.BuddyListAdapter adapter = (ChatDialogs.SelectBuddyFragment.BuddyListAdapter) owner;
                ArrayList buddies = (ArrayList) value;
                adapter.setBuddies(buddies);
                return;
            default:
                ChatDialogs.DailyBonusFragment fragment = (ChatDialogs.DailyBonusFragment) owner;
                // The first slot holds the status code, and on success the second slot is
                // formatted into bonus_message, so a result of {0, 50} shows that string with 50.
                long[] result = (long[]) value;
                long code = result[0];
                if (code == 0) {
                    AppUtils.showShortToastOnUiThread(fragment.getActivity(), fragment.getString(R.string.bonus_message, String.valueOf(result[1])));
                    fragment.dismiss();
                } else if (code == 111) {
                    AppUtils.showShortToastOnUiThread(fragment.getActivity(), fragment.getString(R.string.vip_function_only));
                } else if (code == 192) {
                    AppUtils.showShortToastResOnUiThread(R.string.ch_error_already_signed, fragment.getActivity());
                } else if (code == 152) {
                    AppUtils.showShortToastResOnUiThread(R.string.error_try_later, fragment.getActivity());
                } else {
                    // Codes other than 0, 111, 192 and 152 fall through to the generic
                    // invalid-error toast.
                    AppUtils.showShortToastResOnUiThread(R.string.error_invalid, fragment.getActivity());
                }
                // Every code path ends here with dismiss(), whatever toast was shown.
                fragment.dismiss();
                return;
        }
    }

    public BonusObserver(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }
}
