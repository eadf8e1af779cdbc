package prompt;

/**
 * A prompt kept for one contact in the session's contact cache: its key and the card's stored
 * JSON text.
 */
public final class PromptEntry {
    public final String key;
    public final String json;

    public PromptEntry(String key, String json) {
        this.key = key;
        this.json = json;
    }
}
