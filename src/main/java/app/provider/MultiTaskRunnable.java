/*
 * Runnable that carries two untyped arguments and, by kind, casts them and runs a deferred UI
 * step. It shows the soft keyboard for a search view, hands picked files or an image to their
 * fragments, posts the unsent-message count to LiveData, or finishes activity setup after a
 * permission check. It can also fill a country name label, or pass an updated Buddy to the profile
 * screen. Instances are typically posted to a thread or handler; kind 6 is created by
 * SetUsernameCallback through runOnUiThread.
 */
package app.provider;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;
import android.widget.TextView;

import app.voice.chatroom.AddBuddyActivity;
import app.voice.chatroom.RmChatActivity;
import app.voice.chatroom.RmChatRoomListActivity;
import app.voice.chatroom.RmUserProfileActivity;

import com.melrabex.chatroulette.structs.Buddy;
import com.velbetro.sayhi.ChatHelper;

import java.io.File;

import chat.messages.CountryCodes;

public final class MultiTaskRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public MultiTaskRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                AddBuddyActivity owner = (AddBuddyActivity) first;
                SearchView v = (SearchView) second;
                try {
                    InputMethodManager mgr = (InputMethodManager) owner.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // findFocus() returns the focused view inside the SearchView, or null if
                    // nothing has focus. The try block keeps any exception from the service lookup
                    // or the keyboard call from escaping run().
                    mgr.showSoftInput(v.findFocus(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 1:
                MyProfileFragment.onFilesPicked((MyProfileFragment) first, (File[]) second);
                break;
            case 2: {
                RmChatActivity.ChatFragment count = (RmChatActivity.ChatFragment) first;
                Uri uri = (Uri) second;
                RmChatActivity.ChatFragment.onImagePicked(count, uri);
                break;
            }
            case 3: {
                RmChatRoomListActivity ac = (RmChatRoomListActivity) first;
                androidx.lifecycle.MutableLiveData live = (androidx.lifecycle.MutableLiveData) second;
                // postValue may be called off the main thread, and observers receive the count
                // later on the main thread.
                live.postValue(ChatHelper.countUnsent(ac.getContentResolver()));
                break;
            }
            case 4:
                RmChatRoomListActivity.initAfterPermission((RmChatRoomListActivity) first, (Bundle) second);
                break;
            case 5: {
                String code = (String) first;
                TextView countryNameView = (TextView) second;
                try {
                    // Looks up the country name for the code; a code missing from the map leaves
                    // the label's text as it was.
                    final String countryName = CountryCodes.localizedCountryNames.get(code);
                    if (countryName != null) {
                        countryNameView.setText(countryName);
                    }
                } catch (Exception e) {
                    // Exceptions from the lookup or setText are printed, not rethrown, so the
                    // runnable never ends with an error here.
                    e.printStackTrace();
                }
                break;
            }
            // Used by kind 6, for example from SetUsernameCallback, and by any other unlisted
            // kind.
            default:
                RmUserProfileActivity.onBuddyUpdated((RmUserProfileActivity) first, (Buddy) second);
                break;
        }
    }
}
