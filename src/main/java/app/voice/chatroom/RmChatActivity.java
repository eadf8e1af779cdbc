/*
 * Runs a one-to-one chat. The activity resolves a peer id from its launch intent, hosts a
 * ChatFragment for that peer, and runs menu actions, point-cost dialogs and result launchers
 * around it. The fragment reads the peer's Buddy on a background executor and the message cursor
 * through a loader, and holds both in LiveData. The message adapter is built from the first buddy
 * and fed cursors from there. Helpers and the fragment report back through onResult with numeric
 * command ids. A broadcast receiver, registered from onStart to onStop, reacts to new-message,
 * error and status actions.
 */
package app.voice.chatroom;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import androidx.lifecycle.MutableLiveData;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melrabex.chatroulette.structs.Buddy;
import com.velbetro.sayhi.BuddyColumns;
import com.velbetro.sayhi.ChatHelper;
import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.Config;
import com.velbetro.sayhi.ChatNotifier;
import com.velbetro.sayhi.IconUtils;
import com.velbetro.sayhi.ImageRequestManager;
import com.velbetro.sayhi.LayoutManagerFactory;
import com.velbetro.sayhi.NotificationHelper;
import com.velbetro.sayhi.SwipeActionBarActivity;
import com.velbetro.sayhi.BuddyListManager;
import com.velbetro.sayhi.UserPrefs;
import com.velbetro.sayhi.profile.ImageViewActivity2;
import com.velbetro.sayhi.viewhelper.GiftPanelController;
import com.velbetro.sayhi.viewhelper.SmileyPanel;
import com.velbetro.sayhi.viewhelper.TaggedActionClickListener;
import com.velbetro.sayhi.viewhelper.TenorGifViewActivity;

import callback.ResultCallback;

import dialog.ChatDialogs;

import animation.AppUtils;
import animation.ChatNavigation;
import animation.ShareUtils;

import app.chatroom.callback.ChatRoomUtils;
import app.chatroom.callback.CipherKey;
import app.chatroom.dialog.ButtonDialogBuilder;
import app.sayhi.anim.ShortcutHelper;
import app.voice.store.AimPadContract;
import app.voice.store.RecentPadContract;
import app.provider.ActionClickListener;
import app.provider.AdPurchaseHelper;
import app.provider.BuddySelectListener;
import app.provider.ChatActionClickListener;
import app.provider.ChatActivityCallback;
import app.provider.ChatCallback;
import app.provider.ChatResultCallback;
import app.provider.ChatRoomCallback;
import app.provider.ChatTouchListener;
import app.provider.ClickListener;
import app.provider.FriendAddCallback;
import app.provider.ForwardingCallback;
import app.provider.ChatContentReceiver;
import app.provider.MediaPickClickListener;
import app.provider.MultiCancelListener;
import app.provider.MultiTaskRunnable;
import app.provider.PendingAction;
import app.provider.PreferenceObserver;
import app.provider.ResultObserver;
import settings.listeners.DialogDismissListener;
import chat.messages.ChatMessageAdapter;

import java.util.HashMap;
import java.util.Timer;

/**
 * Chat screen for one peer, whose id is kept in chatId and given to the hosted ChatFragment. Child
 * views and helpers call back through onResult with numeric command ids.
 */
public class RmChatActivity extends SwipeActionBarActivity implements ResultCallback {

    /**
     * Registered in onCreate with UserProfileContract. onRequestChat launches it with the chat id
     * as input, opening the profile screen.
     */
    private ActivityResultLauncher<String> permissionLauncher;
    /**
     * Plain StartActivityForResult launcher. Command 9 of onResult uses it to open
     * ImageViewActivity2 for a peer picture.
     */
    private ActivityResultLauncher<Intent> userProfileLauncher;
    /**
     * StartActivityForResult launcher used by command 10 to open TenorGifViewActivity.
     */
    private ActivityResultLauncher<Intent> animLauncher;
    /**
     * Launches ExploreAnimListActivity through ExploreAnimListContract. That contract ignores the
     * String input, so command 8 passes an empty one.
     */
    private ActivityResultLauncher<String> pickAnimLauncher;
    public static final int defaultCode;

    static {
        defaultCode = 0;
    }

    /**
     * Peer id of the open chat. handleIntent sets it; the receiver, menu handlers and static
     * result helpers read it. It stays null until an intent carries an id or an existing fragment
     * supplies one.
     */
    private String chatId;
    /**
     * Created once in onCreate, then passed to the purchase dialog by onPointsChecked and
     * onAddFriendAction.
     */
    private ChatActivityCallback pointsListener;
    private final IntentFilter chatFilter;

    /**
     * Registered in onStart and unregistered in onStop, so these actions are only handled while
     * the screen is visible. All branches share one try. A malformed broadcast, such as one with a
     * null action, is logged instead of crashing the activity.
     */
    private final BroadcastReceiver chatReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                int errorCode;
                // On a new message, any pending send in ChatSession.errorHandler is cancelled,
                // along with the timer stored under key 999. The notification for the current chat
                // is then cleared.
                if (action.equals("chrl.nmsg")) {
                    BuddyListManager.getInstance().getClass();
                    try {
                        ChatNotifier errorHandler = ChatSession.errorHandler;
                        if (errorHandler != null) {
                            errorHandler.cancelPendingSend();
                        }
                        try {
                            HashMap<Integer, Timer> timers = ChatHelper.timers;
                            // The containsKey check means cancel is only called when an entry was
                            // present. A failure inside is logged and does not stop the
                            // notification cancel.
                            if (timers.containsKey(999)) {
                                Timer pendingTimer = timers.remove(999);
                                pendingTimer.cancel();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    NotificationHelper.cancelNotification(RmChatActivity.this, RmChatActivity.getChatId(RmChatActivity.this));
                } else if (action.equals("chrl.aem")) {
                    // Error code comes from chrl.dt, with -1 when absent, which matches no branch
                    // and is ignored. 192 and 122 only show a toast. 407 shows the text from
                    // chrl.dt2 and closes the screen. 404 asks for an update, opens a store page
                    // and closes.
                    errorCode = intent.getIntExtra("chrl.dt", -1);
                    if (errorCode == 192) {
                        AppUtils.showLongToastResOnUiThread(R.string.error_action_too_fast, RmChatActivity.this);
                    } else if (errorCode == 122) {
                        AppUtils.showLongToastResOnUiThread(R.string.error_daily_limit_reached, RmChatActivity.this);
                    } else if (errorCode == 407) {
                        String details = intent.getStringExtra("chrl.dt2");
                        AppUtils.showLongToastIfNotEmpty(RmChatActivity.this, details);
                        RmChatActivity.this.finish();
                    } else if (errorCode == 404) {
                        AppUtils.showLongToastResOnUiThread(R.string.please_update_to_latest_version, RmChatActivity.this);
                        ChatHelper.openMarketPage(RmChatActivity.this, "live.aha.n");
                        RmChatActivity.this.finish();
                    }
                } else if (action.equals("bdy.s.up")) {
                    Buddy buddy = intent.getParcelableExtra("chrl.dt");
                    if (buddy != null) {
                        buddy.getId().equals(RmChatActivity.getChatId(RmChatActivity.this));
                    }
                } else if (action.equals("chrl.animadded")) {
                    intent.getStringExtra("chrl.dt");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Static accessor so the receiver and ChatFragment can read the private chatId. The fragment
     * casts its host to RmChatActivity to call it.
     */
    static String getChatId(RmChatActivity activity) {
        return activity.chatId;
    }

    /**
     * The filter is built once here and reused by every onStart registration.
     */
    public RmChatActivity() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("chrl.aem");
        filter.addAction("chrl.nmsg");
        filter.addAction("bdy.s.up");
        filter.addAction("chrl.animadded");
        this.chatFilter = filter;
    }

    /**
     * Returns null when the container is empty or holds another fragment type. Because commit is
     * asynchronous, it can also return null, or the previous fragment, right after handleIntent
     * replaces it.
     */
    private ChatFragment getChatFragment() {
        Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.chat_frag_container);
        if (fragment instanceof ChatFragment) {
            return (ChatFragment)fragment;
        }
        return null;
    }

    /**
     * Called from onCreate and onNewIntent; a null intent is ignored. A data URI takes precedence
     * over the chrl.dt extra: for a URI ending in /abc the id is abc.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String newChatId;
        if (intent.getData() == null) {
            newChatId = intent.getStringExtra("chrl.dt");
        } else {
            newChatId = intent.getData().getLastPathSegment();
        }
        ChatFragment currentFrag = this.getChatFragment();
        boolean isValid = !TextUtils.isEmpty(newChatId);
        // Without a usable id, an existing fragment keeps its peer and chatId is re-synced from
        // it. With no fragment, nothing changes and chatId keeps its old value.
        if (!isValid) {
            if (currentFrag == null) {
                return;
            }
            this.chatId = currentFrag.getChatId();
            NotificationHelper.cancelNotification(this, this.chatId);
            return;
        }
        this.chatId = newChatId;
        // The same peer is already shown, so only the notification is cleared. The fragment and
        // its loaded list are kept, and no points dialog is offered again.
        if (currentFrag != null && TextUtils.equals(currentFrag.getChatId(), newChatId)) {
            NotificationHelper.cancelNotification(this, this.chatId);
            return;
        }
        NotificationHelper.cancelNotification(this, this.chatId);
        // replace with tag rmChatFrag drops any previous chat fragment. The new one receives the
        // peer id as its id argument, which ChatFragment.onCreate reads.
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        Fragment chatFrag = new ChatFragment();
        Bundle args = new Bundle();
        args.putString("id", newChatId);
        chatFrag.setArguments(args);
        transaction.replace(R.id.chat_frag_container, chatFrag, "rmChatFrag");
        transaction.commit();
        // The points dialog is offered only when there is no buddy record and no row in
        // RecentPadContract for this id. If the user is not logged in yet, the dialog waits for a
        // PendingAction run at login.
        isValid = ChatHelper.hasBuddyRecord(this, this.chatId);
        if (!isValid) {
            // no stored conversation with this user yet
            boolean noHistory = false;
            ContentResolver resolver = this.getContentResolver();
            Cursor cursor = null;
            try {
                // Looks the id up as _id in the recent list. A null or empty cursor counts as no
                // history. A query exception leaves noHistory false, so no dialog is shown then.
                cursor = resolver.query(RecentPadContract.contentUri, null, "_id=?", new String[]{this.chatId}, "_id ASC");
                if (cursor == null || cursor.getCount() == 0) {
                    noHistory = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (noHistory) {
                if (ChatSession.isLoggedIn()) {
                    this.showReducePointsDialog();
                } else {
                    ChatSession.addCallback(new PendingAction(this, 1));
                }
            }
        }
    }

    @Override
    public final void onResult(int cmdId, Object payload) {
        // Command 1 sends the text through the fragment's plain-message path. Nothing happens when
        // no ChatFragment is attached.
        if (cmdId == 1) {
            String msg = (String) payload;
            ChatFragment frag = this.getChatFragment();
            if (frag != null) {
                frag.sendPlainMessage(this, msg);
            }
        } else {
            final ChatFragment frag;
            // Command 2 hands the text to the fragment's gift animation; the input field is not
            // touched.
            if (cmdId == 2) {
                String msg = (String) payload;
                frag = this.getChatFragment();
                if (frag != null) {
                    frag.appendText(msg);
                }
            } else if (cmdId == 3) {
                // Command 3 rebuilds the toolbar menu, so onCreateOptionsMenu re-checks buddy
                // record and friend state.
                this.invalidateOptionsMenu();
            } else if (cmdId == 4) {
                // params arrive as message id, time, group flag, own flag. They are re-packed for
                // the dialog as chat id, message id, own flag, time, group flag. Example:
                // {"m1","1700","false","true"} becomes {chatId,"m1","true","1700","false"}. A
                // non-numeric time throws NumberFormatException.
                String[] params = (String[]) payload;
                String chatId = this.chatId;
                String msgId = params[0];
                boolean isMine = Boolean.parseBoolean(params[3]);
                long messageTime = Long.parseLong(params[1]);
                boolean isGroup = Boolean.parseBoolean(params[2]);
                ChatDialogs.MessageMenuFragment messageMenuFragment = new ChatDialogs.MessageMenuFragment();
                Bundle args = new Bundle();
                args.putStringArray("d", new String[]{chatId, msgId, String.valueOf(isMine), String.valueOf(messageTime), String.valueOf(isGroup)});
                messageMenuFragment.setArguments(args);
                messageMenuFragment.show(this.getSupportFragmentManager(), "itemDlg");
            } else if (cmdId == 6) {
                // Command 6 opens the abuse report dialog for the current peer; the report menu
                // item also routes here.
                ChatDialogs.createReportAbuseDialog(this, this.chatId).show();
            } else if (cmdId == 7) {
                // Command 7 refreshes the toolbar avatar and title from a Buddy; other payloads
                // are ignored. An empty image URL loads the default avatar. Otherwise the relative
                // path is prefixed with Config.cdnCrHost and loaded with a circle crop.
                if (payload instanceof Buddy) {
                    Buddy buddy = (Buddy) payload;
                    ImageView iconView = (ImageView) this.findViewById(R.id.iv_icon);
                    TextView titleView = (TextView) this.findViewById(R.id.tv_title);
                    if (TextUtils.isEmpty(buddy.getImageUrl())) {
                        ((ImageRequestManager) com.bumptech.glide.Glide.with(this)).load(R.mipmap.avatar_unknown_default_small).circleCrop().into(iconView);
                    } else {
                        String picUrl = Config.cdnCrHost + buddy.getImageUrl();
                        ((ImageRequestManager) com.bumptech.glide.Glide.with(this)).load(picUrl).circleCrop().into(iconView);
                    }
                    titleView.setText(ShareUtils.toStyledText(this, buddy.getStatusText(this)));
                    if (buddy.hasFlag()) {
                        titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.z_diamond_normal_small, 0);
                    }
                }
            } else if (cmdId == 8) {
                // The contract ignores the input, and the slide transition is applied right after
                // launch.
                this.pickAnimLauncher.launch("");
                AppUtils.overrideSlideTransition(this);
            } else if (cmdId == 9) {
                // params hold the peer id and a time as a long. The image URI is Config.picDir
                // plus the id, and both values are also passed as extras.
                String[] params = (String[]) payload;
                Intent picIntent = new Intent(this, ImageViewActivity2.class);
                String peerId = params[0];
                long timestamp = Long.parseLong(params[1]);
                picIntent.setData(Uri.parse(Config.picDir + peerId));
                picIntent.putExtra("chrl.dt", timestamp);
                picIntent.putExtra("chrl.dt3", peerId);
                userProfileLauncher.launch(picIntent);
            } else if (cmdId == 10) {
                String[] params = (String[])payload;
                // params hold a GIF id, a time as a long and a flag string. chrl.dt9 is added only
                // when the flag parses to true; any other text counts as false.
                Intent intent = new Intent(this, TenorGifViewActivity.class);
                intent.putExtra("chrl.dt", params[0]);
                intent.putExtra("chrl.dt2", Long.parseLong(params[1]));
                if (Boolean.parseBoolean(params[2])) {
                    intent.putExtra("chrl.dt9", true);
                }
                this.animLauncher.launch(intent);
            } else if (cmdId == 11) {
                // Command 11 shows the not-enough-points dialog.
                ChatDialogs.NotEnoughPointsDialog dialog = new ChatDialogs.NotEnoughPointsDialog(this);
                dialog.show();
            }
        }
    }

    /**
     * -1 is Activity.RESULT_OK. The chosen time comes from chrl.dt, with -1 meaning absent. A
     * message is deleted only when both a chat id and a time are present.
     */
    public static void onTimeLimitResult(RmChatActivity activity, ActivityResult result) {
        if (result.getResultCode() == -1) {
            Bundle extras = result.getData().getExtras();
            long selectedTime = extras.getLong("chrl.dt", -1);
            if (!TextUtils.isEmpty(activity.chatId) && selectedTime != -1) {
                ChatHelper.deleteMessage(activity.getContentResolver(), activity.chatId, selectedTime);
            }
        }
    }

    /**
     * Same handling as onTimeLimitResult: on RESULT_OK, deletes the message at the returned time
     * for the current chat.
     */
    public static void onDurationResult(RmChatActivity activity, ActivityResult result) {
        if (result.getResultCode() == -1) {
            Bundle extras = result.getData().getExtras();
            long selectedTime = extras.getLong("chrl.dt", -1);
            if (!TextUtils.isEmpty(activity.chatId) && selectedTime != -1) {
                ChatHelper.deleteMessage(activity.getContentResolver(), activity.chatId, selectedTime);
            }
        }
    }

    /**
     * On RESULT_OK, inserts the returned chrl.dt text through the input panel. The text is dropped
     * when no ChatFragment is attached.
     */
    public static void onFragmentTextResult(RmChatActivity activity, ActivityResult result) {
        if (result.getResultCode() == -1) {
            Intent data = result.getData();
            String text = data.getStringExtra("chrl.dt");
            ChatFragment frag = activity.getChatFragment();
            if (frag != null) {
                frag.insertEmoji(text);
            }
        }
    }

    @Override
    public final void onBackPressed() {
        Fragment frag = this.getSupportFragmentManager().findFragmentById(R.id.chat_frag_container);
        if (frag instanceof ChatFragment && ((ChatFragment) frag).dismissPanelIfVisible()) {
            return;
        }
		super.onBackPressed();
	}

    /**
     * Chat view for one peer. onCreate reads the peer id, installs the purchase service and starts
     * the buddy read. onViewCreated builds the list, observers, loader and input controls. The
     * adapter is created from the first buddy, and the latest cursor is kept in cursorData, so a
     * cursor that arrives before the buddy is still applied.
     */
    public static class ChatFragment extends Fragment {

        public static final int defaultCode;
        private EditText inputField;
        private GiftPanelController emojiPanel;
        /**
         * Null until onViewCreated. togglePanel, dismissPanelIfVisible, insertEmoji and
         * hidePanelOnTouch dereference it, so they need the view to exist.
         */
        private SmileyPanel inputPanel = null;
        /**
         * Created in onBuddySelected. It stays null until the first buddy arrives, and
         * updateCursor skips cursors while it is null.
         */
        private ChatMessageAdapter messageAdapter = null;
        /**
         * Read from the id argument in onCreate. Its hashCode also keys the message loader and the
         * content URI.
         */
        private String chatId;
        /**
         * Registered with TakePicture and ForwardingCallback; its input is the Uri the camera
         * writes to.
         */
        ActivityResultLauncher<Uri> imagePickerLauncher;
        /**
         * Registered with RequestPermission, with ChatImagePickerCallback mode 1 receiving the
         * grant result.
         */
        ActivityResultLauncher<String> cameraLauncher;
        /**
         * Registered with GetContent, so it takes a MIME type string and returns a picked content
         * Uri to ChatImagePickerCallback mode 0.
         */
        ActivityResultLauncher<String> permissionLauncher;
        /**
         * postValue lets the background buddy read hand its result over to the main thread. If
         * several values are posted before it runs, only the latest reaches observers.
         */
        private final MutableLiveData<Buddy> buddyData = new MutableLiveData<>();
        /**
         * Latest loader cursor. sendText and sendPlainMessage read it and skip sending while it is
         * null.
         */
        private final MutableLiveData<Cursor> cursorData = new MutableLiveData<>();
        /**
         * Static, so the 500 ms send throttle is shared by every ChatFragment in the process
         * rather than kept per chat.
         */
        private static long mSendTime;

        static {
            defaultCode = 0;
        }

        /**
         * Compresses the picked image to a file and sends its path as a photo link to this chat's
         * peer. An empty path stops silently, and a send failure is only logged. A failure
         * elsewhere posts DelayedTask mode 2 on the UI thread.
         */
        public static void onImagePicked(ChatFragment fragment, Uri uri) {
            try {
                FragmentActivity activity = fragment.getActivity();
                if (activity != null) {
                    String compressedPath = ShareUtils.compressAndSaveImage(activity, uri);
                    if (TextUtils.isEmpty(compressedPath)) {
                        return;
                    }

                    BuddyListManager.getInstance();
                    String peerId = fragment.chatId;

                    try {
                        ChatSession.getInstance(activity).sendPhotoLink(peerId, compressedPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Activity activity = fragment.getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new DelayedTask(activity, 2));
                }
            }
        }

        /**
         * Only a grant does anything. It gets a share URI named chat_image and runs
         * MultiTaskRunnable mode 2 on Config.executor with it.
         */
        public static void onImagePermissionGranted(ChatFragment fragment, Boolean isGranted) {
            if (isGranted) {
                Uri shareUri = ShareUtils.getShareUri(fragment.getContext(), "chat_image");
                Config.executor.execute(new MultiTaskRunnable(2, fragment, shareUri));
            }
        }

        /**
         * Records the buddy as ChatSession.currentBuddy, saves it, and asks the host to refresh
         * its toolbar with command 7. The first buddy creates the adapter and seeds it with any
         * cursor already held. Later buddies only swap the adapter's buddy, so the adapter is
         * built once per fragment instance.
         */
        public static void onBuddySelected(ChatFragment fragment, RecyclerView view, Buddy buddy) {
            Context context = fragment.getContext();
            ChatSession.currentBuddy = buddy;
            ChatHelper.saveBuddy(context.getContentResolver(), buddy);
            if (fragment.getActivity() instanceof ResultCallback) {
                ((ResultCallback) fragment.getActivity()).onResult(7, buddy);
            }
            ChatMessageAdapter adapter = fragment.messageAdapter;
            if (adapter == null) {
                view.setAdapter(fragment.messageAdapter = new ChatMessageAdapter(fragment.getActivity(), buddy, view));
                Cursor cursor = (Cursor) fragment.cursorData.getValue();
                if (cursor != null) {
                    fragment.messageAdapter.setCursor(cursor);
                }
            } else {
                adapter.setBuddy(buddy);
            }
        }

        /**
         * A null uri is ignored. Otherwise the image goes through the same MultiTaskRunnable mode
         * 2 path as a granted pick.
         */
        public static void onImageCaptured(ChatFragment fragment, Uri uri) {
            if (uri != null) {
                Config.executor.execute(new MultiTaskRunnable(2, fragment, uri));
            }
        }

        /**
         * The instanceof check also rejects null, so a failed fetch posts nothing.
         */
        public static void onBuddyFetched(ChatFragment fragment, Buddy buddy) {
            if (buddy instanceof Buddy) {
                fragment.buddyData.postValue(buddy);
            }
        }

        /**
         * Only the raw length is checked here. sendText trims and checks again, so whitespace-only
         * input ends up doing nothing.
         */
        public static void sendInputText(ChatFragment fragment) {
            String text = fragment.inputField.getText().toString();
            if (text.length() > 0) {
                fragment.sendText(text);
            }
        }

        /**
         * Action 0 is MotionEvent.ACTION_DOWN, so an open panel closes once, at the start of a
         * touch on the input field.
         */
        public static void hidePanelOnTouch(ChatFragment fragment, MotionEvent event) {
            if (event.getAction() == 0 && fragment.inputPanel.isPanelVisible()) {
                fragment.inputPanel.togglePanel();
            }
        }

        public static void togglePanel(ChatFragment fragment) {
            fragment.inputPanel.togglePanel();
        }

        /**
         * Runs on ChatSession.executor, started from onCreate. A stored buddy is posted at once.
         * Otherwise the peer's status is fetched, with a BuddySelectListener bound to this
         * fragment receiving the result.
         */
        public static void loadBuddy(ChatFragment fragment, Context context) {
            Buddy buddy = BuddyListManager.loadBuddy(context, fragment.chatId);
            if (buddy != null) {
                fragment.buddyData.postValue(buddy);
            } else {
                BuddyListManager.getInstance();
                FragmentActivity activity = fragment.getActivity();
                String peerId = fragment.chatId;
                BuddySelectListener listener = new BuddySelectListener(fragment);
                BuddyListManager.fetchStatus(activity, peerId, listener);
            }
        }

        /**
         * Delivery of a fetched buddy: it is posted like a cached one, so onBuddySelected runs
         * on the UI thread. A failed fetch (no buddy) leaves the screen as it is.
         */
        public static void onBuddyLoaded(ChatFragment fragment, Buddy buddy) {
            if (buddy != null) {
                fragment.buddyData.postValue(buddy);
            }
        }

        /**
         * Plays the animation in anim_container and closes an open input panel. Errors, including
         * a call after the view is gone, are only logged.
         */
        public static void showAnimation(ChatFragment fragment, Activity activity, String animation) {
            try {
                ChatHelper.playAnimation(activity, (ViewGroup) fragment.getView().findViewById(R.id.anim_container), animation);
                if (fragment.inputPanel.isPanelVisible()) {
                    fragment.inputPanel.hidePanel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Cursors arriving before the adapter exists are skipped here. onBuddySelected picks up the
         * latest one from cursorData.
         */
        public static void updateCursor(ChatFragment fragment, Cursor cursor) {
            ChatMessageAdapter adapter = fragment.messageAdapter;
            if (adapter != null) {
                adapter.setCursor(cursor);
            }
        }

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
            return inflater.inflate(R.layout.rm_fragment_chat, container, false);
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if(ChatRoomUtils.getService()==null){
                ChatRoomUtils.setService(new AdPurchaseHelper(getActivity()));
            }
            Bundle args = this.getArguments();
            this.chatId = args.getString("id");
            Context context = this.getContext();
            // context is captured before the task is queued, and the buddy is read off the main
            // thread.
            ChatSession.executor.execute(() -> ChatFragment.loadBuddy(this, context));
            this.permissionLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), new ChatImagePickerCallback(this, 0));
            this.imagePickerLauncher = registerForActivityResult(new ActivityResultContracts.TakePicture(), new ForwardingCallback(this));
            this.cameraLauncher = this.registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ChatImagePickerCallback(this, 1));
        }

        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // The swipe layout only serves as a progress indicator; pull-to-refresh is turned off.
            SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.progressbar);
            swipeRefreshLayout.setEnabled(false);
            RecyclerView recyclerView = view.findViewById(android.R.id.list);
            Context context = this.getContext();
            LinearLayoutManager layoutManager = LayoutManagerFactory.create();
            // For chat ids that AppUtils.isSpecialUser accepts, the list fills from the top
            // instead of stacking from the end. The cast assumes the host is RmChatActivity.
            if(AppUtils.isSpecialUser(RmChatActivity.getChatId((RmChatActivity) getActivity()))){
                layoutManager.setStackFromEnd(false);
            }else{
                layoutManager.setStackFromEnd(true);
            }
            recyclerView.setLayoutManager(layoutManager);
            this.buddyData.observe(this.getViewLifecycleOwner(), new PreferenceObserver(this, recyclerView, 0));
            this.cursorData.observe(this.getViewLifecycleOwner(), new ResultObserver(this, 0));
            LoaderManager mgr = LoaderManager.getInstance(this);
            // The loader id and the URI path both use chatId.hashCode(). For id "ab" that is
            // 97*31+98 = 3105, so the URI ends in /title/3105.
            mgr.initLoader(this.chatId.hashCode(), null, new LoaderManager.LoaderCallbacks() {
                @Override
                public final Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
                    Uri uri = AimPadContract.contentUri.buildUpon().appendPath("title").appendPath(String.valueOf(ChatFragment.this.chatId.hashCode())).build();
                    return new CursorLoader(ChatFragment.this.getContext(), uri, BuddyColumns.columnNames, null, null, null);
                }

                @Override
                public final void onLoadFinished(Loader loader, Object data) {
                    // Each finished cursor goes into cursorData rather than straight to the
                    // adapter, so sends can read it and a later buddy can seed the adapter with
                    // it.
                    Cursor cursor = (Cursor) data;
                    ChatFragment.this.cursorData.postValue(cursor);
                }

                @Override
                public final void onLoaderReset(Loader loader) {}
            });
            this.inputField = view.findViewById(R.id.et);
            // The smiley panel wraps the input field and the tmp5 container, and its GIF-loaded
            // state is reset for each new view.
            this.inputPanel = new SmileyPanel(this.getActivity(), this.inputField, (ViewGroup) view.findViewById(R.id.tmp5));
            this.inputPanel.resetGifLoaded();
            View sendButton = view.findViewById(R.id.bt_video_or_send);
            // The send and image buttons share MediaPickClickListener, told apart by mode 0 and
            // mode 1. The add button and touches on the input field go to separate listeners.
            sendButton.setOnClickListener(new MediaPickClickListener(this, 0));
            View addButton = view.findViewById(android.R.id.custom);
            addButton.setOnClickListener(new ClickListener(this, 1));
            this.inputField.setOnTouchListener(new ChatTouchListener(this));

            this.emojiPanel = new GiftPanelController(this.getActivity(), view);
            
            ViewCompat.setOnReceiveContentListener(inputField, new String[]{"image/*"}, new ChatContentReceiver(this));

            View imageButton = view.findViewById(R.id.bt_image);
            imageButton.setOnClickListener(new MediaPickClickListener(this, 1));
            // For special ids the tmp3 view is hidden; 8 is View.GONE.
            if(AppUtils.isSpecialUser(RmChatActivity.getChatId((RmChatActivity) getActivity()))){
                View specialButtonView = view.findViewById(R.id.tmp3);
                specialButtonView.setVisibility(8);
            }
                    
        }

        /**
         * The return value tells onBackPressed whether the press was used to close the panel.
         */
        public final boolean dismissPanelIfVisible() {
            if (this.inputPanel.isPanelVisible()) {
                this.inputPanel.hidePanel();
                return true;
            }
            return false;
        }

        public final String getChatId() {
            return this.chatId;
        }

        /**
         * Goes through the input panel, so it needs onViewCreated to have run.
         */
        public final void insertEmoji(String emoji) {
            this.inputPanel.insertText(emoji);
        }

        protected final void sendText(String message) {
            String trimmed = message.trim();
            int length = trimmed.length();
            if (length > 0) {
                if (!trimmed.startsWith("W://") && !trimmed.startsWith("o://")) {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - mSendTime < 500L) {
                        AppUtils.showLongToastResOnUiThread(R.string.error_action_too_fast, this.getActivity());
                    } else {
                        mSendTime = currentTime;
                        Cursor cursor = (Cursor) this.cursorData.getValue();
                        if (cursor != null) {
                            boolean needsUpdate = IconUtils.needsRefresh(cursor);
                            BuddyListManager.getInstance();
                            FragmentActivity activity = this.getActivity();
                            String peerId = this.chatId;
                            BuddyListManager.updateSettings(activity, peerId, trimmed, needsUpdate, null);
                        }
                        this.inputField.setText("");
                        // When UserPrefs.getFlag is set, a send also closes the open panel, or
                        // hides the keyboard if no panel is open.
                        if (UserPrefs.getFlag()) {
                            if (this.inputPanel.isPanelVisible()) {
                                this.inputPanel.hidePanel();
                            } else {
                                AppUtils.hideKeyboard(this.getActivity(), this.inputField);
                            }
                        }
                    }
                } else {
                    AppUtils.showLongToastIfNotEmpty(this.getActivity(), "Invalid Character");
                    this.inputField.setText("");
                }
            }
        }

        /**
         * Sends through updateSettings with a ChatRoomCallback carrying the activity and text.
         * Nothing is sent while cursorData has no cursor. Unlike sendText, this path neither trims
         * nor throttles.
         */
        public final void sendPlainMessage(Activity activity, String msg) {
            Cursor cursor = (Cursor) this.cursorData.getValue();
            if (cursor == null) {
                return;
            }
            boolean needsUpdate = IconUtils.needsRefresh(cursor);
            BuddyListManager.getInstance();
            String peerId = this.chatId;
            ChatRoomCallback callback = new ChatRoomCallback(this, activity, msg);
            BuddyListManager.updateSettings(activity, peerId, msg, needsUpdate, callback);
        }

        /**
         * Only plays the gift animation for the text. Before onViewCreated the controller is null
         * and the call does nothing.
         */
        public final void appendText(String text) {
            if (this.emojiPanel != null) {
                this.emojiPanel.showGiftAnimation(text);
            }
        }
    }

   /**
    * The chat costs 300 points. With pendingCount at 300 or more, the action button reads
    * start_new; otherwise it reads buy_points, and ChatActionClickListener receives that choice.
    * Example: 250 points gives the buy button and a message that 300 will be used and 250 are
    * held. Buttons are set after show because the listener takes the shown dialog.
    */
   private void showReducePointsDialog() {
        boolean isAvailable = ChatHelper.pendingCount >= 300;
        ButtonDialogBuilder builder = new ButtonDialogBuilder(1, this);
        builder.setIcon(R.drawable.start_logo);
        builder.setBanner(R.drawable.alert_dialog_banner_img);
        builder.setTitle(R.string.reduce_points_title);
        builder.setCancelable(true);
        builder.setOnCancelListener(new MultiCancelListener(this, 1));
        String msg = this.getString(R.string.reduce_points_chat_from_history_message) + "\n" + this.getString(R.string.points_will_be_used, String.valueOf(300)) + " " + this.getString(R.string.you_have_points_now, String.valueOf(ChatHelper.pendingCount));
        builder.setMessage(msg);
        AlertDialog dialog = builder.show();
        int buttonRes = isAvailable ? R.string.start_new : R.string.buy_points;
        builder.setActionButton(buttonRes, new ChatActionClickListener(0, this, dialog, isAvailable));
        builder.setCancelButton(R.string.cancel, new ActionClickListener(this, 0));
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setTransparentStatusBar(this, false);
        setContentView(R.layout.rm_activity_chat);
        Toolbar toolbar = (Toolbar)this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        boolean isFirst = UserPrefs.isFirstLaunch(this);
        if (isFirst) {
            startActivity(new Intent(this, RmFirstTimeLoginActivity.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
            return;
        }
        this.pickAnimLauncher = this.registerForActivityResult(new ExploreAnimListContract(), new ChatResultCallback(this, 0));
        this.userProfileLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ChatCallback(this, 0));
        this.animLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ChatResultCallback(this, 1));
        this.permissionLauncher = this.registerForActivityResult(new UserProfileContract(), new ChatCallback(this, 1));
        this.pointsListener = new ChatActivityCallback(this, 0);
        this.handleIntent(this.getIntent());
        View transparentLayout = this.findViewById(R.id.layout_top);
        // Taps on the layout_top area go to ClickListener mode 0.
        transparentLayout.setOnClickListener(new ClickListener(this, 0));
    }
    
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        if (TextUtils.isEmpty(this.chatId) || AppUtils.isSpecialUser(this.chatId)) {
            return true;
        } else {
            this.getMenuInflater().inflate(R.menu.chat, menu);
            menu.findItem(R.id.menu_chat_add_to_hotlist).setVisible(!ChatHelper.hasBuddyRecord(this, this.chatId));
            MenuItem menuItem = menu.findItem(R.id.menu_chat_block);
            menuItem.setVisible(true);
            boolean isFriend = BuddyListManager.isFriend(this, this.chatId);
            int titleRes = isFriend ? R.string.ctx_unblock : R.string.block_and_exit;
            menuItem.setTitle(titleRes);
            menu.findItem(R.id.menu_chat_notification).setVisible(false);
            menu.findItem(R.id.action_audio_chat).setVisible(false);
            menu.findItem(R.id.action_video_chat).setVisible(false);
            return true;
        }
    }

    @Override
    protected final void onStart() {
		super.onStart();
        // From API 33 a runtime receiver must declare export explicitly. Below that, senders must
        // hold a permission named after the app package, which keeps the same four actions
        // limited.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            this.registerReceiver(this.chatReceiver, this.chatFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(this.chatReceiver, this.chatFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
	}
    
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ChatNavigation.finishWithTransition(this, false);
            return true;
        } else {
            int itemId = item.getItemId();
            if (itemId == R.id.menu_chat_report) {
                this.onResult(6, null);
                return true;
            } else {
                AlertDialog dialog;
                if (item.getItemId() == R.id.menu_chat_block) {
                    // A friend is removed directly, with ChatActivityCallback mode 1. A non-friend
                    // first gets a non-cancellable confirmation whose OK goes to
                    // TaggedActionClickListener mode 2. Without a stored buddy nothing happens.
                    boolean isFriend = BuddyListManager.isFriend(this, this.chatId);
                    if (isFriend) {
                        BuddyListManager.getInstance();
                        String peerId = this.chatId;
                        ChatActivityCallback callback = new ChatActivityCallback(this, 1);
                        BuddyListManager.removeFriend(this, peerId, false, callback);
                    } else {
                        Buddy buddy = BuddyListManager.loadBuddy(this, this.chatId);
                        if (buddy == null) {
                            return true;
                        }
                        String buddyName = buddy.getAlias(this);
                        ButtonDialogBuilder builder = new ButtonDialogBuilder(1, this);
                        builder.setIcon(R.drawable.img_rise_big);
                        builder.setBanner(R.drawable.alert_dialog_banner_img);
                        builder.setTitle(R.string.block_and_exit);
                        builder.setCancelable(false);
                        String msg = this.getString(R.string.block_exit_explain, buddyName, buddyName);
                        builder.setMessage(msg);
                        dialog = builder.show();
                        builder.setActionButton(R.string.ok, new TaggedActionClickListener(this, buddy, dialog, 2));
                        builder.setCancelButton(R.string.cancel, new DialogDismissListener(dialog, 3));
                    }
                    return true;
                } else if (item.getItemId() == R.id.menu_chat_create_shotcut) {
                    Buddy buddy = BuddyListManager.loadBuddy(this, this.chatId);
                    if (buddy == null) {
                        return true;
                    }
                    // Without an image URL the shortcut is created at once with no bitmap.
                    // Otherwise it is created only when Glide delivers the bitmap, so a failed
                    // load creates no shortcut.
                    String url = TextUtils.isEmpty(buddy.getImageUrl()) ? null : Config.cdnCrHost + buddy.getImageUrl();
                    if (TextUtils.isEmpty(url)) {
                        ShortcutHelper.createShortcut(this, buddy, null);
                    } else {
                        ((ImageRequestManager) com.bumptech.glide.Glide.with(this)).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
                            @Override
                            public final void onResourceReady(Bitmap obj, Transition<? super Bitmap> transition) {
                                Bitmap bm = (Bitmap) obj;
                                ShortcutHelper.createShortcut(RmChatActivity.this, buddy, bm);
                            }

                            @Override
                            public final void onLoadCleared(Drawable drawable) {}
                        });
                    }

                    return true;
                } else if (item.getItemId() == R.id.menu_chat_end_chat) {
                    // Deletes this peer's stored messages before closing the screen.
                    ChatHelper.deleteMessages(this, this.chatId);
                    this.finish();
                    return true;
                } else if (item.getItemId() == R.id.menu_chat_translation) {
                    // Translation and notification items are consumed without any action.
                    return true;
                } else if (item.getItemId() == R.id.menu_chat_notification) {
                    return true;
                } else if (item.getItemId() == R.id.menu_chat_add_to_hotlist) {
                    // The cached alias for this id, if any, goes with the hotlist add, and
                    // ChatCallback mode 2 receives the outcome.
                    HashMap<String, String> stringCache = ChatSession.stringCache;
                    String alias = stringCache.containsKey(this.chatId) ? stringCache.get(this.chatId) : null;
                    BuddyListManager.getInstance();
                    String peerId = this.chatId;
                    ChatCallback callback = new ChatCallback(this, 2);
                    BuddyListManager.addFriend(this, peerId, alias, false, false, callback);
                    return true;
                } else {
                    return super.onOptionsItemSelected(item);
                }
            }
        }
    }
    
    @Override
    protected final void onStop() {
        super.onStop();
        // Pairs with the registration in onStart.
        this.unregisterReceiver(this.chatReceiver);
    }    
    
    @Override
    protected final void onNewIntent(Intent intent) {
        // A reused activity may switch peers here. handleIntent replaces the fragment only when
        // the id differs from the one shown.
        super.onNewIntent(intent);
        this.handleIntent(intent);
    }

    /**
     * On RESULT_OK, reloads the stored buddy and refreshes the toolbar through command 7; nothing
     * happens if none is stored.
     */
    public static void onAddFriendResult(RmChatActivity activity, ActivityResult result) {
        if (result.getResultCode() == -1) {
            Buddy buddy = BuddyListManager.loadBuddy(activity, activity.chatId);
            if (buddy != null) {
                activity.onResult(7, buddy);
            }
        }
    }

    /**
     * On success, adds the peer with the fourth argument true, unlike the hotlist add, and
     * FriendAddCallback keeps the dialog to close later. On failure, opens the purchase dialog
     * through the AdPurchaseHelper service installed by ChatFragment.onCreate, then dismisses the
     * points dialog.
     */
    public static void onPointsChecked(RmChatActivity rmChatActivity, boolean success, AlertDialog dialog) {
        if (success) {
            String peerId = rmChatActivity.chatId;
            BuddyListManager.getInstance();
            FriendAddCallback callback = new FriendAddCallback(rmChatActivity, peerId, dialog, 0);
            BuddyListManager.addFriend(rmChatActivity, peerId, null, true, false, callback);
        } else {
            CipherKey service = ChatRoomUtils.getService();
            String title = rmChatActivity.getString(R.string.buy_points);
            ((AdPurchaseHelper) service).showPurchaseDialog(rmChatActivity, title, null, true, rmChatActivity.pointsListener);
            dialog.dismiss();
        }
    }

    /**
     * Wraps showReducePointsDialog so an exception while building or showing it is logged instead
     * of thrown.
     */
    public static void showReducePointsDialogSafely(RmChatActivity activity) {
        try {
            activity.showReducePointsDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The user's own id, ChatSession.host, is refused with a toast. Any other id opens the profile
     * screen through UserProfileContract with a slide transition.
     */
    public static void onRequestChat(RmChatActivity activity) {
        if (TextUtils.equals(activity.chatId, ChatSession.host)) {
            AppUtils.showShortToastResOnUiThread(R.string.this_is_yourself, activity);
        } else {
            activity.permissionLauncher.launch(activity.chatId);
           AppUtils.overrideSlideTransition(activity);
        }
    }

    /**
     * Skipped once the activity is finishing or destroyed. Otherwise it makes the same add call as
     * onPointsChecked, with no dialog for the callback to close.
     */
    public static void checkChatCharge(RmChatActivity activity) {
        try {
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
            String peerId = activity.chatId;
            BuddyListManager.getInstance();
            FriendAddCallback callback = new FriendAddCallback(activity, peerId, null, 0);
            BuddyListManager.addFriend(activity, peerId, null, true, false, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }

    /**
     * resultCode 0 stores a local message with state 2 naming the friend (an empty name if no
     * buddy is stored). It also rebuilds the menu so add-to-hotlist hides, and closes any dialog.
     * Code 120 shows a not-enough-points toast and opens the purchase dialog, leaving the given
     * dialog open. Other codes do nothing.
     */
    public static void onAddFriendAction(RmChatActivity activity, int resultCode, String chatId, AlertDialog dialog) {
        try {
            if (resultCode == 0) {
                // Show a local message about the new friend
                BuddyListManager.getInstance();
                Buddy buddy = BuddyListManager.loadBuddy(activity, chatId);
                ChatHelper.insertMessageWithState(activity.getContentResolver(), chatId, activity.getString(R.string.add_friend_msg,(buddy == null ? "" : buddy.getDisplayName())), (short)2, ChatHelper.now());
                activity.invalidateOptionsMenu();
                if (dialog != null) {
                    dialog.dismiss();
                }
            } else if (resultCode == 120) {
                AppUtils.showLongToastResOnUiThread(R.string.title_not_enough_points, activity);
                CipherKey service = ChatRoomUtils.getService();
                String title = activity.getString(R.string.buy_points);
                ((AdPurchaseHelper) service).showPurchaseDialog(activity, title, null, true, activity.pointsListener);

                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
