package core;

/**
 * A list whose rows switch between a plain mode (0) and an edit mode (1).
 */
public interface PageController {
    /**
     * The current mode of the list.
     */
    int getItemViewType();

    /**
     * Switches the list to mode and redraws it; flags carries caller details the list may ignore.
     */
    void setMode(int mode, int flags);
}
