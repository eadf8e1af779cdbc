/*
 * Builds the chat screens' modal dialogs: an abuse report form, a points shortage prompt, a buddy
 * picker that forwards a text, a notification permission hint, a long-press message menu with its
 * details view, a block list and a daily bonus check-in. Fragments that need stored or remote data
 * start the load on Config.executor in onCreate and postValue the result into a MutableLiveData
 * field. onViewCreated then observes that field on the view lifecycle, and LiveData delivers the
 * latest value once the observer is active, so a load that ends before the view exists is not
 * lost. Callers pass fragment arguments under key "d".
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.voice.chatroom.R;
import app.voice.chatroom.RecentChatsFragment;

import animation.AppUtils;
import animation.ChatNavigation;
import animation.CommonUtils;
import animation.ShareUtils;

import app.chatroom.callback.ChatRoomUtils;

import com.melrabex.chatroulette.structs.Buddy;
import com.velbetro.sayhi.BuddyListManager;
import com.velbetro.sayhi.ChatHelper;
import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.Config;
import com.velbetro.sayhi.IconUtils;
import com.velbetro.sayhi.UserPrefs;
import com.velbetro.sayhi.viewhelper.SmileyPanel;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;

import app.chatroom.callback.LottieResultListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import app.net.AbListFetcher;
import app.net.ActionRequest;
import app.net.ApiRequest;
import prompt.PromptItem;
import app.provider.AdPurchaseHelper;
import chatroom.ReportRequest;
import app.voice.store.PhonebookPadContract;
import app.voice.store.RecentPadContract;
import util.ImageLoadOptions;
import app.chatroom.dialog.ItemViewHolder;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Holds no state of its own. It only groups one static factory and the nested dialog types, each
 * of which keeps its own activity or fragment references.
 */
public final class ChatDialogs {

    /**
     * Returns the report dialog typed as a plain Dialog, so code outside this package can create
     * it even though ReportAbuseDialog is package-private. The dialog is not shown until the
     * caller calls show().
     */
    public static Dialog createReportAbuseDialog(Activity activity, String buddyId) {
        return new ReportAbuseDialog(activity, buddyId);
    }

    /// ReportAbuseDialog

    static final class ReportAbuseDialog extends Dialog
            implements View.OnClickListener {

        public static final int NO_FLAGS = 0;

        private final Activity activity;
        /**
         * The reported user's id. onClick sends it with an "h_" prefix.
         */
        private final String buddyId;

        /**
         * Wires both standard buttons to onClick, so button1 submits and button2 closes. Back and
         * outside taps cancel the dialog without sending anything.
         */
        public ReportAbuseDialog(Activity a, String hId) {
            super(a, R.style.dialog);
            this.buddyId = hId;

            ShareUtils.setDialogDimAmount(this, 0.65F);

            activity = a;

            setContentView(R.layout.z_dialog_report_abuse);
            findViewById(android.R.id.button1).setOnClickListener(this);
            findViewById(android.R.id.button2).setOnClickListener(this);


            setCancelable(true);
            setCanceledOnTouchOutside(true);
        }

        /**
         * Submitting needs a non-empty trimmed text and a live activity. On empty text it shows an
         * error and keeps the dialog open for typing. On a dead activity it returns silently and
         * the dialog stays. The report goes out with a no-op callback, so the dialog never learns
         * whether the request succeeded and closes right after sending.
         */
        @Override
        public void onClick(View v) {
            String hiId;
            switch (v.getId()) {
                case android.R.id.button1:
                    String content = ((EditText) findViewById(R.id.et)).getText().toString().trim();
                    hiId = buddyId;
                    if (content == null || content.length() <= 0) {
                        AppUtils.showMessage(
                                R.string.group_error_should_not_be_empty,
                                activity);
                        return;
                    }
                    // Checked only after validation, so an empty text still gets its error message
                    // even while the activity is finishing.
                    if (!AppUtils.isActivityAlive(activity)) return;
                    final Activity a = activity;
                    // The same prefixed id fills both id parameters of the report, and the typed
                    // text is passed as the report content.
                    ReportRequest.report(a,
                            "h_" + hiId, "h_" + hiId, 8, content, "",
                            new NoOpResultCallback());
                    // Click callbacks arrive on the UI thread, so runOnUiThread executes
                    // dismissAfterSubmit immediately, before onClick returns.
                    activity.runOnUiThread(() -> dismissAfterSubmit(ReportAbuseDialog.this));
                    break;
                case android.R.id.button2:
                    // Any exception from dismiss is swallowed, so a cancel tap cannot propagate an
                    // error out of the click handler.
                    try {
                        dismiss();
                    } catch (Exception ignored) {
                    }
            }
        }

        /**
         * Shows the confirmation toast only while the owning activity is alive, then dismisses the
         * dialog. If the toast step throws, the error is logged and the method returns early,
         * which leaves the dialog open. A failing dismiss is ignored.
         */
        public static void dismissAfterSubmit(ReportAbuseDialog d) {
            try {
                final Activity a = d.activity;
                if (AppUtils.isActivityAlive(a)) {
                    AppUtils.showToast(R.string.abuse_submitted,
                            a);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            try {
                d.dismiss();
            } catch (Exception ignored) {
            }
        }

    }

    /// NotEnoughPointsDialog

    public static final class NotEnoughPointsDialog extends Dialog
            implements View.OnClickListener {

        /**
         * Host activity, used for strings and passed to the purchase dialog opened from button1.
         */
        private final FragmentActivity activity;

        /**
         * The button labels set here are replaced in onStart each time the dialog starts. Only the
         * click listeners set here last.
         */
        public NotEnoughPointsDialog(FragmentActivity activity) {
            super(activity, R.style.dialog);

            ShareUtils.setDialogDimAmount(this, 0.65F);

            this.activity = activity;
            setContentView(R.layout.dialog_not_enough_points);
            Button btn1 = findViewById(android.R.id.button1);
            btn1.setText(activity.getString(R.string.user_points));
            btn1.setOnClickListener(this);
            Button btn2 = findViewById(android.R.id.button2);
            btn2.setText(activity.getString(R.string.become_vip));
            btn2.setOnClickListener(this);

            setCancelable(true);
            setCanceledOnTouchOutside(true);
        }

        /**
         * Runs on every show, so the texts are reset each time: text1 gets the prompt to add
         * points, text2 is cleared, and the buttons become OK and Cancel. Editing these labels in
         * the constructor therefore has no visible effect.
         */
        @Override
        protected final void onStart() {
            super.onStart();
            TextView tv1 = findViewById(android.R.id.text1);

            TextView tv2 = findViewById(android.R.id.text2);
            tv1.setText(activity.getString(R.string.fever_ask_to_add_points));
            tv2.setText("");

            Button btn1 = findViewById(android.R.id.button1);
            btn1.setText(getContext().getString(R.string.ok));
            Button btn2 = findViewById(android.R.id.button2);
            btn2.setText(getContext().getString(R.string.cancel));

        }

        /**
         * OK hands off to the purchase dialog of the service returned by
         * ChatRoomUtils.getService(), which must be an AdPurchaseHelper or the cast throws, and
         * then closes this prompt. Cancel only closes it.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case android.R.id.button1:
                    ((AdPurchaseHelper) ChatRoomUtils.getService()).showPurchaseDialog(activity,
                            activity.getString(R.string.title_not_enough_points), "", false,
                            null);
                    try {
                        dismiss();
                    } catch (Exception ignored) {
                    }
                    break;
                case android.R.id.button2:
                    try {
                        dismiss();
                    } catch (Exception ignored) {
                    }
            }

        }
    }

    /// SelectBuddyFragment

    public static class SelectBuddyFragment extends DialogFragment {

        public static final int REQUEST_CODE = 0;

        /**
         * Written by loadBuddies on the executor thread with postValue and read by the adapter
         * observer set in onViewCreated. Holds the merged list without duplicates.
         */
        private final MutableLiveData<ArrayList<Buddy>> buddiesData = new MutableLiveData<>();


        /**
         * The executor task reads the fragment's context when it runs, so it relies on the
         * fragment still being attached at that moment.
         */
        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Config.executor.execute(() -> loadBuddies(this));
        }


        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.dialog_select_buddy, container, false);
        }

        @Override
        public final void onViewCreated(
                @NonNull View view,
                Bundle savedInstanceState) {
            // Sizes the window to the screen width less 40dp and a fixed 600dp height.
            // ColorDrawable(0) is fully transparent, so only the layout's own background shows.
            requireDialog().getWindow().setLayout(
                    AppUtils.getScreenWidth(getActivity()) - CommonUtils.dpToPx(40, getActivity()),
                    CommonUtils.dpToPx(600, getActivity()));
            requireDialog().getWindow().setBackgroundDrawable(
                    new ColorDrawable(0));

            RecyclerView rv = view.findViewById(android.R.id.list);
            rv.setLayoutManager(new LinearLayoutManager(getActivity()));

            // The string under "d" is the text that a tap on a buddy sends to that buddy.
            // getArguments() must be non-null, so the fragment has to be created with an arguments
            // bundle.
            Bundle args = getArguments();
            String argument = args.getString("d");

            BuddyListAdapter adapter = new SelectBuddyAdapter(getActivity(), this, argument);
            rv.setAdapter(adapter);
            // Each posted list replaces the adapter's list and triggers a full redraw. The
            // observer is tied to the view lifecycle, so a post after the view is destroyed does
            // not reach the old adapter.
            buddiesData.observe(getViewLifecycleOwner(),
                    buddies -> {
                        adapter.setBuddies(buddies);
                    });
        }

        /**
         * Builds the list on a background thread in two passes. First it takes every buddy id from
         * the phone book table and loads it through ChatHelper. Then it reads the recent chats and
         * loads them through BuddyListManager. Recent buddies come first and keep their order.
         * Phone book buddies are appended only when not already present by equals, so a buddy
         * found in both appears once, at its recent position.
         */
        public static void loadBuddies(SelectBuddyFragment fragment) {
            final MutableLiveData<ArrayList<Buddy>> liveData = fragment.buddiesData;
            final Context c = (fragment.getContext());
            final ArrayList<Buddy> phoneBookBuddies = new ArrayList<>();

            Cursor cursor = null;
            try {
                ContentResolver contentResolver = c.getContentResolver();
                cursor = contentResolver.query(PhonebookPadContract.contentUri,
                        ChatHelper.BUDDY_TYPE_PROJECTION, null, null, null);
                // A phone book read error is logged and the buddies collected before it are kept.
                // The cursor is closed in finally whether or not the loop failed.
                if (cursor != null) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        // Column 0 of the projection holds the numeric id, turned into the string
                        // key the loader takes. Ids with no stored buddy yield null and are
                        // skipped.
                        Buddy buddy = ChatHelper.loadBuddy(contentResolver, "" + cursor.getLong(0));
                        if (buddy != null) {
                            phoneBookBuddies.add(buddy);
                        }
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception ignored) {
                    }
                }
            }

            final ArrayList<Buddy> recentBuddies = new ArrayList<>();
            Cursor recentCursor = c.getContentResolver().query(RecentPadContract.contentUri.buildUpon()
                            .build(), RecentChatsFragment.RECENT_PROJECTION, null, null,
                    null);
            // Rows are visited in the provider's order, since the query passes no sort order.
            // Column 0 of each row is read as the buddy id.
            recentCursor.moveToFirst();
            while (!recentCursor.isAfterLast()) {
                String id = String.valueOf(recentCursor.getLong(0));
                // skip reserved ids
                if (!TextUtils.isEmpty(id)
                        && !id.equals("10003")
                        && !id.startsWith("-")) {

                    Buddy buddy = BuddyListManager.getBuddy(
                            c.getContentResolver(), id);
                    if (buddy != null) {
                        recentBuddies.add(buddy);
                    }
                }
                recentCursor.moveToNext();
            }
            recentCursor.close();

            // Example: recent A, B and phone book B, C, 10003 give A, B, C. The merge repeats the
            // reserved-id check because phone book ids were not filtered while they were read.
            final ArrayList<Buddy> buddies = new ArrayList<>(recentBuddies);
            for (Buddy b : phoneBookBuddies) {
                String id = b.getId();
                if (!TextUtils.isEmpty(id)
                        && !id.equals("10003")
                        && !id.startsWith("-")) {
                    if (!buddies.contains(b)) {
                        buddies.add(b);
                    }
                }
            }
            // postValue is needed because this runs off the main thread. The observer then
            // receives the list on the main thread.
            liveData.postValue(buddies);

        }


        /**
         * Base adapter for the buddy rows. Each row is an ItemViewHolder whose payload holds the
         * BuddyViewHolder with the actual views. Stable ids are enabled, but the id is just the
         * position.
         */
        static class BuddyListAdapter extends RecyclerView.Adapter {

            private final LayoutInflater inflater;
            private ArrayList<Buddy> buddies = new ArrayList<>();


            public BuddyListAdapter(FragmentActivity a) {
                setHasStableIds(true);
                inflater = LayoutInflater.from(a);
            }

            /**
             * Keeps the passed list itself rather than a copy and redraws every row. Later changes
             * to that list show up in the adapter without any notification.
             */
            public final void setBuddies(ArrayList<Buddy> buddies) {
                this.buddies = buddies;
                notifyDataSetChanged();
            }

            @Override
            public final void onBindViewHolder(
                    @NonNull RecyclerView.ViewHolder holder, int position) {
                // Every holder comes from onCreateViewHolder with a BuddyViewHolder payload, and
                // both casts depend on that.
                ItemViewHolder vh = (ItemViewHolder) holder;
                final Buddy b = buddies.get(position);
                BuddyViewHolder ph = (BuddyViewHolder) vh.payload;

                ph.nameView.setText(b.getDisplayName());

                // Avatars load from Config.cdnCrHost plus the buddy's relative image path and are
                // cropped to a circle, with the default avatar as placeholder. An empty path loads
                // the default avatar directly.
                String imgUrl = b.getImageUrl();
                if (TextUtils.isEmpty(imgUrl)) {
                    Glide.with(ph.avatarView)
                            .load(R.mipmap.avatar_unknown_default_small).circleCrop()
                            .into(ph.avatarView);
                } else {
                    Glide.with(ph.avatarView)
                            .load(Config.cdnCrHost + imgUrl)
                            .circleCrop().placeholder(R.mipmap.avatar_unknown_default_small)
                            .into(ph.avatarView);
                }

            }

            @Override
            @NonNull
            public final RecyclerView.ViewHolder onCreateViewHolder(
                    @NonNull ViewGroup parent, int typ) {
                final View view = inflater.inflate(R.layout.sub_select_item, parent, false);
                BuddyViewHolder ph = new BuddyViewHolder(view);
                ItemViewHolder vh = new ItemViewHolder(view);
                vh.payload = ph;

                // One listener is bound per holder, and it resolves the row when the tap happens,
                // so a recycled holder acts on the buddy currently bound to it.
                view.setOnClickListener(v -> onBuddySelected(this, vh));
                return vh;
            }


            @Override
            public final int getItemViewType(int p) {
                return 0;
            }

            @Override
            public final int getItemCount() {
                return buddies.size();
            }

            /**
             * Returns the position as the id, so a row's id changes whenever setBuddies reorders
             * the list.
             */
            @Override
            public final long getItemId(int i) {
                return i;
            }

            /**
             * A position of -1 means the holder is no longer bound to a row, and the tap is
             * ignored. Otherwise the fragment's text is sent to the tapped buddy, the chat room
             * with that buddy opens, and the picker closes. The cast requires the adapter to be a
             * SelectBuddyAdapter.
             */
            public static void onBuddySelected(BuddyListAdapter adapter, ItemViewHolder vh) {
                final int vhpos = vh.getBindingAdapterPosition();
                if (vhpos >= 0) {
                    final Buddy b = adapter.buddies.get(vhpos);

                    SelectBuddyAdapter sba = (SelectBuddyAdapter) adapter;

                    BuddyListManager.getInstance().sendMessage(sba.owner.getActivity(), b.getId(), sba.argument, true, null);
                    ChatNavigation.openChatRoom(sba.owner.getActivity(), b.getId());
                    sba.owner.dismiss();
                }
            }


        }

        /**
         * Adds the owning fragment and the text to send. The base click handler reads both fields.
         */
        static class SelectBuddyAdapter extends BuddyListAdapter {

            private final SelectBuddyFragment owner;
            private final String argument;

            public SelectBuddyAdapter(FragmentActivity a, SelectBuddyFragment owner, String argument) {
                super(a);
                this.owner = owner;
                this.argument = argument;
            }
        }

        /**
         * Looks up the avatar and name views once per row. It also starts loading the
         * loading_heart Lottie composition, handing a new LottieDrawable and the value 1 to
         * LottieResultListener.
         */
        private static final class BuddyViewHolder {

            public final ImageView avatarView;
            public final TextView nameView;

            public BuddyViewHolder(View view) {
                this.avatarView = (view.findViewById(android.R.id.icon));
                this.nameView = (view.findViewById(android.R.id.text1));
                Context animationContext = view.getContext();
                LottieDrawable loadingComposition = new LottieDrawable();
                LottieCompositionFactory.fromRawRes(animationContext, R.raw.loading_heart).addListener(
                        new LottieResultListener(loadingComposition, 1));


            }
        }

    }

    /**
     * Explains the notification permission and asks for POST_NOTIFICATIONS when the button is
     * tapped. dismiss is called both in the button path and when the permission result arrives.
     */
    public static class NotificationHintFragment extends DialogFragment {

        public static final int REQUEST_CODE = 0;

        // مغير لإدارة طلب الإذن والاستلام الناتج
        private ActivityResultLauncher<String> permissionLauncher;

        /**
         * registerForActivityResult must run here, while the fragment is being created, because
         * AndroidX rejects registration once the fragment has started. requireActivity() throws if
         * the fragment is not attached.
         */
        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requireActivity();

            // تهيئة المغير عند إنشاء المكون
            permissionLauncher = registerForActivityResult(
                    new ActivityResultContracts.RequestPermission(),
                    isGranted -> {
                        // إغلاق الـ Fragment بعد طلب الإذن
                        dismiss();
                    });
        }

        /**
         * requireDialog works here because DialogFragment creates its dialog before it inflates
         * the content view. The dialog window's status bar is also made transparent.
         */
        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // ضبط خلفية النافذة لتظل شفافة
            ShareUtils.setDialogDimAmount(requireDialog(), 0.65F);
            requireDialog().getWindow().setStatusBarColor(Color.TRANSPARENT);
            return inflater.inflate(R.layout.dialog_notification_hint, container, false);
        }

        @Override
        public final void onViewCreated(
                @NonNull View view,
                Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // معالجة حدث الضغط على الزر
            view.findViewById(android.R.id.button1)
                    .setOnClickListener(v -> grantNotificationPermission(this));

        }

        @Override
        public final void onResume() {
            super.onResume();
        }

        /**
         * Launches the system permission request, then writes false in the "rxs" preferences and
         * closes the dialog. The preference key is the "notify_perm" text followed by the user's
         * number from UserPrefs.getHiNo. The write does not wait for the user's answer, so the
         * stored flag is the same whether the permission is granted or refused.
         */
        public static void grantNotificationPermission(NotificationHintFragment fragment) {
            // طلب إذن الإشعارات عبر المغير
            fragment.permissionLauncher.launch("android.permission.POST_NOTIFICATIONS");

            final Activity a = fragment.getActivity();
            // حفظ الإعداد في التفضيلات
            final android.content.SharedPreferences sp = a.getSharedPreferences(
                    "rxs",
                    Context.MODE_PRIVATE);
            sp.edit()
                    .putBoolean(
                            ImageLoadOptions.newBuilder("notify_perm").append(UserPrefs.getHiNo(a)).toString(),
                            false)
                    .apply();
            fragment.dismiss();

        }
    }

    /// MessageMenuFragment

    public static class MessageMenuFragment extends DialogFragment {

        public static final int REQUEST_CODE = 0;

        /**
         * Requests storage write access. A grant runs saveImage, while a refusal does nothing and
         * leaves the menu open.
         */
        private ActivityResultLauncher<String> permissionLauncher;
        /**
         * Message data from argument "d": index 0 is the buddy id, 1 the message text, 2 a flag
         * that picks the extended option list, 3 the timestamp, and 4 the flag passed on to the
         * details view.
         */
        private String[] messageArgs;
        /**
         * Loaded in onViewCreated from index 0. It is used for the system-buddy check and as the
         * chat id when deleting.
         */
        private Buddy buddy;

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            permissionLauncher = registerForActivityResult(
                    new ActivityResultContracts.RequestPermission(),
                    result -> {
                        if (result) {
                            saveImage();
                        }
                    });
        }

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            return inflater.inflate(R.layout.dialog_message_item, container, false);
        }

        /**
         * Options are chosen in order: a system buddy gets only delete, a message whose index 2
         * flag is true gets the plus array, and any other gets the plain array. Slot 1 is then
         * relabelled from the message's source type, where 12 makes it favourite and 3 makes it
         * save. The click handler matches labels, so for a picture of type 3 the second entry
         * reads save, and tapping it reaches the save branch instead of copy.
         */
        @Override
        public final void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            requireDialog().getWindow().setLayout(
                    CommonUtils.dpToPx(360, getActivity()),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            requireDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

            messageArgs = getArguments().getStringArray("d");
            // getBuddy must return a buddy for this id, since isSystemBuddy is called on the
            // result directly.
            buddy = BuddyListManager.getBuddy(
                    getActivity().getContentResolver(), messageArgs[0]);

            final String text2 = messageArgs[1];
            final boolean me = Boolean.parseBoolean(messageArgs[2]);

            RecyclerView lv = view.findViewById(android.R.id.list);
            lv.setLayoutManager(new LinearLayoutManager(getActivity()));

            String[] opt;
            if (buddy.isSystemBuddy()) {
                opt = new String[]{getString(R.string.delete)};
            } else if (me) {
                opt = getResources().getStringArray(R.array.message_text_long_click_plus);
            } else {
                opt = getResources().getStringArray(R.array.message_text_long_click);
            }
            int iconId = IconUtils.getSourceType(text2);

            // The length check leaves the one-entry system-buddy list untouched, so its delete
            // option is never relabelled.
            if (opt.length > 1 && iconId == 12) {
                opt[1] = getString(R.string.favourite);
            } else if (opt.length > 1 && iconId == 3) {
                opt[1] = getString(R.string.save);
            }

            MessageMenuAdapter a = new MessageMenuAdapter(opt);

            lv.setAdapter(a);
        }

        private void saveImage() {
            String file = messageArgs[1];
            StringBuilder path = new StringBuilder().append(Config.cacheDir);
            try {
                file = file.substring(4);
            } catch (Exception e) {
                e.printStackTrace();
            }
            file = path.append(file).toString();

            final File f = new File(file);
            // An existing file goes to ShareUtils.launchViewer with its name plus ".jpg" and a
            // SaveResultCallback for this fragment, and the menu stays open. A missing file shows
            // a hint and closes the menu.
            if (f.exists()) {
                String filename = f.getName() + ".jpg";
                ShareUtils.launchViewer(getActivity(), new SaveResultCallback(this),
                        new File(file),
                        filename,
                        false);
            } else {
                AppUtils.showToast(R.string.click_to_see_first, getActivity());
                dismiss();
            }
        }

        /**
         * The item layout's root must itself be a TextView, because the holder casts the whole
         * item view.
         */
        static final class MessageMenuHolder extends RecyclerView.ViewHolder {
            public final TextView label;

            public MessageMenuHolder(View itemView) {
                super(itemView);
                label = (TextView) itemView;
            }

        }

        /**
         * An inner class, so it can reach the fragment's arguments, buddy and launcher through
         * fragment().
         */
        final class MessageMenuAdapter extends RecyclerView.Adapter {

            private final String[] menuItems;

            public MessageMenuAdapter(String[] items) {
                menuItems = items;
            }

            @NonNull
            @Override
            public final RecyclerView.ViewHolder onCreateViewHolder(
                    @NonNull ViewGroup parent, int viewType) {
                // Uses the fragment's layout inflater. One listener per holder resolves the tapped
                // label when the tap happens.
                final View view = getLayoutInflater().inflate(R.layout.menu_list_item, parent, false);
                final MessageMenuHolder vh = new MessageMenuHolder(view);
                view.setOnClickListener(v -> onMenuItemClick(this, vh));
                return vh;
            }

            @Override
            public final void onBindViewHolder(
                    @NonNull RecyclerView.ViewHolder holder, int position) {
                MessageMenuHolder mh = (MessageMenuHolder) holder;

                mh.label.setText(menuItems[position]);

            }

            @Override
            public final int getItemCount() {
                return menuItems.length;
            }

            private MessageMenuFragment fragment() {
                return MessageMenuFragment.this;
            }

            /**
             * Ignores taps on holders that are no longer bound (position -1). Every branch works
             * on the message text at index 1 of messageArgs. The save branch does not close the
             * menu itself, while each other branch that matches closes it.
             */
            public static void onMenuItemClick(MessageMenuAdapter adapter, MessageMenuHolder mh) {
                final int vhpos = mh.getBindingAdapterPosition();
                if (vhpos >= 0) {
                    final String m = adapter.fragment().messageArgs[1];
                    final String which = adapter.menuItems[vhpos];

                    // Menu items are matched by their label text, not by position, against the
                    // entries of the resource arrays. Index 0 is details, 1 is copy and 2 is
                    // delete, and index 3 of the "plus" array is resend. Each label must stay
                    // distinct across these arrays, or an earlier branch captures the click.
                    if (TextUtils.equals(which, adapter.fragment().getResources().getStringArray(R.array.message_text_long_click)[0])) {
                        // The details dialog gets its own argument array in a different order: id,
                        // text, timestamp, then the index 4 flag.
                        final boolean me = Boolean.parseBoolean(adapter.fragment().messageArgs[4]);
                        final long ts = Long.parseLong(adapter.fragment().messageArgs[3]);

                        final FragmentActivity a = adapter.fragment().getActivity();
                        final String hid = adapter.fragment().messageArgs[0];

                        MessageDetailsFragment md = new MessageDetailsFragment();
                        Bundle args = new Bundle();
                        args.putStringArray("d", new String[]{hid, m,
                                String.valueOf(ts), String.valueOf(me)});
                        md.setArguments(args);
                        // Shown through the activity's fragment manager rather than a child
                        // manager of this fragment, so it outlives this menu's dismiss.
                        md.show(a.getSupportFragmentManager(), "msgDetailDlg");


                        adapter.fragment().dismiss();
                    } else if (TextUtils.equals(which, adapter.fragment().getResources().getStringArray(R.array.message_text_long_click)[1])) {

                        final Activity a = adapter.fragment().getActivity();
                        final Context c = adapter.fragment().getActivity();
                        final boolean me = Boolean.parseBoolean(adapter.fragment().messageArgs[4]);
                        final int iconId = IconUtils.getSourceType(m);
                        CharSequence text = m;


                        // Builds the copied text by message type. Type 0 copies the plain text
                        // with emoji replaced, except REM, LFT and ADM messages, which copy as
                        // empty. Type 1 copies a gift sentence worded for sender or receiver. Type
                        // 3 copies the new-picture label. Type 6 copies the text after its
                        // four-character prefix. Type 13 copies the prompt's display text, and any
                        // other type copies an empty string.
                        switch (iconId) {
                            case 0:
                                if (m.startsWith("REM")
                                        || m.startsWith("LFT")
                                        || m.startsWith("ADM")) {
                                    text = "";
                                } else {
                                    text = SmileyManager.replaceWithEmoji(c, m);
                                }
                                break;
                            case 1:
                                if (me) {
                                    text = c.getString(R.string.you_send_gift);
                                } else {
                                    text = c.getString(
                                            R.string.you_receive_gift,
                                            ChatSession.nickname);
                                }
                                break;
                            case 3:
                                text = c.getString(R.string.new_picture);
                                break;
                            case 6:
                                // If the text is shorter than four characters, the failed
                                // substring is ignored and the whole message is copied.
                                try {
                                    text = m.substring(4);
                                } catch (Exception ignored) {
                                }
                                break;

                            case 13:
                                text = PromptItem.fromCachedJson(m).getDisplayText(c);
                                break;


                            default:
                                text = "";
                        }
                        // An empty result still replaces the clipboard contents and still shows
                        // the copied message.
                        ClipboardManager clipboard = ((android.content.ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE));
                        clipboard.setPrimaryClip(android.content.ClipData.newPlainText("Copy", text));
                        AppUtils.showMessage(R.string.text_copied, a);


                        adapter.fragment().dismiss();
                    } else if (TextUtils.equals(which, adapter.fragment().getString(R.string.save))) {
                        // Checks WRITE_EXTERNAL_STORAGE first. The launcher is used only when the
                        // permission is missing, and saveImage then runs from its callback on a
                        // grant.
                        int result = ContextCompat.checkSelfPermission(adapter.fragment().getActivity(),
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (result == PackageManager.PERMISSION_GRANTED) {
                            adapter.fragment().saveImage();
                        } else {
                            adapter.fragment().permissionLauncher.launch(
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                    } else if (TextUtils.equals(which, adapter.fragment().getString(R.string.delete)) ||
                            TextUtils.equals(which, adapter.fragment().getResources().getStringArray(R.array.message_text_long_click)[2])) {
                        // Deletes by the loaded buddy's id and the timestamp at index 3. Both the
                        // system buddy's single delete option and the array's delete entry land
                        // here.
                        ChatHelper.deleteMessage(adapter.fragment().getActivity().getContentResolver(),
                                adapter.fragment().buddy.getId(),
                                Long.parseLong(adapter.fragment().messageArgs[3]));
                        adapter.fragment().dismiss();

                    } else if (TextUtils.equals(which, adapter.fragment().getString(R.string.favourite))) {
                        // A stamp message reads "W://STAMP" plus one separator, then the stamp name
                        // (pack_stamp); the name joins the collected stamps of the smiley panel.
                        if (m.length() > 10) SmileyPanel.StampViewModel.addRecent(
                                SmileyPanel.StampViewModel.getInstance(adapter.fragment().getActivity()), m.substring(10));
                        // The confirmation is a long toast with vertical-centre gravity, and the
                        // menu closes right after it is shown.
                        Toast toast = Toast.makeText(adapter.fragment().getActivity(), adapter.fragment().getString(R.string.action_add_favourite), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.show();
                        adapter.fragment().dismiss();

                    } else if (TextUtils.equals(which, adapter.fragment().getResources().getStringArray(R.array.message_text_long_click_plus)[3])) {
                        final FragmentActivity a = adapter.fragment().getActivity();
                        final long ts = Long.parseLong(adapter.fragment().messageArgs[3]);
                        // The failed message is sent again for the current chat. A failure is
                        // logged, and the menu closes either way.
                        try {
                            ChatSession.getInstance(a).requestStatus(ts);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        adapter.fragment().dismiss();
                    }
                }
            }
        }
    }

    /**
     * Shows three lines for one message: its type, its sender and its time. They come from the
     * argument array that the menu's details branch builds.
     */
    public static class MessageDetailsFragment extends DialogFragment {

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.dialog_message_details, container, false);

        }

        @Override
        public final void onViewCreated(
                @NonNull View view,
                Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog spans the width and wraps
            // its height. The window background is transparent.
            requireDialog().getWindow().setLayout(-1, -2);
            requireDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

            Bundle args = getArguments();
            String[] strings = args.getStringArray("d");
            Buddy buddy = BuddyListManager.getBuddy(
                    getActivity().getContentResolver(), strings[0]);

            final String m = strings[1];
            final long ts = Long.parseLong(strings[2]);
            final boolean me = Boolean.parseBoolean(strings[3]);

            TextView tv = view.findViewById(R.id.text1);
            int typeRes;
            if (m.startsWith("g://")) {
                typeRes = R.string.type_gift;
            } else if (m.startsWith("p://")) {
                typeRes = R.string.type_pic;
            } else if (m.startsWith("G://") || m.startsWith("T://")) {
                typeRes = R.string.gif;
            } else if (m.startsWith("w://") || m.startsWith("W://STAMP")) {
                typeRes = R.string.plugin_animation;
            } else if (m.startsWith("t://")) {
                typeRes = R.string.category_notification;
            } else if (m.startsWith("c://")) {
                String mm;
                try {
                    mm = m.substring(4);
                } catch (Exception ignored) {
                    mm = m;
                }
                String[] sections = mm.split("/");
                if (sections.length > 1) {
                    if (sections[1].equals("0")) {
                        typeRes = R.string.call_video;
                    } else {
                        typeRes = R.string.call_audio;
                    }
                } else {
                    typeRes = R.string.type_chat;
                }
            } else {
                typeRes = R.string.type_chat;
            }
            String text = getString(R.string.msg_details_type, getString(typeRes));
            tv.setText(text);
            tv = view.findViewById(R.id.text2);
            // The sender is the localized "me" text when the flag is true, otherwise the buddy's
            // display name. A message with a false flag therefore needs a stored buddy for the id.
            String text2 = getString(R.string.msg_details_from, (me) ? getString(R.string.msg_details_me) : buddy.getDisplayName());
            tv.setText(text2);

            tv = view.findViewById(R.id.text3);
            // A negative timestamp is shown as its absolute value, so both signs format the same
            // moment.
            text = getString(R.string.msg_details_time,
                    DateUtils.formatDateTime(
                            getContext(),
                            (ts < 0) ? -ts : ts,
                            524309));

            tv.setText(text);
        }
    }

    /**
     * Lists blocked users fetched through AbListFetcher. Tapping one opens that user's profile and
     * closes the list.
     */
    public static class BlockListFragment extends DialogFragment {

        public static final int REQUEST_CODE = 0;

        // مصفوفة حية لتخزين بيانات قائمة الحظر، بما في ذلك حالة الخطأ
        private final MutableLiveData<Pair<Integer, ArrayList<String[]>>> blockListData = new MutableLiveData<>();


        /**
         * The context is captured on the main thread before the task starts, so the loader never
         * calls getContext() from the executor.
         */
        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            final Context appContext = getContext();
            // تنفيذ عملية تحميل قائمة الحظر من الخلفية
            Config.executor.execute(() -> loadBlockList(this, appContext));
        }

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.dialog_block_list, container, false);
        }

        @Override
        public final void onViewCreated(
                @NonNull View view,
                Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // The window is sized only when it exists: the screen width less 40dp by a fixed
            // 320dp, with a transparent background.
            Window window = requireDialog().getWindow();
            if (window != null){
                window.setBackgroundDrawable(new ColorDrawable(0));
                window.setLayout(
                        AppUtils.getScreenWidth(getActivity()) - CommonUtils.dpToPx(40, getActivity()),
                        CommonUtils.dpToPx(320, getActivity()));
            }

            TextView tvTitle = view.findViewById(R.id.tv_title);
            tvTitle.setText(R.string.block_list);
            view.findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());

            final TextView hintText = view.findViewById(android.R.id.hint);
            RecyclerView rv = view.findViewById(R.id.rv_member_list);
            rv.setLayoutManager(new LinearLayoutManager(getContext()));
            final FragmentActivity a = getActivity();

            BlockListAdapter adapter = new BlockListAdapterOwner(a, this);
            rv.setAdapter(adapter);


            // The hint shows the refreshing label until the observer receives the first result.
            // ChangeObserver receives this fragment, the hint, the adapter and mode 0.
            hintText.setText(R.string.pull_to_refresh_refreshing_label);
            blockListData.observe(getViewLifecycleOwner(), new ChangeObserver(this, hintText, adapter, 0));
        }

        /**
         * Runs on the executor. A list, even an empty one, is posted with code 0 and then passed
         * to BuddyListManager.loadFriends. A null result posts code -1 with no rows. The post
         * comes before loadFriends, so the rows can appear while that call is still running.
         */
        public static void loadBlockList(BlockListFragment fragment, Context context) {


            final ArrayList<String[]> blockedUserList = AbListFetcher.fetchAll(context);

            if (blockedUserList != null) {
                fragment.blockListData.postValue(
                        new Pair<>(0, blockedUserList));
                BuddyListManager.loadFriends(context, blockedUserList);
            } else {
                fragment.blockListData.postValue(
                        new Pair<>(-1, null));
            }
        }

        static final class BlockItemHolder extends RecyclerView.ViewHolder {

            public final ImageView avatarView;
            public final TextView nameView;

            public BlockItemHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(android.R.id.text1);
                avatarView = itemView.findViewById(android.R.id.icon);
            }

        }

        /**
         * Each item is a String[] whose index 0 is the user id, 1 the name and 2 the relative
         * avatar path.
         */
        static class BlockListAdapter extends RecyclerView.Adapter {

            private final LayoutInflater inflater;
            private ArrayList<String[]> items = new ArrayList<>();

            public BlockListAdapter(FragmentActivity a) {
                setHasStableIds(true);

                inflater = LayoutInflater.from(a);
            }

            public final void setItems(ArrayList<String[]> items){
                this.items = items;
                notifyDataSetChanged();
            }

            /**
             * Same avatar rule as the buddy list: an empty path loads the default avatar. Here a
             * loaded CDN avatar also cross-fades in.
             */
            @Override
            public final void onBindViewHolder(
                    @NonNull RecyclerView.ViewHolder holder, int position) {
                BlockItemHolder bh = (BlockItemHolder) holder;
                String[] data = items.get(position);

                bh.nameView.setText(data[1]);
                if (TextUtils.isEmpty(data[2])) {
                    Glide.with(bh.avatarView)
                            .load(R.mipmap.avatar_unknown_default_small).circleCrop()
                            .into(bh.avatarView);

                } else {
                    Glide.with(bh.avatarView)
                            .load(Config.cdnCrHost + data[2])
                            .placeholder(R.mipmap.avatar_unknown_default_small)
                            .transition(DrawableTransitionOptions.withCrossFade()).circleCrop()
                            .into(bh.avatarView);
                }

            }

            @NonNull
            @Override
            public final BlockItemHolder onCreateViewHolder(
                    @NonNull ViewGroup parent, int viewType) {
                View v = inflater
                        .inflate(R.layout.item_block_list, parent, false);
                BlockItemHolder bh = new BlockItemHolder(v);
                // The name's horizontal gravity follows the parent's layout direction, right in
                // RTL and left otherwise, and it is vertically centred either way.
                int gravity = (ViewCompat.getLayoutDirection(parent) == View.LAYOUT_DIRECTION_RTL) ?
                        Gravity.RIGHT : Gravity.LEFT;
                bh.nameView.setGravity(Gravity.CENTER_VERTICAL | gravity);
                v.setOnClickListener(clicked -> onBlockItemClick(this, bh));
                return bh;
            }

            @Override
            public final int getItemCount() {
                return items.size();
            }

            /**
             * The stable id is the hash of the user id, so a row keeps its id across setItems when
             * only the order changes. Position -1 maps to 0 instead of indexing the list.
             */
            @Override
            public final long getItemId(int position) {
                if (position == -1) {
                    return 0;
                }
                return items.get(position)[0].hashCode();
            }

            /**
             * Ignores unbound holders (-1). Otherwise it opens the profile of the row's user id,
             * passing 5 as the first argument, and closes the list. The cast requires the adapter
             * to be a BlockListAdapterOwner.
             */
            public static void onBlockItemClick(BlockListAdapter adapter, BlockItemHolder bh) {
                final int vhpos = bh.getBindingAdapterPosition();
                if (vhpos >= 0) {
                    final String[] data = adapter.items.get(vhpos);
                    BlockListAdapterOwner blistadapter = (BlockListAdapterOwner) adapter;
                    ChatNavigation.openUserProfile(
                            5, blistadapter.owner.getActivity(),
                            data[0]);
                    blistadapter.owner.dismiss();

                }
            }

        }

        /**
         * Adds the owning fragment, so a row tap can open the profile from its activity and then
         * dismiss it.
         */
        static class BlockListAdapterOwner extends BlockListAdapter {

            private final BlockListFragment owner;
            public BlockListAdapterOwner(FragmentActivity a, BlockListFragment owner) {
                super(a);
                this.owner = owner;
            }

        }

    }

    /**
     * Shows the daily bonus status and lets the user claim it. The status request runs when the
     * dialog opens, and a tap on OK either sends the check-in request or closes the dialog.
     */
    public static class DailyBonusFragment extends DialogFragment {

        public static final int REQUEST_CODE = 0;


        /**
         * Status from loadBonusInfo: {0, can, bonus, ts} on success, otherwise {code, ts}, or
         * {code} when no ts came back.
         */
        private final MutableLiveData<long[]> bonusData = new MutableLiveData<>();
        /**
         * Check-in outcome from handleCheckIn, in the same shapes: {0, ap, pts, ts} on success,
         * otherwise {code, ts} or {code}.
         */
        private final MutableLiveData<long[]> checkInData = new MutableLiveData<>();

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Config.executor.execute(() -> loadBonusInfo(this));
        }


        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.rm_dialog_daily_bonus, container, false);
        }

        @Override
        public final void onViewCreated(
                @NonNull View view,
                Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            requireDialog().getWindow().setLayout(-1, -2);

            final View btnOK = view.findViewById(R.id.bt_ok);
            btnOK.setOnClickListener(v -> onConfirmClick(DailyBonusFragment.this));

            final TextView title = view.findViewById(R.id.tv_title);

            // Both observers are tied to the view lifecycle. ChangeObserver receives this
            // fragment, the title, the OK button and mode 1. BonusObserver receives this fragment
            // and mode 1.
            bonusData.observe(getViewLifecycleOwner(), new ChangeObserver(this, title, btnOK, 1));


            checkInData.observe(getViewLifecycleOwner(), new BonusObserver(this, 1));
        }

        /**
         * Decides from the last status. Before a status arrives (null), or after a failed request,
         * the tap just closes the dialog. On success, a can value of 1 starts the check-in on the
         * executor, 0 shows the already-claimed message and closes, and any other value closes.
         * Example: {0, 1, 50, 1234} starts a check-in, while {0, 0, 50, 1234} shows the message.
         */
        public static void onConfirmClick(DailyBonusFragment fragment) {
            long[] result = fragment.bonusData.getValue();
            if (result != null) {
                if (result[0] == 0) {
                    if (result[1] == 1) {
                        final Context appContext = fragment.getContext();
                        // requestPending blocks repeated taps from firing a second request until
                        // handleCheckIn finishes. It is set on the main thread and cleared on the
                        // executor thread.
                        if (!fragment.requestPending) {
                            fragment.requestPending = true;
                            Config.executor.execute(() -> handleCheckIn(fragment, appContext));
                        }
                    } else if (result[1] == 0) {
                        AppUtils.showToast(R.string.ch_error_already_signed, fragment.getActivity());
                        fragment.dismiss();
                    } else {
                        fragment.dismiss();
                    }
                } else {
                    fragment.dismiss();
                }
            } else {
                fragment.dismiss();
            }
        }

        /**
         * Sends ActionRequest(1) synchronously on the executor thread. A result of 0 reads can,
         * bonus and ts from the reply, with defaults 0, 0 and -1. Any other result keeps only the
         * code and, when present, ts.
         */
        public static void loadBonusInfo(DailyBonusFragment fragment) {
            final ApiRequest a = new ActionRequest(1);
            final int result = a.execute();
            // Without a reply (no network or session) the response is absent and reads as empty.
            final JSONObject data = a.response != null ? a.response : new JSONObject();
            if (result == 0) {
                final int enabled = data.optInt("can", 0);
                final int bonus = data.optInt("bonus", 0);
                final long ts = data.optLong("ts", -1);
                fragment.bonusData.postValue(new long[]{result, enabled, bonus, ts});
            } else {
                final long ts = data.optLong("ts", -1);
                if (ts != -1) {
                    fragment.bonusData.postValue(new long[]{result, ts});
                } else {
                    fragment.bonusData.postValue(new long[]{result});
                }
            }
        }

        /**
         * Sends ActionRequest(2) synchronously on the executor thread. On success or failure the
         * outcome is posted to checkInData, and requestPending is cleared last so that another tap
         * can retry.
         */
        public static void handleCheckIn(DailyBonusFragment fragment, Context appContext) {

            final ApiRequest a = new ActionRequest(2);

            final int result = a.execute();
            final JSONObject data = a.response != null ? a.response : new JSONObject();

            if (result == 0) {
                final int bonus = data.optInt("ap", 0);
                final int points = data.optInt("pts", -1);
                long ts = data.optLong("ts", -1);
                // A missing pts reads as -1 and skips both the server time update and the saved
                // timestamp. Otherwise pts goes to ChatSession.trySetServerTime together with the
                // reply's ts, or ChatHelper.now() when ts is missing. The current wall-clock time
                // is then saved under "corgdb" in the "srxRmt" preferences, and a preferences
                // error is ignored.
                if (points != -1) {
                    ChatSession.trySetServerTime(points, (ts == -1) ? ChatHelper.now() : ts);
                    try {
                        SharedPreferences sp = appContext
                                .getSharedPreferences("srxRmt", Context.MODE_PRIVATE);
                        sp.edit().putLong("corgdb", System.currentTimeMillis()).apply();
                    } catch (Exception ignored) {
                    }
                }

                fragment.checkInData.postValue(new long[]{result, bonus, points, ts});
            } else {
                long ts = data.optLong("ts", -1);
                if (ts != -1) {
                    fragment.checkInData.postValue(new long[]{result, ts});
                } else {
                    fragment.checkInData.postValue(new long[]{result});
                }
            }
            fragment.requestPending = false;
        }

        /**
         * Guard against overlapping check-in requests, set in onConfirmClick and cleared at the
         * end of handleCheckIn.
         */
        private boolean requestPending = false;

    }
}
