/*
 * LiveData observer that ignores the emitted string and calls UserProfileDialog.refreshBlockButton
 * with the owner, button and key captured at construction.
 */
package app.chatroom.dialog;

import android.widget.Button;

import androidx.lifecycle.Observer;

public final class StringObserver implements Observer<String> {
    public final UserProfileDialog owner;
    public final Button button;
    public final String key;

    public StringObserver(UserProfileDialog owner, Button button, String key) {
        this.owner = owner;
        this.button = button;
        this.key = key;
    }

    @Override
    public final void onChanged(String value) {
        UserProfileDialog.refreshBlockButton(this.owner, this.button, this.key);
    }
}
