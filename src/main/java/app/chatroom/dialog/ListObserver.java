/*
 * Observer that fills the music picker's list. An empty list puts the no-data message into the
 * empty view. Any other list hides that view and installs a new MusicAdapter built from the
 * fragment's activity, the list and the selection callback.
 */
package app.chatroom.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.voice.chatroom.R;

import java.util.ArrayList;

public final class ListObserver implements Observer<ArrayList<MusicPickerDialog.MusicItem>> {

	public final MusicPickerDialog fragment;
	public final TextView emptyView;
	public final RecyclerView recyclerView;
	public final MusicPickerDialog.MusicSelectCallback holder;

	public ListObserver(MusicPickerDialog fragment, TextView emptyView, RecyclerView recyclerView, CallbackAdapter holder) {
		this.fragment = fragment;
		this.emptyView = emptyView;
		this.recyclerView = recyclerView;
		this.holder = holder;
	}

	@Override
	public final void onChanged(ArrayList<MusicPickerDialog.MusicItem> list) {
		if (list.size() == 0) {
			emptyView.setText(R.string.error_no_data);
		} else {
			emptyView.setVisibility(View.GONE);
			// Each change replaces the whole adapter rather than updating the current one.
			recyclerView.setAdapter(new MusicPickerDialog.MusicAdapter(
					fragment.getActivity(), list, holder));
		}
	}


}
