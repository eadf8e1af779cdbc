/*
 * Runnable for two jobs chosen by kind. Kind 0 saves a stamp list through
 * StampViewModel.saveStampList, and any other kind fetches GIFs for a search term and posts the
 * resulting page to a MutableLiveData.
 */
package app.sayhi.anim;

import com.velbetro.sayhi.viewhelper.SmileyPanel;
import com.velbetro.sayhi.viewhelper.TenorGifHelper;

import java.util.ArrayList;

import org.json.JSONObject;

public final class TenorLoadTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public TenorLoadTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        switch (kind) {
            // For kind 0, first must be the StampViewModel and second the list, or the cast throws
            // ClassCastException.
            case 0 -> SmileyPanel.StampViewModel.saveStampList((SmileyPanel.StampViewModel) first,
                    (ArrayList) second);
            default -> {
                // first must be a String array with at least two entries: entry 0 goes to
                // fetchGifs and also names the page, and entry 1 goes only to fetchGifs.
                String[] searchTerm = (String[]) first;
                androidx.lifecycle.MutableLiveData liveData = (androidx.lifecycle.MutableLiveData) second;
                JSONObject result = TenorGifHelper.fetchGifs(searchTerm[0], searchTerm[1]);
                // A null fetch result still yields a page built from the term alone, so postValue receives
                // a page either way.
                liveData.postValue(result != null ?
                        new TenorGifHelper.GifPage(searchTerm[0], result)
                        : new TenorGifHelper.GifPage(searchTerm[0])
                );
            }
        }
    }
}
