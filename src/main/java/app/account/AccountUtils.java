package app.account;

import android.content.Context;

import com.velbetro.sayhi.ChatHelper;

/**
 * Account state checks.
 */
public final class AccountUtils {

    /**
     * Bit of the user flags (ChatHelper.lastUpdateTime, the "ut" value of the login) that marks a
     * suspended account; SystemMessageHandler sets it when the suspension notice arrives.
     */
    public static final long FLAG_SUSPENDED = 4L;

    private AccountUtils() {
    }

    /**
     * True while the current account is suspended: it may not change its avatar.
     */
    public static boolean isRestricted(Context context) {
        return (ChatHelper.lastUpdateTime & FLAG_SUSPENDED) != 0;
    }
}
