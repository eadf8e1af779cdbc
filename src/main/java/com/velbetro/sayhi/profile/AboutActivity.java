/*
 * Shows an about screen whose toolbar title and name line can be overridden through the "chrl.dt"
 * and "chrl.dt2" extras. Without them, it falls back to the about string and to the app name plus
 * its version. onCreate makes this activity the click listener for five views, and onClick routes
 * each tap by view id. Terms and help open SafetyTipsActivity with a page address and a title in
 * those same two extra keys. Share sends a plain-text room link, feedback is handed to ChatHelper,
 * and the icon opens the tutorial only when a network is available.
 */
package com.velbetro.sayhi.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.chatroom.callback.ChatRoomUtils;
import app.chatroom.callback.RoomCodeUtils;
import app.voice.chatroom.R;

import animation.AppUtils;
import animation.ChatNavigation;

import com.velbetro.sayhi.ChatHelper;
import com.velbetro.sayhi.SwipeActionBarActivity;
import com.velbetro.sayhi.UserPrefs;
import com.velbetro.sayhi.viewhelper.TutorialActivity;


public class AboutActivity extends SwipeActionBarActivity implements View.OnClickListener {

	/**
	 * Compares the tapped view's id against each registered id in turn; a tap on a view with any
	 * other id falls through every branch and does nothing.
	 */
	@Override
	public void onClick(View v) {
		if ( v.getId() == R.id.bt_terms) {
			Intent intent = new Intent(this, SafetyTipsActivity.class);
			intent.putExtra("chrl.dt", "https://www.chatapp.example/privacy_policy_ios.html");
			intent.putExtra("chrl.dt2", this.getString(R.string.sign_up_term_button));
			this.startActivity(intent);
			ChatNavigation.applyPageTransition(AboutActivity.this);
		} else if ( v.getId() == R.id.bt_help ) {
			Intent intent = new Intent(this, SafetyTipsActivity.class);
			intent.putExtra("chrl.dt", "https://www.chatapp.example/help.html");
			intent.putExtra("chrl.dt2", this.getString(R.string.plugin_sayhihelp));
			this.startActivity(intent);
			ChatNavigation.applyPageTransition(AboutActivity.this);
		} else if ( v.getId() == R.id.bt_share) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			final String shareString = getString(R.string.ch_share_chatroom);
			ChatRoomUtils.getService();
			ChatRoomUtils.checkService();
			// The room code is the user's hi number behind an "h_" prefix, so 12345 becomes
			// "h_12345"; RoomCodeUtils formats it before it is appended to the share address.
			final String roomCode = "h_" + UserPrefs.getHiNo(this);
			final String shareLink = "https://share.chatapp.example/c/" + RoomCodeUtils.formatDisplayName(roomCode);
			intent.putExtra(Intent.EXTRA_TEXT, shareString + " " + shareLink);

			// No chooser is built, so the plain-text type is what the system matches receiving
			// apps against.
			intent.setType("text/plain");
			startActivity(intent);
		} else if ( v.getId() == R.id.bt_feedback) {
			ChatHelper.sendFeedback(this);
		}else if (v.getId() == R.id.iv_icon) {
			// Without a network the tutorial is not opened, and a long toast says why instead.
			if (!AppUtils.isNetworkConnected(this)) {
				AppUtils.showLongToastResOnUiThread(R.string.error_network_not_available,this);
			}else {
				startActivity(new Intent(this, TutorialActivity.class));
				AppUtils.overrideSlideTransition(this);			
			}
		}
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		AppUtils.setTransparentStatusBar(this,true);
		findViewById(R.id.bt_terms).setOnClickListener(this);
		findViewById(R.id.bt_help).setOnClickListener(this);
		findViewById(R.id.bt_share).setOnClickListener(this);
		findViewById(R.id.bt_feedback).setOnClickListener(this);
		findViewById(R.id.iv_icon).setOnClickListener(this);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		Intent intent = getIntent();
		if (intent.hasExtra("chrl.dt")) {
			toolbar.setTitle(intent.getStringExtra("chrl.dt"));
		} else {
			toolbar.setTitle(toolbar.getContext().getText(R.string.ha_about));
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// getPackageInfo declares a checked exception, so the whole name lookup sits in a try; if
		// it fails, setText is never called and the name view keeps its layout text.
		try {
			if (intent.hasExtra("chrl.dt2")) {
				((TextView)findViewById(R.id.tv_name)).setText(intent.getStringExtra("chrl.dt2"));
			}else {
				((TextView)findViewById(R.id.tv_name))
						.setText(getString(R.string.app_name)+" "+getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	/**
	 * Up in the toolbar finishes with the app's exit transition and reports the item handled;
	 * every other item goes to the superclass.
	 */
	@Override
	public final boolean onOptionsItemSelected(MenuItem mi) {
		if (mi.getItemId() == android.R.id.home) {
	        ChatNavigation.finishWithTransition(this, false);
			return true;
		}
		return super.onOptionsItemSelected(mi);
	}

}
