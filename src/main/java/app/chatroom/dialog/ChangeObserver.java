/*
 * A single LiveData observer whose onChanged chooses its work by type, casting the untyped fields
 * to what that branch needs. Type 0 forwards the value as an int[] to
 * AudioMixingDialog.updatePlayIcon, and type 1 shows or hides a text view by a per-page flag. The
 * three-argument constructor fixes type 2, which passes each GameEvent to ListHelper.handleEvent.
 * If the constructor arguments don't match the type, the first change ends in a
 * ClassCastException.
 */
package app.chatroom.dialog;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.viewpager2.widget.ViewPager2;

import app.domino.lobby.ListHelper;
import app.game.state.GameEvent;

public final class ChangeObserver implements Observer {
    public final int type;
    public final Object target;
    public final Object handler;
    public final Object content;

    public ChangeObserver(Object target, View content, Object handler, int par) {
        type = par;
        this.target = target;
        this.content = content;
        this.handler = handler;
    }

    /**
     * Type 2 has no case of its own and is handled by the default branch.
     */
    public ChangeObserver(ListHelper target, Handler handler, MutableLiveData<GameEvent> livedata) {
        this.type = 2;
        this.target = target;
        this.handler = handler;
        this.content = livedata;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (type) {
            case 0:
                AudioMixingDialog.updatePlayIcon((AudioMixingDialog) target, (ImageView) content, (Handler) handler, (int[]) obj);
                break;
            case 1:
                // For type 1 the observed value itself is ignored. flags must have an entry for
                // every page index that viewPager2.getCurrentItem() can return.
                final int[] flags = (int[]) target;
                final ViewPager2 viewPager2 = (ViewPager2) content;
                final TextView tv = (TextView) handler;
                // Example: with flags {0, 1} and page 1 current, the text is hidden; after moving
                // to page 0, the next change of any value shows it.
                final var currentIndex = viewPager2.getCurrentItem();
                // shown only while the current page's flag is 0
                tv.setVisibility(flags[currentIndex] == 0 ? View.VISIBLE : View.GONE);
                break;
            default:
                ListHelper.handleEvent((ListHelper) target, (Handler) handler, (MutableLiveData<GameEvent>) content, (GameEvent) obj);
        }
    }
}
