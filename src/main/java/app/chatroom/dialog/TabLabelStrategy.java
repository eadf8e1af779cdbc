package app.chatroom.dialog;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.voice.chatroom.R;

/**
 * Fixed tab titles, chosen by kind: 6 for the gift history pages (sent, received), any other kind
 * for the rank pages (daily, weekly). Positions past the second keep their text.
 */
public final class TabLabelStrategy implements TabLayoutMediator.TabConfigurationStrategy {
    public final int kind;

    public TabLabelStrategy(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int position) {
        switch (kind) {
            case 6:
                if (position == 0) {
                    tab.setText(R.string.gift_sent);
                } else if (position == 1) {
                    tab.setText(R.string.gift_received);
                }
                break;
            case 8:
                // The VIP benefit pages, in the order of the VIP dialog's detail pager.
                tab.setText(new int[] {R.string.sub_sign_title, R.string.ha_theme, R.string.ha_lock,
                        R.string.sub_bonus_title}[position]);
                break;
            default:
                if (position == 0) {
                    tab.setText(R.string.rank_daily);
                } else if (position == 1) {
                    tab.setText(R.string.rank_weekly);
                }
                break;
        }
    }
}
