/*
 * Loads a list in one encrypted-flag request, always marked as needing a session, and turns each
 * object in the reply's "d" array into an item through the subclass's parseItem. loadItems stores
 * the reply in response and then walks iterator() to fill items, so iterator() only works after
 * response is set. Every iterator shares the index and maxIndex fields, so creating a new one
 * resets the position of any earlier one.
 */
package app.net;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class PagedRequest<T> extends AppConfig implements Iterable<T> {

    protected final ArrayList<T> items;


    public PagedRequest() {
        super(true);
        items = new ArrayList<>();
        // -1 means nothing has been read yet; next pre-increments it.
        index = -1;
    }

    public JSONObject response;
    protected int index, maxIndex;


    protected abstract T parseItem(JSONObject json) throws Exception;

    public final int loadItems() {
        try {
            if (requiresSession && sessionToken == null) return 103;
            response = params.fetchJson(getUrl(), true);
            final int result = response.getInt("r");
            if (result == 0) {
                final ArrayList<T> aa = items;
                final Iterator<T> iterator = iterator();
                // Null means the "d" array could not be read.
                if (iterator == null) return 888;
                while (iterator.hasNext()) {
                    final T t = iterator.next();
                    // Items that parseItem fails on come back as null and are dropped. Items add
                    // to earlier loads because the list is never cleared.
                    if (t != null) aa.add(t);
                }
                return 0;
            }
            return result;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 888;
    }


    @Override
    public final Iterator<T> iterator() {
        try {
            // org.json throws when "d" is missing or not an array, which sends control to the
            // catch and a null return.
            final JSONArray array = response.getJSONArray("d");
            if (array == null) return null;
            // For a three-element array maxIndex is 2, so hasNext holds at index -1, 0 and 1, and
            // next reads elements 0, 1 and 2.
            maxIndex = array.length() - 1;
            index = -1;
            return new Iterator<T>() {
                @Override
                public boolean hasNext() {
                    return index < maxIndex;
                }

                @Override
                public T next() {
                    try {
                        return parseItem(array.getJSONObject(++index));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public void remove() {
                }
            };
        } catch (Exception alpha) {
            alpha.printStackTrace();
        }
        return null;
    }


    public final ArrayList<T> getItems() {
        return items;
    }
}
