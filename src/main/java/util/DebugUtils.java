/*
 * Debug helpers. Two read the caller's stack frame, and three turn resource ids into entry names,
 * each with its own fallback.
 */
package util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.motion.widget.MotionScene;


/**
 * Debug helpers for caller stack frames and resource names.
 */
@SuppressLint("LogConditional")
public final class DebugUtils {

    /** Reads the calling frame's file, line and method. */
    public static void logCallerMethod() {
        // Index 0 is this helper itself, so index 1 is the method that called it.
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        caller.getFileName();
        caller.getLineNumber();
        caller.getMethodName();
    }

    /** Reads the calling frame's file and line. */
    public static void logCallerLocation() {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        caller.getFileName();
        caller.getLineNumber();
    }

    public static String getResourceName(int pId, Context context) {
        try {
            // UNSET returns "UNKNOWN" without a lookup.
            if (pId == MotionScene.UNSET) {
                return "UNKNOWN";
            }
            return context.getResources().getResourceEntryName(pId);
        } catch (Exception e) {
            // An id with no entry, such as 12345, yields "?" joined with that id through
            // ImageLoadOptions.concat.
            return ImageLoadOptions.concat("?", pId);
        }
    }

    public static String getViewResourceName(View me) {
        try {
            int nodeId = me.getId();
            return me.getContext()
                    .getResources()
                    .getResourceEntryName(nodeId);
        } catch (Exception exception) {
            // Any failure, such as a view with no id whose lookup throws, returns "UNKNOWN".
            return "UNKNOWN";
        }
    }

    public static String getLayoutResourceName(int id, MotionLayout me) {
        String rv;
        // UNSET maps to "UNDEFINED", not the "UNKNOWN" used by getResourceName.
        if (id == MotionScene.UNSET) {
            rv = "UNDEFINED";
        }
        else {
            // There is no catch here, so an unknown id throws Resources.NotFoundException to the
            // caller.
            rv = me.getContext().getResources().getResourceEntryName(id);
        }
        return rv;
    }
}
