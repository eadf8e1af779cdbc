package prompt;

import androidx.collection.LruCache;

import java.util.ArrayList;

/**
 * Session-wide prompt state: the saved list of prompt keys already shown to this account (restored
 * from the "haveME" preference), and recently parsed prompt cards by their stored text. Both are
 * dropped when the session resets.
 */
public final class PromptCache {
    private PromptCache() {
    }

    public static final ArrayList<String> entries = new ArrayList<>();

    public static final LruCache<String, PromptItem> cache = new LruCache<>(64);
}
