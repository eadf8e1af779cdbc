package anim;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

/**
 * Turns each new GIF search text into a fresh search state {query, ""}: the empty page key makes
 * the search list start over from its first page.
 */
public final class SearchStateObserver implements Observer<Object> {
    public final MediatorLiveData<String[]> state;
    public final int kind;

    public SearchStateObserver(MediatorLiveData<String[]> state, int kind) {
        this.state = state;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object query) {
        state.setValue(new String[]{query == null ? "" : query.toString(), ""});
    }
}
