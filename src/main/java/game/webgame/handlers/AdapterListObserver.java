/*
 * Feeds each new list from LiveData into the rank adapter. The footer text is cleared only when
 * the list has at least one item. A null or empty list leaves whatever status text the footer
 * already shows.
 */
package game.webgame.handlers;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import java.util.ArrayList;

public final class AdapterListObserver implements Observer {
   public final GameLauncher.RankAdapter adapter;
   public final TextView textView;

   public AdapterListObserver(GameLauncher.RankAdapter adapter, TextView textView) {
      this.adapter = adapter;
      this.textView = textView;
   }

   @Override
   public final void onChanged(Object data) {
      GameLauncher.RankAdapter adapter = this.adapter;
      TextView textView = this.textView;
      ArrayList list = (ArrayList)data;
      int initial = GameLauncher.TabFragment.initialValue;
      adapter.setData(list);
      // The null check comes first, so a null list, which setData has already received, never
      // reaches size().
      if (list != null && list.size() > 0) {
         textView.setText("");
      }

   }
}
