/*
 * Lets the user type a username to add as a buddy. A query submitted from the search view and the
 * OK menu item both go through submitBuddy. submitBuddy normalizes and validates the name, blocks
 * repeat submits, checks the connection, and runs a DispatchRunnable with an AddBuddyCallback on
 * ChatHelper.executor. If the user has no username yet, a button opens SetMyUsernameActivity for a
 * result, and onActivityResult then shows the chosen name.
 */
package app.voice.chatroom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.velbetro.sayhi.ChatHelper;
import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.SwipeActionBarActivity;

import animation.ChatNavigation;
import animation.ShareUtils;
import animation.NetUtils;

import app.net.AppConfig;
import app.net.DispatchRunnable;
import app.provider.MultiTaskRunnable;


public class AddBuddyActivity extends SwipeActionBarActivity implements SearchView.OnQueryTextListener,
        View.OnClickListener {


    public static final int DEFAULT_VALUE = 0;
    TextView usernameView;
    protected SearchView searchView;
    /**
     * Blocks a second submit. It is set in submitBuddy and is not cleared anywhere in this class.
     */
    protected boolean submitting = false;

    protected final void submitBuddy(String username) {
        // Trims and lowercases first, so " Bob " becomes "bob" before the empty, self and
        // alphanumeric checks run.
        username = username.trim().toLowerCase();
        if (username.length() == 0) {
            return;
        }
        // Compares against ChatSession.statusMessage, which this screen also displays as the
        // user's own username, so the user can't add themselves.
        if (username.equals(ChatSession.statusMessage)) {
            NetUtils.showLongToastResOnUiThread(R.string.this_is_yourself, this);
            return;
        }
        if (!ShareUtils.isAlphanumeric(username)) {
            NetUtils.showLongToastResOnUiThread(R.string.error_invalid, this);
            return;
        }
        // This check runs after validation, so invalid input still shows its toast while a submit
        // is pending.
        if (submitting) {
            return;
        }
        submitting = true;
        final AddBuddyCallback callback = new AddBuddyCallback(0, this, username);
        // Returns early when checkConnection reports false, with the callback passed to it. At
        // that point submitting is already set.
        if (!AppConfig.checkConnection(this, callback)) {
            return;
        }

        // The request runs on ChatHelper.executor, off the UI thread.
        ChatHelper.executor.execute(
                new DispatchRunnable(this, username, callback, 3));
    }


    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1242 is the request code onClick uses for SetMyUsernameActivity. On RESULT_OK the
        // set-name button is hidden and the new name is shown; any other request code goes to
        // super.
        if (requestCode == 1242) {
            if (resultCode == Activity.RESULT_OK) {
                findViewById(R.id.bt_set_user_name).setVisibility(View.GONE);
                usernameView.setText(ChatSession.statusMessage);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_set_user_name: {
                startActivityForResult(new Intent(this, SetMyUsernameActivity.class), 1242);
                ChatNavigation.applyPageTransition(this);
            }
            break;
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NetUtils.setTransparentStatusBar(this, true);
        setContentView(R.layout.activity_add_buddy);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.add_friend);
        usernameView = (TextView) findViewById(R.id.tv_my_username);

        // statusMessage is read directly here, so it must be non-null when the screen is created.
        if (ChatSession.statusMessage.length() > 0) {
            usernameView.setText(ChatSession.statusMessage);
        } else {
            final View b = findViewById(R.id.bt_set_user_name);
            b.setVisibility(View.VISIBLE);
            b.setOnClickListener(this);
        }

        searchView = findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(this);
        searchView.postDelayed(new MultiTaskRunnable(0, this, searchView), 200);
    }


    @Override
    public final boolean onQueryTextChange(String newText) {
        // Consumes text changes without acting on them; only a submit adds a buddy.
        return true;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        submitBuddy(query);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            ChatNavigation.finishWithTransition(this, false);
            return true;
        }

        // The OK item submits the current query, then still falls through to super.
        if (id == R.id.action_ok) {
            submitBuddy(searchView.getQuery().toString());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_buddy, menu);
        return true;
    }
}
