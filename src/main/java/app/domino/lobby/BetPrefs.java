/*
 * Keeps lobby state in static fields shared by every caller, and reads or writes two ints in the
 * private "dmo" preferences file. The xmo value moves between paired states: toggleXmo sends 3, 5
 * and 2 to 1, 4 and 0 when turning on, and back when turning off. isXmoSelected is true exactly
 * for 1, 4 and 0.
 */
package app.domino.lobby;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;

public final class BetPrefs {
    public static PlayerStats user;

    public static long localGold;
    private static long lastUpdate;

    public static HashMap<String, PlayerStats> cache = new HashMap<>();
    public static int mode = 0;
    public static int count = 0;
    public static long timestamp = 0;

    public static int getBet(FragmentActivity activity) {
        return activity.getApplicationContext().getSharedPreferences("dmo", Context.MODE_PRIVATE).getInt("betOf", 0);
    }

    public static int getXmo(Context context) {
        // Defaults to 4 when the key was never written.
        return context.getApplicationContext().getSharedPreferences("dmo", Context.MODE_PRIVATE).getInt("xmo", 4);
    }

    public static void recordTime(long oldTime, long newTime) {
        // Later writes win. lastUpdate starts at 0, so recordTime(500, 10) stores 500, and a
        // following recordTime(300, 5) is ignored.
        if(newTime > lastUpdate) {
            localGold = oldTime;
            lastUpdate = newTime;
        }
    }

    public static void setXmo(int newMode, Context context) {
        context.getApplicationContext().getSharedPreferences("dmo", Context.MODE_PRIVATE)
                .edit().putInt("xmo", newMode).apply();
    }

    public static void toggleXmo(Context c, boolean turnOn) {
        int mode = getXmo(c);
        if (turnOn) {
            if (mode == 3) {
                setXmo(1, c);
            } else if (mode == 5) {
                setXmo(4, c);
            } else if (mode == 2) {
                setXmo(0, c);
            }
        } else {
            if (mode == 1) {
                setXmo(3, c);
            } else if (mode == 4) {
                setXmo(5, c);
            } else if (mode == 0) {
                setXmo(2, c);
            }
        }
    }

    public static boolean isXmoSelected(FragmentActivity activity) {
        int vegas = BetPrefs.getXmo(activity);
        return vegas == 4 || vegas == 0 || vegas == 1;
    }
}
