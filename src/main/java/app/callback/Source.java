/*
 * Lets observers subscribe to values that arrive wrapped in a Kotlin Result.
 */
package app.callback;

import kotlin.Result;

public interface Source<T> {
    void subscribe(Observer<T> observer);

    interface Observer<T> {
        void onValue(Result<T> value);
    }
}
