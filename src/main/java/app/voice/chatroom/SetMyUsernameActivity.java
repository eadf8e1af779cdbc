/*
 * Lets the user choose a username. Input is trimmed and lower-cased, must pass
 * ShareUtils.isAlphanumeric and be at least four characters long. It is then sent as the field
 * "sn" through UploadRequest.sendAsync, and SetUsernameCallback handles the result.
 */
package app.voice.chatroom;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.velbetro.sayhi.SwipeActionBarActivity;

import animation.AppUtils;
import animation.ChatNavigation;
import animation.ShareUtils;

import app.net.UploadRequest;

import app.provider.SetUsernameCallback;

import java.util.ArrayList;

public class SetMyUsernameActivity extends SwipeActionBarActivity implements View.OnClickListener {
	private EditText usernameInput;
	public static final int UNUSED_CODE = 0;

	

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.setTransparentStatusBar(this, true);
		setContentView(R.layout.activity_set_my_username);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.set_my_username);
		usernameInput = (EditText) findViewById(R.id.et);
		findViewById(R.id.bt_set_user_name).setOnClickListener(this);
	}

	@Override
	public final boolean onOptionsItemSelected(final MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			ChatNavigation.finishWithTransition(this, false);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_set_user_name) {
			// The checks run after trimming and lower-casing, so "  Ab12 " becomes "ab12", which
			// is four characters and meets the length rule.
			final String un = usernameInput.getText().toString().trim().toLowerCase();

			// The alphanumeric check comes first, so bad characters are reported even when the
			// name is also too short.
			if (!ShareUtils.isAlphanumeric(un)) {

				AppUtils.showLongToastResOnUiThread(R.string.error_invalid_username, this);

			} else if (un.length() < 4) {

				AppUtils.showLongToastResOnUiThread(R.string.error_set_my_username_too_short, this);

			} else {

				// Parallel lists: entry i of names labels entry i of values.
				final ArrayList<String> names = new ArrayList<>();
				final ArrayList<String> values = new ArrayList<>();
				names.add("sn");
				values.add(un);

				UploadRequest.sendAsync(this, names, values, new SetUsernameCallback(this, un,1));
			}
		}
	}

}
