/*
 * Routes editor actions from a search field to SmileyPanel.onSearchAction with the panel and
 * action id, and the boolean it returns tells the TextView whether the action was consumed.
 */
package app.sayhi.anim;

import android.view.KeyEvent;
import android.widget.TextView;

import com.velbetro.sayhi.viewhelper.SmileyPanel;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {

    public final SmileyPanel helper;

    public SearchEditorActionListener(SmileyPanel helper) {
        this.helper = helper;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return SmileyPanel.onSearchAction(helper, actionId);
    }

}
