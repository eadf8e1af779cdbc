package startup;

import android.content.Context;

import animation.RegistrationStore;

import com.velbetro.sayhi.ChatSession;

/**
 * Jobs run once a login has succeeded. The stored push registration id is sent again, so the
 * server ties it to the account that has just logged in.
 */
public final class StartupTasks {

    private StartupTasks() {
    }

    public static void run(Context context) {
        final String regId = RegistrationStore.getRegistrationId(context);
        if (regId != null && regId.length() > 0) {
            ChatSession.executor.execute(new util.DispatchRunnable(12, context, regId));
        }
    }
}
