/*
 * Groups unrelated static helpers (string builders, code lookups and code-to-name tables) with
 * one-method implementations of several library callback interfaces. A single instance can serve
 * as any of those callbacks. The name tables map small one-based codes to fixed strings. fromCode
 * and toIndex rely on codeOf, which throws for any code other than 1 or 2.
 */
package app.domino.lobby;

import app.voice.chatroom.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.components.ComponentRegistrar;

import java.util.Arrays;
import java.util.List;

import util.BitUtil;

public final class HelperUtils implements MessageSource, TabLayoutMediator.TabConfigurationStrategy,
        androidx.arch.core.util.Function<Object, Object>,
        com.bumptech.glide.request.transition.TransitionFactory<Object>,
        com.google.android.gms.tasks.OnFailureListener, com.google.firebase.inject.Deferred.DeferredHandler<Object>,
        androidx.core.util.Predicate<android.content.ClipData.Item> {
    /**
     * Returns the first entry of BitUtil.values(2) whose codeOf equals description, or 0 when none
     * does; an entry other than 1 or 2 makes codeOf throw and ends the search.
     */
    public static int fromCode(int description) {
        for (int sub : BitUtil.values(2)) {
            if (codeOf(sub) == description) {
                return sub;
            }
        }
        return 0;
    }

    /**
     * Ints are appended as decimal text, so ("a", 1, "b", 2) gives "a1b2".
     */
    public static String concat(String prefix, int value, String tail, int number) {
        return prefix + value + tail + number;
    }

    /**
     * Changes the caller's builder and returns its whole content, including anything appended
     * before this call.
     */
    public static String appendIntAndBuild(StringBuilder builder, int script, String route) {
        builder.append(script);
        builder.append(route);
        return builder.toString();
    }

    public static String appendAndBuild(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    /**
     * The char is appended as a character, not as its numeric code.
     */
    public static void appendWithChar(StringBuilder builder, String model, char i, String j) {
        builder.append(model);
        builder.append(i);
        builder.append(j);
    }

    public static void appendAll(StringBuilder builder, String user, String manufacturer, String device, String model) {
        builder.append(user);
        builder.append(manufacturer);
        builder.append(device);
        builder.append(model);
    }

    /**
     * Only the first element of the int array is read; an empty array or a non-int[] argument
     * throws. The result is true only for 710 or 711.
     */
    @Override
    public Object apply(Object obj) {
        int arr = ((int[]) obj)[0];
        return Boolean.valueOf(arr == 710 || arr == 711);
    }

    /**
     * Remote loads get Glide's no-op transition, and every other source gets null; the boolean
     * argument is ignored.
     */
    @Override
    public com.bumptech.glide.request.transition.Transition<Object> build(
            com.bumptech.glide.load.DataSource playing_state, boolean n) {
        return playing_state != com.bumptech.glide.load.DataSource.REMOTE ? null
                : com.bumptech.glide.request.transition.NoTransition.get();
    }

    /**
     * ChatContentReceiver keeps the received items that carry a content URI (a pasted or keyboard
     * image); the others go back to the default handling.
     */
    @Override
    public boolean test(android.content.ClipData.Item item) {
        return item.getUri() != null;
    }

    /**
     * Tab 0 gets the hot label and tab 1 the following label; any other position keeps its current
     * text.
     */
    @Override
    public void onConfigureTab(TabLayout.Tab tab, int input) {
        if (input != 0) {
            if (input == 1) {
                tab.setText(R.string.following);
            }
        } else {
            tab.setText(R.string.ch_hot);
        }
    }

    /**
     * Returns the registrar's component list as given, without copying or filtering.
     */
    public List a(ComponentRegistrar component) {
        return component.getComponents();
    }

    @Override
    public void onFailure(Exception e) {
    }

    @Override
    public void handle(com.google.firebase.inject.Provider<Object> value) {
    }

    /**
     * Turns a one-based code into a zero-based index, for example 3 into 2; 0 throws
     * NullPointerException, while negatives pass through, so -1 gives -2.
     */
    public static final int toIndex(int log_method) {
        if (log_method == 0) {
            throw null;
        }
        return log_method - 1;
    }

    /**
     * Maps 1 and 2 to themselves and throws NullPointerException for any other value.
     */
    public static int codeOf(int i) {
        if (i == 1) {
            return 1;
        }
        if (i == 2) {
            return 2;
        }
        throw null;
    }

    /**
     * Codes outside 1 to 3 return the four-letter string "null", not a null reference; the tables
     * below follow the same rule.
     */
    public static String runStepName(int i) {
        if (i == 1) {
            return "INITIALIZE";
        }
        if (i == 2) {
            return "SWITCH_TO_SOURCE_SERVICE";
        }
        if (i == 3) {
            return "DECODE_DATA";
        }
        return "null";
    }

    /**
     * Eight named anchors use codes 1 to 8.
     */
    public static String anchorName(int i) {
        if (i == 1) {
            return "UNKNOWN";
        }
        if (i == 2) {
            return "HORIZONTAL_DIMENSION";
        }
        if (i == 3) {
            return "VERTICAL_DIMENSION";
        }
        if (i == 4) {
            return "LEFT";
        }
        if (i == 5) {
            return "RIGHT";
        }
        if (i == 6) {
            return "TOP";
        }
        if (i == 7) {
            return "BOTTOM";
        }
        if (i == 8) {
            return "BASELINE";
        }
        return "null";
    }

    public static String resultName(int i) {
        if (i == 1) {
            return "OK";
        }
        if (i == 2) {
            return "TRANSIENT_ERROR";
        }
        if (i == 3) {
            return "FATAL_ERROR";
        }
        if (i == 4) {
            return "INVALID_PAYLOAD";
        }
        return "null";
    }

    public static String fitModeName(int i) {
        if (i == 1) {
            return "FIT_XY";
        }
        if (i == 2) {
            return "FIT_CENTER";
        }
        if (i == 3) {
            return "CENTER_CROP";
        }
        return "null";
    }

    public static String mergeModeName(int i) {
        if (i == 1) {
            return "MERGE";
        }
        if (i == 2) {
            return "ADD";
        }
        if (i == 3) {
            return "SUBTRACT";
        }
        if (i == 4) {
            return "INTERSECT";
        }
        if (i == 5) {
            return "EXCLUDE_INTERSECTIONS";
        }
        return "null";
    }

    /**
     * Code 4 returns "NULL" in capitals, which is distinct from the lowercase "null" returned for
     * unknown codes.
     */
    public static String layerKindName(int i) {
        if (i == 1) {
            return "PRE_COMP";
        }
        if (i == 2) {
            return "SOLID";
        }
        if (i == 3) {
            return "IMAGE";
        }
        if (i == 4) {
            return "NULL";
        }
        if (i == 5) {
            return "SHAPE";
        }
        if (i == 6) {
            return "TEXT";
        }
        if (i == 7) {
            return "UNKNOWN";
        }

        return "null";
    }
}
