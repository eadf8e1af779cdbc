/*
 * Hosts the domino game: a launcher fragment is added at first creation, and one listener handles
 * both the "start" and "end" fragment results. DominoGameFragment builds the table controller, the
 * push-to-talk recorder, the countdown and game-event observers, and the quit, profile, word and
 * message popups. Its static helpers read the fragment's gameState and gameController fields, so
 * they rely on onCreate and onViewCreated having run. Back presses are offered to the fragment
 * first, so the quit prompt can take them during a game.
 */
package game.domino;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import animation.AppUtils;
import animation.CommonUtils;

import app.domino.lobby.DialogClick;
import app.domino.lobby.DialogDismissClick;
import app.domino.lobby.DismissListener;
import app.domino.lobby.DominoObserver;
import app.domino.lobby.FragmentClick;
import app.domino.lobby.GameResponseCallback;
import app.domino.lobby.GameRoomManager;
import app.domino.lobby.HelperUtils;
import app.domino.lobby.ListHelper;
import app.domino.lobby.GameResultCallback;
import app.domino.lobby.PopupDismissListener;
import app.domino.lobby.ProfileRequest;
import app.domino.lobby.TaggedCallback;
import app.domino.lobby.UiObserver;
import app.game.state.CounterViewModel;
import app.game.state.GameEvent;
import app.game.state.PlayerProfile;
import app.provider.ActionClickListener;
import app.provider.ResultDispatcher;
import app.provider.ResultObserver;
import app.ui.listeners.DismissHandler;
import app.voice.chatroom.R;

import listener.GameListenerBase;

import com.melrabex.chatroulette.media.Codec;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow;
import com.ui.MessageEvent;
import com.ui.SettingsDialog;
import com.ui.SoundManager;
import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.Config;
import com.velbetro.sayhi.IconUtils;

import audio.VoiceInputView;

import callback.ResultCallback;

import settings.listeners.DialogDismissListener;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DominoGameActivity extends AppCompatActivity {

	public static final int NO_ID = 0;

	public static class DominoGameFragment extends Fragment {

		public static final int NO_INDEX = 0;

		/**
		 * Fetched in onCreate, before onViewCreated and the static helpers use it.
		 */
		private GameRoomManager gameState;
		/**
		 * Assigned only in onViewCreated; helpers that read it before then get null.
		 */
		private DominoGameController gameController;

		/**
		 * The quit prompt currently shown, or null; it is replaced in tryShowQuitDialog, dismissed
		 * in onPause and reset by clearDialog.
		 */
		private AlertDialog popupDialog = null;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return inflater.inflate(R.layout.fragment_puzzle_domino, container, false);
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			gameState = GameRoomManager.getInstance(getActivity());
		}

		@Override
		public void onPause() {
			super.onPause();
			getActivity();
			// Stops music on pause, mirroring playInGameMusic in onResume, and posts a
			// MessageEvent to the default EventBus.
			SoundManager.stopMusic();
			org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(1, null));

			// Closes a quit prompt that was open when the fragment paused, so it does not stay on
			// screen.
			if (popupDialog != null) {
				popupDialog.dismiss();
			}
		}

		@Override
		public void onResume() {
			super.onResume();
			SoundManager.playInGameMusic(getActivity());
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);

			// Initialize ViewModel for game state
			CounterViewModel viewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(CounterViewModel.class);

			// Initialize GameController with player join listener
			gameController = new Controller((AppCompatActivity) getActivity(), gameState, viewModel, this) {
				@Override
				protected void onSeatBound(JSONObject player) {
					try {
						startGame(DominoGameFragment.this, PlayerProfile.parse(player), getGameController(DominoGameFragment.this).getPlayers().length() == 2);
					} catch (JSONException e) {
						// A player JSON that fails to parse opens no dialog; the error is only
						// printed.
						e.printStackTrace();
					}
				}
			};

			// Show the current players
			gameController.showPlayers(gameState.getPlayersJson());

			// Observe countdown value
			viewModel.getCount().observe(getViewLifecycleOwner(), new DominoObserver(this, 0));

			// Setup voice input view for Push-To-Talk
			final TextView holdButton = gameController.getVoiceHolder();
			holdButton.setText(R.string.hold_to_talk);

			// Subclass that decides the recorder window's position, how each chunk is encoded, how
			// the hold button looks and where the finished buffer goes.
			new RecorderHolder((AppCompatActivity) getActivity(), gameController.getVoiceHolder(), this) {
				@Override
				protected void applyWindow(Window window) {
					final WindowManager.LayoutParams p = window.getAttributes();
					// Bottom-centre, lifted 160dp converted to pixels for the current display.
					p.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
					p.y = CommonUtils.dpToPx(160, DominoGameFragment.this.getActivity());
					window.setAttributes(p);
				}

				@Override
				protected boolean encodeChunk(ByteArrayOutputStream bos, byte[] chunk, int length) {
					// The output buffer is the size of the input chunk, so encode must write no
					// more than chunk.length bytes; only the encodedSize bytes it reports are
					// appended.
					byte[] buffer = new byte[chunk.length];
					Codec codec = Codec.getInstance(DominoGameFragment.this.getActivity());
					int encodedSize = codec.encode(chunk, 0, length, buffer, 0);
					bos.write(buffer, 0, encodedSize);
					return true;
				}

				@Override
				protected void onRecordingStarted() {
					// Pressed look uses a fixed colour literal and the pressed drawable;
					// onRecordingEnded restores the white colour resource and the normal drawable.
					holdButton.setTextColor(-12736131);
					holdButton.setBackgroundResource(R.drawable.bt_speak_press);
				}

				@Override
				protected void onRecordingEnded() {
					holdButton.setTextColor(ContextCompat.getColor(DominoGameFragment.this.getActivity(), R.color.game_domino_white));
					holdButton.setBackgroundResource(R.drawable.bt_speak_normal);
				}

				@Override
				protected void onAudioRecorded(byte[] buffer) {
					// Handled on Config.executor, off the UI thread.
					Config.executor.execute(new PlaybackRunnable(0, this, buffer));
				}
			};

			// Observe game events (start/end/fail/quit)
			gameState.getGameResultLive().observe(getViewLifecycleOwner(), new UiObserver(this, viewModel, 0));

			// Setup click listeners
			view.findViewById(R.id.short_msg).setOnClickListener(new FragmentClick(this, 0));
			view.findViewById(R.id.game_msg).setOnClickListener(new ActionClickListener(this, 9));

			// Reading ChatSession.imageUrl is guarded, so a failing read leaves the path empty and
			// the avatar falls back to a built name.
			String imgPath = "";
			try {
				imgPath = ChatSession.imageUrl;
			} catch (Exception e) {
				// imgPath stays empty
			}
			if (TextUtils.isEmpty(imgPath)) {
				final String meUid = gameState.myUid;
				// No image URL: the name comes from the group id and this user's uid.
				imgPath = IconUtils.buildAvatarName(ChatSession.groupId, meUid);
			} else {
				String imageUrl = "";
				try {
					imageUrl = ChatSession.imageUrl;
				} catch (Exception e) {
					// imageUrl stays empty
				}
				// With a URL, the path is the CDN host prefix joined to it, e.g. host + "a.png".
				imgPath = Config.cdnCrHost + imageUrl;
			}
			// One listener serves both the settings button and the avatar, so both open the same
			// dialog with the same image path.
			final View.OnClickListener onClickProfileListener = new DialogClick(0, this, imgPath);
			gameState.getAllowJoinLive().observe(getViewLifecycleOwner(), new ResultObserver(this, 5));
			view.findViewById(R.id.bt_game_set).setOnClickListener(onClickProfileListener);
			view.findViewById(R.id.user_avatar).setOnClickListener(onClickProfileListener);
		}

		/**
		 * Shows a confirmation dialog when user tries to go back while the game is in progress.
		 *
		 * @return true if dialog was shown (back press was consumed), false otherwise
		 */
		public boolean tryShowQuitDialog() {
			// Null until the first game event has been posted.
			final GameEvent event = (GameEvent) this.gameState.getGameResultLive().getValue();

			if (event == null) return false;
			// Only while joined to a game is back intercepted; returning false lets the activity
			// perform its default back.
			if (!event.equals(GameEvent.GAME_JOIN)) return false;

			View customView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_game_toast, null, false);
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.game_dialog);
			dialogBuilder.setView(customView);
			final AlertDialog dialog = dialogBuilder.create();

			((TextView) customView.findViewById(R.id.tv_msg)).setText(R.string.ask_quit_game);
			((TextView) customView.findViewById(R.id.tv_title)).setText(R.string.quit_game);

			TextView okButton = customView.findViewById(R.id.bt_ok);
			okButton.setText(R.string.yes);
			okButton.setOnClickListener(new DialogClick(1, this, dialog));

			TextView cancelButton = customView.findViewById(R.id.bt_cancel);
			cancelButton.setText(R.string.cancel);
			cancelButton.setOnClickListener(new DialogDismissListener(dialog, 4));

			customView.findViewById(R.id.closeiv).setOnClickListener(new DialogDismissClick(dialog, 0));

			// The dismiss listener gets the dialog so it can be told apart from a newer one.
			dialog.setOnDismissListener(new DismissListener(this, dialog));
			dialog.show();

			// Runs after the new dialog is shown; any earlier prompt is closed so that only one is
			// tracked in popupDialog.
			if (popupDialog != null) {
				popupDialog.dismiss();
			}
			popupDialog = dialog;

			return true;
		}

		/**
		 * Shows the player's profile dialog, loading the profile first if it is not cached.
		 */
		static void startGame(final DominoGameFragment fragment, final PlayerProfile player, final boolean allowKick)
		{
			final ResultDispatcher gameStartCallback = new ResultDispatcher(fragment, 1);

			// Use cached profile if available, otherwise load it
			if (ListHelper.profileCache.containsKey(player.getHandle())) {
				// allowKick is passed for both boolean flags.
				new HideMuteButtonDialog(fragment.getActivity(), ListHelper.profileCache.get(player.getHandle()), gameStartCallback, allowKick, allowKick).show();
			} else {
				ProfileRequest.loadProfileIfOnline(fragment.getActivity(), new GameResponseCallback(fragment, player, player, gameStartCallback, allowKick), player.getHandle());
			}
		}

		/**
		 * Shows the settings dialog. Once the game controller is initialized,
		 * the other players are collected first and the dialog gets an extra click listener.
		 */
		public static void showPlayerList(DominoGameFragment fragment) {
			// Before the controller is initialised, the dialog opens in its non-selection mode
			// with a result callback.
			if (!fragment.gameController.isInitialized()) {
				SettingsDialog wellKnownPlayersDialog = new SettingsDialog(fragment.getActivity(), false, new GameResultCallback(fragment, 0));
				wellKnownPlayersDialog.show();
			} else {
				final JSONArray opponents = fragment.gameController.getPlayers();

				ArrayList<PlayerProfile> p = new ArrayList(5);
				// Collects every player except this user; an entry that fails to parse is skipped
				// after printing the error.
				for (int i = 0; i < opponents.length(); i++) {
					try {
						PlayerProfile player1 = PlayerProfile.parse(opponents.getJSONObject(i));
						if (!player1.getHandle().equals(fragment.gameState.myUid)) {
							p.add(player1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				PlayerProfile[] kickPlayers = p.toArray(new PlayerProfile[0]);
				// Selection mode, with an extra click listener bound to this fragment and dialog.
				final SettingsDialog selectionDialog = new SettingsDialog(fragment.getActivity(), true, new TaggedCallback(1));
				selectionDialog.setExtraClickListener(new DialogClick(2, fragment, selectionDialog));
				selectionDialog.show();
			}
		}

		/**
		 * Shows the popup with the quick game words.
		 */
		public static void showWordsPopup(final DominoGameFragment fragment, View anchor) {
			final FragmentActivity act = fragment.getActivity();
			final GameRoomManager gs = fragment.gameState;

			View customView = LayoutInflater.from(act).inflate(R.layout.popup_window_game_words, null, false);
			final RelativePopupWindow msgPopup = new RelativePopupWindow(customView, -2);

			RecyclerView wordsList = customView.findViewById(R.id.word_list);
			// Six-column grid in which HeaderSpanSizeLookup, given the word list, decides each
			// item's span.
			GridLayoutManager lnm = new GridLayoutManager(act, 6);
			String[] words = act.getResources().getStringArray(R.array.game_words);
			lnm.setSpanSizeLookup(new HeaderSpanSizeLookup(words));
			wordsList.setLayoutManager(lnm);

			EmojiListAdapter adapter = new EmojiListAdapter(act, words, new ForwardingCallback(msgPopup, gs));
			wordsList.setAdapter(adapter);

			// Set up the emoji picker grid
			final RecyclerView emojiList = customView.findViewById(R.id.emoj_list);
			// Five-column emoji grid; no adapter is set here.
			emojiList.setLayoutManager(new GridLayoutManager(act, 5));

			// Outside-touchable plus focusable lets a tap outside the popup close it.
			msgPopup.setOutsideTouchable(true);
			msgPopup.setFocusable(true);
			msgPopup.showOnAnchor(anchor);

			DominoObserver observer = new DominoObserver(msgPopup, 3);
			// Registered with the activity as owner, so it outlives this fragment's view; the
			// dismiss listener gets the room and this observer.
			gs.getGameResultLive().observe(act, observer);
			msgPopup.setOnDismissListener(new PopupDismissListener(gs, observer));
		}

		/**
		 * Shows the in-game chat messages popup.
		 */
		public static void showMessagesPopup(DominoGameFragment fragment, View anchor) {
			final FragmentActivity act = fragment.getActivity();
			final GameRoomManager gs = fragment.gameState;
			HelperUtils helper = new HelperUtils();

			// Popup height: the space above the anchor minus 20dp
			int[] anchorPos = new int[2];
			anchor.getLocationInWindow(anchorPos);
			// Height is the anchor's top in the window minus 20dp, e.g. top 1200px at density 3
			// gives 1200 - 60 = 1140px.
			int pos = anchorPos[1] - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, act.getResources().getDisplayMetrics());

			View customView = LayoutInflater.from(act).inflate(R.layout.popup_window_game_messages, null, false);
			final RelativePopupWindow chatPopup = new RelativePopupWindow(customView, pos);

			RecyclerView chatList = customView.findViewById(R.id.msg_list);
			LinearLayoutManager lnm = new LinearLayoutManager(act, RecyclerView.VERTICAL, false);
			// Stacking from the end keeps the newest messages at the bottom, next to the input.
			lnm.setStackFromEnd(true);
			chatList.setLayoutManager(lnm);
			chatList.setAdapter(new MessageAdapter(act, gs, helper));

			EditText messageInput = customView.findViewById(R.id.et_game);
			View sendButton = customView.findViewById(R.id.bt_send);
			sendButton.setOnClickListener(new DialogClick(5, messageInput, gs));

			// The input method is needed so the keyboard can open for the text field; the window
			// pans rather than resizing.
			chatPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			chatPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			chatPopup.setOutsideTouchable(true);
			chatPopup.setFocusable(true);
			chatPopup.setOnDismissListener(new DismissHandler(chatList, 1));
			chatPopup.showOnAnchor(anchor);
		}

		/**
		 * Shows the game dialog for a cached player profile.
		 */
		public static void showGameDialog(DominoGameFragment fragment, PlayerProfile localProfile, ResultCallback callback, boolean allowKickOrBlockUser) {
			try {
				// The profile comes from the cache by handle; any exception while building or
				// showing the dialog is printed and swallowed.
				new HideMuteButtonGameDialog(fragment.getActivity(),
						ListHelper.profileCache.get(localProfile.getHandle()),
						callback, allowKickOrBlockUser, allowKickOrBlockUser).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Leaves the game and closes the quit dialog.
		 */
		public static void confirmQuit(DominoGameFragment fragment, AlertDialog dialog) {
			// Leaves the room before closing the prompt.
			fragment.gameState.quit();
			dialog.dismiss();
		}

		public static void sendMessage(DominoGameFragment fragment, Object tag) {
			// The tag must be a String, or the cast throws ClassCastException.
			fragment.gameController.toggleMute((String) tag);
		}

		/**
		 * Handles game state changes: ends the game on fail, win or quit,
		 * shows an error when joining fails.
		 */
		public static void handleGameState(DominoGameFragment fragment, CounterViewModel counterViewModel, GameEvent event) {
			// The timer stops for every event, including GAME_JOIN.
			counterViewModel.stopTimer();

			if (event.equals(GameEvent.GAME_FAIL)) {
				// Fail, win and quit each post the same "end" result with an empty Bundle, the key
				// the activity listens for on its support fragment manager.
				fragment.getParentFragmentManager().setFragmentResult("end", new Bundle());
			} else if (event.equals(GameEvent.GAME_WIN)) {
				fragment.getParentFragmentManager().setFragmentResult("end", new Bundle());
			} else if (event.equals(GameEvent.USER_QUIT)) {
				fragment.getParentFragmentManager().setFragmentResult("end", new Bundle());
			} else if (event.equals(GameEvent.GAME_JOIN)) {
				// no-op
			} else if (event.equals(GameEvent.GAME_JOIN_FAIL)) {
				// Other event values fall through without any action; a null event throws before
				// this chain at the equals call.
				Toast.makeText(fragment.getActivity(), R.string.error_try_later, Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * Handles countdown values: 99 redraws the board, any other
		 * non-zero value plays the last-seconds sound.
		 */
		public static void handleCountdown(DominoGameFragment fragment, Integer newValue) {
			// The Integer is unboxed, so values are compared rather than references, and a null
			// value throws NullPointerException.
			if (newValue != 0) {
				if (newValue == 99) {
					fragment.gameController.redrawBoard();
				} else {
					SoundManager.playSoundAsync(R.raw.last_sec, fragment.getActivity());
				}
			}
		}

		/**
		 * Clears the popup dialog reference when dismissed.
		 */
		public static void clearDialog(DominoGameFragment fragment, AlertDialog dismissedDialog) {
			// Identity check, so dismissing an older dialog does not clear the reference to a
			// newer one.
			if (dismissedDialog == fragment.popupDialog) {
				fragment.popupDialog = null;
			}
		}

		/** The table's controller; it knows the fragment that shows it. */
		static class Controller extends DominoGameController {
			final DominoGameFragment owner;

			Controller(AppCompatActivity activity, GameRoomManager room, CounterViewModel counter, DominoGameFragment owner) {
				super(activity, room, counter);
				this.owner = owner;
			}
		}

		/** The push-to-talk recorder; what it records goes to the room through the fragment's game state. */
		static class RecorderHolder extends VoiceInputView {
			final DominoGameFragment owner;

			RecorderHolder(AppCompatActivity activity, TextView holdButton, DominoGameFragment owner) {
				super(activity, holdButton);
				this.owner = owner;
			}
		}

		/**
		 * Lets the nested helper types reach the private gameState.
		 */
		static GameRoomManager getGameState(DominoGameFragment fragment) {
			return fragment.gameState;
		}

		static DominoGameController getGameController(DominoGameFragment fragment) {
			return fragment.gameController;
		}
	}

	/**
	 * Handles back press: delegates to DominoGameFragment to check if
	 * quit dialog should be shown.
	 */
	@Override
	public void onBackPressed() {
		// g is null whenever the content container holds another fragment, such as the launcher
		// added in onCreate.
		final Fragment f = getSupportFragmentManager().findFragmentById(android.R.id.content);
		final DominoGameFragment g = f instanceof DominoGameFragment ? (DominoGameFragment) f : null;
		// The default back runs only when the fragment did not consume the press.
		if (g == null || !g.tryShowQuitDialog()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.setTransparentStatusBar(this, true);
		// After recreation the fragment manager restores its fragments, so the launcher is added
		// only when the container is empty.
		if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(android.R.id.content, new ListHelper(), "domiLauncher");
			ft.commit();
		}
		// One listener instance receives both the "start" and "end" results, scoped to this
		// activity's lifecycle.
		GameListenerBase listener = new GameListenerBase(this, 19);
		getSupportFragmentManager().setFragmentResultListener("start", this, listener);
		getSupportFragmentManager().setFragmentResultListener("end", this, listener);
	}
}
