/*
 * Shows the profile of one user, named by the "chrl.dt" intent extra. Profile data reaches the
 * buddyData LiveData from three sources: a built-in message-center buddy for id 10003, the local
 * buddy cache in mode 6, or a background fetch whose result comes back through onProfileLoaded.
 * The ProfileObserver registered in onCreate receives each Buddy that is posted. The start button
 * and menu items branch on the flags fromBlockList, isStranger and showAddFriend, together with
 * BuddyListManager.isFriend and ChatHelper.hasBuddyRecord. The static handlers take the activity
 * as a parameter, which lets outside callback objects reach its private state.
 */
package app.voice.chatroom;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import com.melrabex.chatroulette.structs.Buddy;
import com.velbetro.sayhi.ChatHelper;
import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.ImageRequestManager;
import com.velbetro.sayhi.SwipeActionBarActivity;
import com.velbetro.sayhi.TrackingInstant;
import com.velbetro.sayhi.BuddyListManager;

import animation.AppUtils;
import animation.ChatNavigation;
import animation.ShareUtils;

import app.chatroom.callback.ChatRoomUtils;
import app.chatroom.dialog.ButtonDialogBuilder;
import app.chatroom.dialog.CircleDrawable;

import app.net.AppConfig;
import app.net.DispatchRunnable;

import app.provider.ClickDispatcher;
import app.provider.ClickListener;
import app.provider.DismissClickListener;
import app.provider.ForwardingCallback;
import app.provider.ProfileCallback;
import app.provider.ProfileObserver;
import app.provider.ProfileResultCallback;
import app.provider.SetUsernameCallback;

import dialog.ChatDialogs;

import prompt.ProfileInfo;


public class RmUserProfileActivity extends SwipeActionBarActivity {

	/**
	 * Holds the displayed Buddy. Background callbacks publish it with postValue, and menu actions
	 * read it with getValue, which returns null until the first load finishes.
	 */
	private final MutableLiveData<Buddy> buddyData = new MutableLiveData<>();

	/**
	 * Index into the five message-center status strings. It is only ever incremented and is taken
	 * modulo 5 when used.
	 */
	private int messageStatusIndex = 0;
	private String userId;
	/**
	 * Image name from the last ProfileInfo. When non-empty, bindProfile uses it instead of the
	 * Buddy's own image URL.
	 */
	private String remoteName = "";

	private boolean showAddFriend = false;

	private boolean fromBlockList = false;
	private boolean isStranger = false;
	private boolean useLocalCache = false;

	public static final int defaultMode = 0;

	@Override
	protected final void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);

		AppUtils.setTransparentStatusBar(this, true);
		setContentView(R.layout.rm_activity_user_profile);
		final Intent intent = getIntent();
		userId = intent.getStringExtra("chrl.dt");
		
		// Mode 5 marks entry from the block list. Mode 6 marks a stranger and makes loadBuddy try
		// the local cache first. Any other value leaves all three flags false.
		if (intent.hasExtra("chrl.dt8")) {
			final int mode = intent.getIntExtra("chrl.dt8", 0);
			if (mode == 5) {
				fromBlockList = true;
			} else if (mode == 6) {
				useLocalCache = true;
				isStranger = true;
			}
		}
		// The id is checked before any view setup, so an invalid intent finishes without touching
		// the layout.
		if (TextUtils.isEmpty(userId)) {
			AppUtils.showShortToastResOnUiThread(R.string.error_invalid, this);
			finish();
			return;
		}
		
		showAddFriend = getIntent().getBooleanExtra("chrl.dt5", false);

		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		final ImageView ciProfile = (ImageView) findViewById(android.R.id.icon);
		final TextView tvName = (TextView) findViewById(R.id.tv_title);
		final Button btStart = (Button) findViewById(R.id.bt_start_chat);
	
		

		// When isFriend is true the screen shows the same blocked subtitle as an entry from the
		// block list; the format argument is empty.
		if (fromBlockList || BuddyListManager.isFriend(this, userId)) {
			((TextView) findViewById(R.id.tv_sub_title)).setText(getString(R.string.user_name_blocked, ""));
		} else if (AppUtils.isSpecialUser(userId)) {
			((TextView) findViewById(R.id.tv_sub_title)).setText(R.string.official_account);
		} else {
			((TextView) findViewById(R.id.tv_sub_title)).setText("");
		}

		// The message-center account starts its button on status index 0 and hands the five status
		// ids to ClickDispatcher mode 1, instead of the ordinary chat click handler.
		if (userId.equals("10003")) {
			final int[] res = {R.string.ha_message_center_status1, R.string.ha_message_center_status2,
					R.string.ha_message_center_status3, R.string.ha_message_center_status4,
					R.string.ha_message_center_status5 };
			btStart.setText(res[messageStatusIndex]);
			btStart.setTextSize(13);

			btStart.setOnClickListener(new ClickDispatcher(this, btStart, res, 1));
		} else {
			btStart.setOnClickListener(new ClickListener(this, 3));
		}

		
		
			// Registered with this activity as lifecycle owner, so Buddy updates reach the views
			// only while the activity is alive.
			buddyData.observe(this, new ProfileObserver(this, tvName, ciProfile, btStart, 0));
		




		// Load data
		loadBuddy(userId);

		// Loads chat-room members for the current user alongside the profile load; the result goes
		// to ProfileCallback mode 0.
		ChatRoomUtils.fetchMembers(this, ChatRoomUtils.currentUser, false, new ProfileCallback(this, 0));
	}

	/**
	 * Acts only on status 0 with a ProfileInfo response; any other result is silently ignored.
	 * remoteName is set before postValue, so the observer sees the new image name.
	 */
	public static void onProfileLoaded(RmUserProfileActivity ac, final int status, final Object response) {
		
		if (status == 0 && response instanceof ProfileInfo) { // success
			final ProfileInfo info = (ProfileInfo) response;

			ac.remoteName = info.imageName;
			ac.buddyData.postValue(info.toBuddy());
		}
	}

	/**
	 * Tries sources in order: the message-center buddy for 10003, then the local cache in stranger
	 * mode, then a network fetch. An empty id falls back to ChatSession.host. The fetch is queued
	 * only when checkConnection approves, and the same callback is passed to that check.
	 */
	private void loadBuddy(final String id) {
	
		if (id.equals("10003")) {
			buddyData.postValue(ShareUtils.createMessageCenterBuddy(this));
			return;
		}
		if (useLocalCache) {
			final Buddy buddy = BuddyListManager.loadBuddy(this, id);
			if (buddy != null) {
				buddyData.postValue(buddy);
				return;
			}
		}

		final String uid = TextUtils.isEmpty(id) ? ChatSession.host : id;
		final ProfileCallback callback = new ProfileCallback(this, 2);
		if (AppConfig.checkConnection(this, callback)) {
			ChatHelper.executor.execute(new DispatchRunnable(this, uid, callback, 2));
		}
	}


	@Override
	public final boolean onCreateOptionsMenu(final Menu menu) {
		// Special users, and an empty id, get no extra menu items.
		if (TextUtils.isEmpty(userId) || AppUtils.isSpecialUser(userId)) {
			return super.onCreateOptionsMenu(menu);
		}

		super.onCreateOptionsMenu(menu);
		MenuItem mi = menu.add(Menu.NONE, 1, Menu.NONE, R.string.report_abuse);
		mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		
		// Item 2 offers removal when a buddy record exists, and adding only when showAddFriend was
		// requested. If neither applies, mi still refers to item 1, so the call below simply
		// reapplies its setting.
		if (ChatHelper.hasBuddyRecord(this, userId)) { // remove friend
			mi = menu.add(Menu.NONE, 2, Menu.NONE, R.string.ctx_remove_from_friend_list);

		} else if (showAddFriend) { // add friend
			mi = menu.add(0, 2, 0, !ChatHelper.hasBuddyRecord(this, userId) ? R.string.ctx_add_friend : R.string.ctx_remove_from_friend_list);

		}
		mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		// Item 3 reads Unblock when isFriend is true, otherwise Block.
		mi = menu.add(0, 3, 0,
				BuddyListManager.isFriend(this, userId)
						? R.string.ctx_unblock
						: R.string.ctx_block);
		mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		return true;
	}

	@Override
	protected final void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see the new extras. The mode and showAddFriend
		// flags are not read again, so they keep their values from the first intent.
		setIntent(intent);
		
		final Intent thisIntent = getIntent();
		userId = thisIntent.getStringExtra("chrl.dt");
		if (TextUtils.isEmpty(userId)) {
			AppUtils.showShortToastResOnUiThread(R.string.error_invalid, this);
			finish();
			return;
		}
		loadBuddy(userId);
		// The menu is rebuilt because its items depend on the new userId.
		invalidateOptionsMenu();
	}

	@Override
	public final boolean onOptionsItemSelected(final MenuItem item) {
		final int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			ChatNavigation.finishWithTransition(this, false);
			return true;
		} else if (item.getItemId() == 1) {

			ChatDialogs.createReportAbuseDialog(this, userId).show();
		} else if (item.getItemId() == 2) {

			// Removal asks for confirmation first, and nothing happens if the profile has not
			// loaded yet.
			if (ChatHelper.hasBuddyRecord(this, userId)) {
			

				final Buddy user = buddyData.getValue();
				if (user != null) {
					final String name = user.getAlias(this);
					final ButtonDialogBuilder builder = new ButtonDialogBuilder(1, this);
					builder.setBanner(R.drawable.alert_dialog_banner_img);
					// The dialog icon is the cached avatar bitmap drawn in a circle, or the app
					// logo when no bitmap is cached.
					final Bitmap bm = TrackingInstant
							.getCachedBitmap(user.getId());
					if (bm == null) {
						builder.setIcon(R.drawable.start_logo);
					} else {
						builder.setIconDrawable(new CircleDrawable(this, bm));
					}
					
					
					builder.setMessage(getString(R.string.ctx_remove_from_friend_list_ask, name));
					final androidx.appcompat.app.AlertDialog dlg = builder.show();
					// Buttons are attached after show(), so their listeners get the dialog
					// instance that was actually created.
					builder.setActionButton(R.string.yes, new ClickDispatcher(this, dlg, user, 2));
					builder.setCancelButton(R.string.cancel, new DismissClickListener(dlg, 0));
				}

			} else {
				// add friend
				final Buddy user = buddyData.getValue();
				// Adding works even before the profile loads; the nickname is then null.
				final String nick = user == null ? null : user.getDisplayName();
				BuddyListManager.getInstance().addFriend(this, userId, nick, false, false, new ProfileResultCallback(this,0));
			}

		} else if (item.getItemId() == 3) {
			// The flag passed is the negation of the current isFriend state, so this one item
			// handles both directions.
			final boolean isFriend = BuddyListManager.isFriend(this, userId);
			BuddyListManager.getInstance().removeFriend(this, userId, !isFriend, new ProfileCallback(this, 1));
		}

		// Items 1 to 3 also fall through to the superclass, and its result is returned.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Reveals the chat layout, chooses the button label and clears fromBlockList. It also sets
	 * result code 1 with the buddy id, so the calling screen receives the changed user.
	 */
	public static void onBuddyUpdated(RmUserProfileActivity ac, final Buddy buddy) {
		
		try {
			final Button btStartChat = (Button) ac.findViewById(R.id.bt_start_chat);
			ChatHelper.showWithAnimation(ac, ac.findViewById(R.id.layout_chat));
			if (ac.isStranger && !ChatHelper.hasBuddyRecord(ac, ac.userId)) {
				btStartChat.setText(R.string.ctx_add_friend);
			} else {
				btStartChat.setText(R.string.start_new);
			}
			ac.fromBlockList = false;
			final Intent intent = new Intent();
			intent.putExtra("chrl.dt", buddy.getId());
			ac.setResult(1, intent);
		} catch (Exception ie) {
			ie.printStackTrace();
		}

	}

	/**
	 * Fills the name, an optional diamond badge, the avatar and the start button from one Buddy.
	 * The avatar URL is built from the group, "h_" plus the id, and either remoteName or the image
	 * URL.
	 */
	public static void bindProfile(RmUserProfileActivity ac, final TextView tvName, final ImageView ciProfile, final Button btStartChat,
			final Buddy user) {
		tvName.setText(user.getDisplayName());
		if (user.hasFlag()) {
			tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.z_diamond_normal_small, 0);
		}

		
		
		if (TextUtils.isEmpty(user.getImageUrl())) {
			((ImageRequestManager) Glide.with(ac)).load(R.mipmap.avatar_unknown_default).into(ciProfile);
		} else {

			final String name = TextUtils.isEmpty(ac.remoteName) ? user.getImageUrl() : ac.remoteName;
			ChatRoomUtils.checkService();
			final int group = user.getGroup();
			final String locaurl = ChatRoomUtils.buildIconUrl(group, "h_" + user.getId(), name);
			((ImageRequestManager) Glide.with(ac)).load(locaurl).placeholder(R.mipmap.avatar_unknown_default)
					.transition(DrawableTransitionOptions.withCrossFade()).into(ciProfile);

		}

		// Banned and never-seen users get no chat button. Otherwise the label becomes Unblock or
		// Add friend, or keeps the text set in onCreate.
		if (user.isBanned()) {
			btStartChat.setVisibility(View.GONE);
		} else	if (user.isNeverSeen()) {
			
			btStartChat.setVisibility(View.GONE);
		} else {
			if (ac.fromBlockList || BuddyListManager.isFriend(ac, ac.userId)) {
				btStartChat.setText(R.string.ctx_unblock);
			} else if (ac.isStranger && !ChatHelper.hasBuddyRecord(ac, user.getId())) {
				btStartChat.setText(R.string.ctx_add_friend);
			}
			ChatHelper.showWithAnimation(ac, ac.findViewById(R.id.bt_start_chat));
		}
	}

	/**
	 * Does nothing before the profile loads. In the blocked state it unblocks. A stranger with a
	 * record opens the chat and closes this screen. A stranger without a record gets a friend
	 * request carrying the cached greeting, which may be null, once network and login checks pass.
	 * Anyone else closes the screen in add-friend mode, or opens a chat.
	 */
	public static void onStartChatClicked(RmUserProfileActivity ac) {
		if (ac.buddyData.getValue() != null) {
			final Buddy user = ac.buddyData.getValue();

			if ((ac.fromBlockList || BuddyListManager.isFriend(ac, ac.userId))) { // unblock
				BuddyListManager.getInstance().removeFriend(ac, user.getId(), false, new SetUsernameCallback(ac, user,0));
			} else if (ac.isStranger) {
				if (ChatHelper.hasBuddyRecord(ac, user.getId())) {
					ChatNavigation.openChatFromBuddy(ac, user);
					ac.finish();
				} else {

					String greeting = ChatSession.stringCache.get(ac.userId);

					if (!AppUtils.isNetworkConnected(ac)) {
						AppUtils.showLongToastResOnUiThread(R.string.error_network_not_available, ac);
					} else if (!ChatSession.isLoggedIn()) {
						AppUtils.showLongToastResOnUiThread(R.string.error_not_connected, ac);
					} else {
						BuddyListManager.getInstance().addFriend(ac, ac.userId, greeting, false, false, new ForwardingCallback(ac));
					}
				}
			} else {
				if (ac.showAddFriend) {
					ChatNavigation.finishWithTransition(ac, false);
				} else {
					ChatNavigation.openChatFromBuddy(ac, ac.buddyData.getValue());
				}
			}
		}
	}

	public static void animateMessageStatus(RmUserProfileActivity ac, final Button btStartChat, final int[] statusIds) {
		try {
			// Animate the message center avatar
			final View avatar = ac.findViewById(android.R.id.icon);
			// A shake of shrinking amplitude over 300 ms that ends at 0, so the avatar comes back
			// to rest.
			ObjectAnimator.ofFloat(avatar, "translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6, 0).setDuration(300)
					.start();

			// Vibrate with custom pattern
			final Vibrator v = (Vibrator) ac.getSystemService(Context.VIBRATOR_SERVICE);
			// Waits 200 ms, vibrates 150 ms, then pauses 100 ms; -1 means the pattern does not
			// repeat.
			v.vibrate(new long[] { 200, 150, 100 }, -1);

			// Update text with animation
			ChatHelper.showWithAnimation(ac, btStartChat);
			// Increments first, then takes modulo 5: from 0, the first call shows index 1 and the
			// fifth shows index 0 (5 % 5). The field itself keeps growing.
			btStartChat.setText(statusIds[++ac.messageStatusIndex % 5]);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	

	/**
	 * When isFriend holds, the start button fades to INVISIBLE, keeping its layout space, and the
	 * blocked subtitle appears. Otherwise the button fades back and the subtitle clears. The
	 * success toast shows in both cases.
	 */
	public static void updateBlockState(RmUserProfileActivity ac) {
		final boolean isFriend = BuddyListManager.isFriend(ac, ac.userId);
		if (isFriend) {
			ac.findViewById(R.id.bt_start_chat).setVisibility(View.INVISIBLE);
			ac.findViewById(R.id.bt_start_chat)
					.startAnimation(AnimationUtils.loadAnimation(ac, android.R.anim.fade_out));
			((TextView) ac.findViewById(R.id.tv_sub_title))
					.setText(ac.getString(R.string.user_name_blocked, ""));
		} else {
			ac.findViewById(R.id.bt_start_chat).setVisibility(View.VISIBLE);
			ac.findViewById(R.id.bt_start_chat)
					.startAnimation(AnimationUtils.loadAnimation(ac, android.R.anim.fade_in));
			((TextView) ac.findViewById(R.id.tv_sub_title)).setText("");
		}
		AppUtils.showLongToastResOnUiThread(R.string.action_succeed, ac);
	}

	public static void onActionResult(RmUserProfileActivity ac, final int status,
			final String message) {

		// On success the user is no longer treated as a stranger, so later clicks open a chat
		// instead of sending another request.
		if (status == 0) {

			ac.isStranger = false;
			final TextView chatBtn = (TextView) ac.findViewById(R.id.bt_start_chat);
			chatBtn.setText(R.string.start_new);
			ChatHelper.showWithAnimation(ac, chatBtn);

		} else if (message != null) {
			// error occurred while trying to add friend
			AppUtils.showLongToastIfNotEmpty(ac, message);
		}
	}

}
