/*
 * Shows a bottom dialog for sending a gift: the user pages through grids of gifts, picks a
 * recipient from one popup list and a count from another, then taps send. The gift list sits in a
 * static MutableLiveData shared by every instance, and loadGiftList fills it from the server
 * reply; the recipient list is mapped from the chat room's user list. Gift, recipient and popup
 * clicks reach static methods here through ClickDispatcher and NumClickListener, which write the
 * choice into selectedGiftId, selectedPos, selectedUserId and sendNum. sendGift reads those fields
 * and hands them to the hosting chat-room activity. Two flags stop each popup from opening again
 * while it is showing.
 */
package app.ui.listeners;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.voice.chatroom.R;

import app.net.ApiRequest;
import app.provider.ActionClickListener;
import app.provider.BackgroundTask;
import app.provider.ResultObserver;
import app.chatroom.callback.ChatRoomUtils;
import util.ImageLoadOptions;

import com.dorraro.voice.BaseChatRoomActivity;
import com.dorraro.voice.ChatRoomManager;
import com.velbetro.sayhi.ChatHelper;
import com.velbetro.sayhi.Config;

import common.customview.PagerIndicatorWaterView;

import animation.AppUtils;
import animation.CommonUtils;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class GiftDialogFragment extends androidx.fragment.app.DialogFragment {
    public static final int INITIAL_PAGE = 0;
    /**
     * Static, so the fetched list outlives this dialog and is shared by every instance; onCreate
     * only requests it while it holds no value.
     */
    private static final MutableLiveData<ArrayList<GiftItem>> giftListData = new MutableLiveData<>();

    /**
     * Set while the recipient popup is showing so repeated taps do not open a second one; cleared
     * when a recipient is picked or by the reset methods.
     */
    private boolean peoplePopupShown = false;
    /**
     * Same guard for the count popup; cleared when a count is picked or by the reset methods.
     */
    private boolean numPopupShown = false;

    /**
     * Recipient list mapped from the chat room's user list; GiftUserAdapter takes its current
     * value as the popup's starting data.
     */
    private LiveData liveData;

    private ViewPager2 viewPager;
    private ImageView giftIcon;
    private TextView nameView;
    private TextView numView;
    private View tagView;

    /**
     * Null until updateUsers picks a default or the user picks a recipient; sendGift refuses to
     * send while it is empty.
     */
    private String selectedUserId = null;
    /**
     * Starts at 1 to match the count label set in onViewCreated.
     */
    private int sendNum = 1;
    /**
     * Empty rather than null, so GiftItemAdapter can call equals on it before any gift is chosen.
     */
    private String selectedGiftId = "";
    /**
     * True until updateUsers has handled its first list; only that first call sets a default
     * recipient.
     */
    private boolean loading;
    /**
     * Position of the chosen gift within its page, -1 for none; a position alone is ambiguous
     * across pages, so binding also compares selectedGiftId.
     */
    private int selectedPos = -1;
    /**
     * Created the first time the recipient popup opens and kept afterwards, so updateUsers can
     * refresh it.
     */
    private GiftUserAdapter userAdapter = null;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), R.style.BottomDialog);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gift_dialog_bottom, container, false);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A load that fails posts nothing and leaves the value null, so the next dialog asks
        // again.
        if (giftListData.getValue() == null) {
            Config.executor.execute(new BackgroundTask(1));
        }
        ChatRoomManager manager = ChatRoomManager.getInstance(getActivity(), false);
        // Transformations.map runs ContactListMapper only while liveData has an active observer,
        // and maps again each time the room's user list changes.
        liveData = Transformations.map(manager.getUserList(), new ContactListMapper(this, manager));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT: full width, height fitted to the content.
        requireDialog().getWindow().setLayout(-1, -2);
        // 80 is Gravity.BOTTOM, so the dialog sits at the bottom of the screen.
        requireDialog().getWindow().setGravity(80);

        TextView tvpoints = view.findViewById(R.id.tv_points);
        StringBuilder sb = ImageLoadOptions.newBuilder("");
        // getClass() throws NullPointerException when no service is returned; its result is
        // unused.
        ChatRoomUtils.getService().getClass();
        long points = ChatHelper.pendingCount;
        tvpoints.setText(sb.append(points).toString());

        LinearLayout peopleLayout = view.findViewById(R.id.people_ll);
        peopleLayout.setOnTouchListener(new ModeTouchListener(this));
        // Type 2 makes ClickDispatcher call showPeoplePopup with this layout as the popup's
        // anchor.
        peopleLayout.setOnClickListener(new ClickDispatcher(2, this, peopleLayout));

        nameView = view.findViewById(R.id.tvname_select);
        giftIcon = view.findViewById(R.id.iv_select);
        tagView = view.findViewById(R.id.iv_tag);

        numView = view.findViewById(R.id.numsend_select_tv);
        numView.setText(getString(R.string.multiply, 1));

        TextView sendButton = view.findViewById(R.id.tv_send);
        sendButton.setOnClickListener(new ClickHandler(this, 0));

        // Fixed count options for the count popup; they are stored as boxed Integers, which
        // NumAdapter casts back.
        ArrayList nums = new ArrayList();
        nums.add(1);
        nums.add(7);
        nums.add(17);
        nums.add(77);
        nums.add(777);

        numView.setOnTouchListener(new ReleaseTouchListener(this));
        // Type 3 falls into ClickDispatcher's default branch, which opens the count popup with
        // these options.
        numView.setOnClickListener(new ClickDispatcher(3, this, nums));

        viewPager = view.findViewById(R.id.vp2);
        viewPager.setCurrentItem(INITIAL_PAGE);

        // Pages start empty; the pager shows nothing until setPages is called.
        GiftPageAdapter pageAdapter = new GiftPageAdapter(getActivity());
        viewPager.setAdapter(pageAdapter);

        PagerIndicatorWaterView indicator = view.findViewById(R.id.vp_indicator);
        indicator.setIndicatorColor(-3223081);
        indicator.setVisibility(View.GONE);

        // Tied to the view lifecycle so observation stops when the view is destroyed; a list
        // already loaded is delivered at once.
        giftListData.observe(getViewLifecycleOwner(), new PageIndicatorObserver(pageAdapter, indicator));
        viewPager.registerOnPageChangeCallback(new IndicatorPageCallback(indicator));

        TextView getMoney = view.findViewById(R.id.tv_get_more);
        // Flag 8 is Paint.UNDERLINE_TEXT_FLAG; OR-ing it keeps the existing paint flags.
        getMoney.setPaintFlags(getMoney.getPaintFlags() | 8);
        getMoney.setOnClickListener(new ActionClickListener(this, 1));

        // Set before observing, since an existing value is delivered as soon as an observer is
        // attached; updateUsers uses the flag to pick a default recipient once.
        loading = true;
        liveData.observe(getViewLifecycleOwner(), new ResultObserver(this, 1));
    }

    /**
     * Opens the count popup under the count label, sized to fit every option, unless one is
     * already showing.
     */
    public static void showNumPopup(GiftDialogFragment fragment, ArrayList nums) {
        if (!fragment.numPopupShown) {
            FragmentActivity activity = fragment.getActivity();
            View anchor = fragment.numView;
            int size = nums.size();
            View content = LayoutInflater.from(activity).inflate(R.layout.gift_popupwindow_num, null);
            // Width follows the anchor so the list lines up with the label.
            int width = anchor.getWidth();
            // 40 dp per row plus 6 dp; with the five options that is 5*40+6 = 206 dp, converted to
            // pixels.
            int height = CommonUtils.dpToPx((size * 40) + 6, activity);
            PopupWindow popup = new PopupWindow(content, width, height, false);
            popup.setOutsideTouchable(true);
            RecyclerView recyclerView = content.findViewById(R.id.textNumRV);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            // Created as an inner instance of this fragment so the adapter can reach its selection
            // state.
            NumAdapter adapter = fragment.new NumAdapter(nums, popup);
            recyclerView.setAdapter(adapter);
            // This decoration leaves out the divider after the last row.
            androidx.recyclerview.widget.DividerItemDecoration divider = new DividerDecoration(activity);
            divider.setDrawable(androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.gift_divider_custom));
            recyclerView.addItemDecoration(divider);
            // The offsets are in pixels, not dp, and place the popup 5 pixels below the anchor.
            popup.showAsDropDown(anchor, 0, 5);
            fragment.numPopupShown = true;
            popup.setOnDismissListener(new DismissHandler(fragment, 0));
        }
    }

    /**
     * Opens the recipient list under the recipient row at a fixed 250 dp height, unless it is
     * already showing.
     */
    public static void showPeoplePopup(GiftDialogFragment fragment, LinearLayout anchor) {
        if (!fragment.peoplePopupShown) {
            FragmentActivity activity = fragment.getActivity();
            View content = LayoutInflater.from(activity).inflate(R.layout.gift_popupwindow_people, null);
            int width = anchor.getWidth();
            int height = CommonUtils.dpToPx(250, activity);
            PopupWindow popup = new PopupWindow(content, width, height, false);
            popup.setOutsideTouchable(true);
            RecyclerView recyclerView = content.findViewById(R.id.textPicsRV);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            // A new adapter is made on each opening, starting from liveData's current value, and
            // stored so updateUsers can push later lists into it.
            fragment.userAdapter = fragment.new GiftUserAdapter(activity, popup);
            recyclerView.setAdapter(fragment.userAdapter);
            popup.showAsDropDown(anchor, 0, 5);
            fragment.peoplePopupShown = true;
            popup.setOnDismissListener(new PopupDismissListener(fragment));
        }
    }

    /**
     * Refreshes the popup adapter if one exists; on the first call only, it also fills the header
     * with the first entry as the default recipient.
     */
    public static void updateUsers(GiftDialogFragment fragment, ArrayList users) {
        if (fragment.userAdapter != null) {
            fragment.userAdapter.setUsers(users);
        }
        // Cleared even for an empty or null list, so a later non-empty list does not pick a
        // default.
        if (fragment.loading) {
            fragment.loading = false;
            if (users != null && users.size() > 0) {
                GiftEntry first = (GiftEntry) users.get(0);
                fragment.nameView.setText(first.name);
                com.bumptech.glide.Glide.with(fragment).load(first.iconUrl).circleCrop().into(fragment.giftIcon);
                // The entry's first field is what later goes to the chat room as the recipient id.
                fragment.selectedUserId = first.giftId;
                if (!TextUtils.isEmpty(first.tag)) {
                    fragment.tagView.setVisibility(View.VISIBLE);
                } else {
                    fragment.tagView.setVisibility(View.GONE);
                }
            } else {
                // With no users, the header keeps its text and image and selectedUserId stays
                // null, so sendGift will ask for a user.
                fragment.tagView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fetches the gift keys for the current account and device language with a blocking request,
     * turns each into a GiftItem and posts the list.
     */
    public static void loadGiftList() {
        Locale locale = Locale.getDefault();
        GiftListRequest request = new GiftListRequest(ChatRoomUtils.getAccountId(), locale.getLanguage());
        int code = request.execute();
        // Only result code 0 is parsed; any other code leaves the shared list unchanged.
        if (code == 0) {
            try {
                // The reply's d field must be an array of key strings.
                JSONArray jsonArray = request.response.getJSONArray("d");
                ArrayList<GiftItem> list = new ArrayList<>(jsonArray.length());
                for (int i = 0; i < jsonArray.length(); i++) {
                    String key = jsonArray.getString(i);
                    list.add(new GiftItem(key));
                }
                // postValue may be called from a background thread, unlike setValue; observers
                // receive the list on the main thread.
                giftListData.postValue(list);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks the gift first and then the recipient, showing a toast for the first one missing,
     * then passes one recipient id, the gift id and the count to the host activity.
     */
    public static void sendGift(GiftDialogFragment fragment) {
        String giftId = fragment.selectedGiftId;
        if (TextUtils.isEmpty(giftId)) {
            AppUtils.showLongToastResOnUiThread(R.string.ch_error_please_select_gift, fragment.getActivity());
            return;
        }
        if (TextUtils.isEmpty(fragment.selectedUserId)) {
            AppUtils.showLongToastResOnUiThread(R.string.ch_error_please_select_user, fragment.getActivity());
        } else {
            String[] userIds = new String[]{fragment.selectedUserId};
            FragmentActivity activity = fragment.getActivity();
            // If the host is not a BaseChatRoomActivity, nothing is sent and no message is shown.
            if (activity instanceof BaseChatRoomActivity) {
                ((BaseChatRoomActivity) activity).applyMemberAction(fragment, userIds, giftId, fragment.sendNum);
            }
        }
    }

    public static void resetPeopleFlag(GiftDialogFragment fragment) {
        fragment.peoplePopupShown = false;
    }

    public static void resetNumPopup(GiftDialogFragment fragment) {
        fragment.numPopupShown = false;
    }

    /**
     * These static accessors and setters expose the fragment's private selection and view state to
     * the adapters and listeners.
     */
    static boolean isNumPopupShown(GiftDialogFragment fragment) {
        return fragment.numPopupShown;
    }

    static boolean isPeoplePopupShown(GiftDialogFragment fragment) {
        return fragment.peoplePopupShown;
    }

    static LiveData getLiveData(GiftDialogFragment fragment) {
        return fragment.liveData;
    }

    static int getSelectedPos(GiftDialogFragment fragment) {
        return fragment.selectedPos;
    }

    static String getSelectedGiftId(GiftDialogFragment fragment) {
        return fragment.selectedGiftId;
    }

    static ImageView getGiftIcon(GiftDialogFragment fragment) {
        return fragment.giftIcon;
    }

    static View getTagView(GiftDialogFragment fragment) {
        return fragment.tagView;
    }

    static TextView getNameView(GiftDialogFragment fragment) {
        return fragment.nameView;
    }

    static TextView getNumView(GiftDialogFragment fragment) {
        return fragment.numView;
    }

    static ViewPager2 getViewPager(GiftDialogFragment fragment) {
        return fragment.viewPager;
    }

    static void clearNumPopupShown(GiftDialogFragment fragment) {
        fragment.numPopupShown = false;
    }

    static void clearPeoplePopupShown(GiftDialogFragment fragment) {
        fragment.peoplePopupShown = false;
    }

    static void setSendNum(GiftDialogFragment fragment, int sendNum) {
        fragment.sendNum = sendNum;
    }

    static void setSelectedPos(GiftDialogFragment fragment, int selectedPos) {
        fragment.selectedPos = selectedPos;
    }

    static void setSelectedUserId(GiftDialogFragment fragment, String selectedUserId) {
        fragment.selectedUserId = selectedUserId;
    }

    static void setSelectedGiftId(GiftDialogFragment fragment, String selectedGiftId) {
        fragment.selectedGiftId = selectedGiftId;
    }

    /**
     * Request for the gift list; c carries the account id and lan the language code.
     */
    private static final class GiftListRequest extends ApiRequest {

        public GiftListRequest(String c, String lan) {
            super(true, true);
            params.put("c", c);
            params.put("lan", lan);
        }

        @Override
        protected final String getUrl() {
            return "https://api.example/chatroom/giftlist";
        }
    }

    /**
     * Recipient list in the people popup; each row's click goes through ClickDispatcher type 1.
     */
    final class GiftUserAdapter extends RecyclerView.Adapter {
        private ArrayList<GiftEntry> users;
        private PopupWindow popupWindow;
        private Context context;

        public GiftUserAdapter(FragmentActivity fragmentActivity, PopupWindow newPopupWindow) {
            // Starts from liveData's current value, or an empty list if it has none yet.
            ArrayList newUsers = (ArrayList) GiftDialogFragment.getLiveData(GiftDialogFragment.this).getValue();
            if (newUsers == null) {
                newUsers = new ArrayList();
            }
            users = newUsers;
            popupWindow = newPopupWindow;
            context = fragmentActivity;
        }

        /**
         * Copies the clicked entry into the header, dismisses the popup, stores the entry's first
         * field as the recipient and clears the popup flag.
         */
        public static void onUserSelected(GiftUserAdapter adapter, UserHolder holder) {
            int position = holder.getAdapterPosition();
            // getAdapterPosition returns -1 when the row has no current position, for example
            // during a data change, so such clicks are ignored.
            if (position >= 0) {
                GiftEntry entry = adapter.users.get(position);
                GiftDialogFragment.getNameView(adapter.getFragment()).setText(entry.name);
                com.bumptech.glide.Glide.with(adapter.context).load(entry.iconUrl).circleCrop()
                        .into(GiftDialogFragment.getGiftIcon(adapter.getFragment()));
                if (!TextUtils.isEmpty(entry.tag)) {
                    GiftDialogFragment.getTagView(adapter.getFragment()).setVisibility(View.VISIBLE);
                } else {
                    GiftDialogFragment.getTagView(adapter.getFragment()).setVisibility(View.GONE);
                }
                adapter.popupWindow.dismiss();
                GiftDialogFragment.setSelectedUserId(adapter.getFragment(), entry.giftId);
                GiftDialogFragment.clearPeoplePopupShown(adapter.getFragment());
            }
        }

        /**
         * Redraws every row, since the new list may differ entirely.
         */
        public void setUsers(ArrayList<GiftEntry> newUsers) {
            users = newUsers;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            UserHolder holder = (UserHolder) viewHolder;
            GiftEntry entry = users.get(position);
            com.bumptech.glide.Glide.with(context).load(entry.iconUrl).circleCrop().into(holder.icon);
            if (!TextUtils.isEmpty(entry.tag)) {
                holder.tag.setVisibility(View.VISIBLE);
            } else {
                holder.tag.setVisibility(View.GONE);
            }
            holder.name.setText(entry.name);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gift_select_user_item, parent, false);
            UserHolder holder = new UserHolder(view);
            holder.itemView.setOnClickListener(new ClickDispatcher(1, this, holder));
            return holder;
        }

        @Override
        public int getItemCount() {
            return users.size();
        }

        private GiftDialogFragment getFragment() {
            return GiftDialogFragment.this;
        }

        final class UserHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView name;
            View tag;

            public UserHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.iconiv);
                name = itemView.findViewById(R.id.nametv);
                tag = itemView.findViewById(R.id.tag);
            }
        }
    }

    /**
     * Each page is a list of gift rows; a row is a String array with the key at 0 and the display
     * name at 1.
     */
    public final class GiftPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<ArrayList<String[]>> pages = new ArrayList<>();
        private final Activity activity;

        GiftPageAdapter(FragmentActivity fragmentActivity) {
            activity = fragmentActivity;
        }

        public void setPages(ArrayList<ArrayList<String[]>> newPages) {
            pages = newPages;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ArrayList items = pages.get(position);
            RecyclerView recyclerView = (RecyclerView) viewHolder.itemView;
            GiftItemAdapter adapter = (GiftItemAdapter) recyclerView.getAdapter();
            // The page reuses its grid's adapter and swaps in this page's rows instead of building
            // a new grid.
            adapter.setItems(items);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView recyclerView = (RecyclerView) LayoutInflater.from(activity).inflate(R.layout.list, parent, false);
            // Four gifts per row in each page grid.
            recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
            GiftItemAdapter adapter = new GiftItemAdapter(activity, new ArrayList<>());
            recyclerView.setAdapter(adapter);
            return new GridHolder(recyclerView);
        }

        @Override
        public int getItemCount() {
            return pages.size();
        }
    }

    /**
     * Adapter for one page's grid; clicks reach onGiftSelected through ClickDispatcher type 0.
     */
    public final class GiftItemAdapter extends RecyclerView.Adapter {
        private ArrayList<String[]> items;
        private final Activity activity;

        GiftItemAdapter(Activity act, ArrayList<String[]> list) {
            activity = act;
            items = list;
        }

        public static void onGiftSelected(GiftItemAdapter adapter, GiftHolder holder) {
            int position = holder.getAdapterPosition();
            if (position >= 0) {
                // Element 0 of the row is the gift key that sendGift sends.
                String giftId = adapter.items.get(position)[0];
                GiftDialogFragment.setSelectedGiftId(adapter.getFragment(), giftId);
                GiftDialogFragment.setSelectedPos(adapter.getFragment(), position);
                // Redraw every page so only the chosen gift is highlighted.
                GiftDialogFragment.getViewPager(adapter.getFragment()).getAdapter().notifyDataSetChanged();
            }
        }

        public void setItems(ArrayList<String[]> newItems) {
            // notifyDataSetChanged runs even when the same list comes back, so highlights are
            // redrawn after onGiftSelected refreshes the pager.
            if (items != newItems) {
                items = newItems;
            }
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            GiftHolder holder = (GiftHolder) viewHolder;
            String[] item = items.get(position);
            holder.name.setText(item[1]);
            String key = item[0];
            // The image URL uses only the part of the key before the first underscore.
            String imageUrl = GiftItem.getImageUrl(item[0]);
            com.bumptech.glide.Glide.with(activity).load(imageUrl).into(holder.icon);
            int selectedPos = GiftDialogFragment.getSelectedPos(GiftDialogFragment.this);
            String selectedGiftId = GiftDialogFragment.getSelectedGiftId(GiftDialogFragment.this);
            // A gift is highlighted only when both its position and its key match. Example: the
            // gift at position 2 on page 0 is chosen; position 2 on page 1 matches by position,
            // but its key differs, so it keeps the plain stroke.
            if (selectedPos == -1 || position != selectedPos || !selectedGiftId.equals(key)) {
                holder.itemView.setBackgroundResource(R.drawable.gift_item_stroke);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.gift_item_stroke_select);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.gift_itemview, null, false);
            GiftHolder holder = new GiftHolder(view);
            holder.itemView.setOnClickListener(new ClickDispatcher(0, this, holder));
            return holder;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        private GiftDialogFragment getFragment() {
            return GiftDialogFragment.this;
        }

        final class GiftHolder extends RecyclerView.ViewHolder {
            TextView name;
            ImageView icon;

            public GiftHolder(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.moneynum);
                icon = itemView.findViewById(R.id.gift_static);
            }
        }
    }

    /**
     * Lists the count options in the count popup; each row is wired through NumClickListener.
     */
    final class NumAdapter extends RecyclerView.Adapter {
        private ArrayList nums;
        private PopupWindow popupWindow;

        public NumAdapter(ArrayList newNums, PopupWindow newPopupWindow) {
            nums = newNums;
            popupWindow = newPopupWindow;
        }

        /**
         * Sets the label and sendNum to the clicked count, dismisses the popup and clears its
         * flag; clicks on a row with no position are ignored.
         */
        public static void onNumSelected(NumAdapter adapter, NumHolder holder) {
            int position = holder.getAdapterPosition();
            if (position >= 0) {
                // The list must hold Integers; any other element type throws ClassCastException
                // here.
                int num = (Integer) adapter.nums.get(position);
                GiftDialogFragment.getNumView(adapter.getFragment())
                        .setText(adapter.getFragment().getString(R.string.multiply, Integer.valueOf(num)));
                GiftDialogFragment.setSendNum(adapter.getFragment(), num);
                adapter.popupWindow.dismiss();
                GiftDialogFragment.clearNumPopupShown(adapter.getFragment());
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            NumHolder holder = (NumHolder) viewHolder;
            int num = (Integer) nums.get(position);
            holder.text.setText(getString(R.string.multiply, num));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gift_numitem, parent, false);
            NumHolder holder = new NumHolder(view);
            holder.itemView.setOnClickListener(new NumClickListener(this, holder));
            return holder;
        }

        @Override
        public int getItemCount() {
            return nums.size();
        }

        private GiftDialogFragment getFragment() {
            return GiftDialogFragment.this;
        }

        final class NumHolder extends RecyclerView.ViewHolder {
            TextView text;

            public NumHolder(View itemView) {
                super(itemView);
                text = itemView.findViewById(R.id.numtv);
            }
        }
    }

    /**
     * One recipient parsed from a String array: id, name and icon URL at 0 to 2, and an optional
     * tag at 3.
     */
    static final class GiftEntry {
        public final String giftId;
        public final String name;
        public final String iconUrl;
        public final String tag;

        public GiftEntry(String[] parts) {
            giftId = parts[0];
            name = parts[1];
            iconUrl = parts[2];
            // Fewer than three parts throws ArrayIndexOutOfBoundsException; a missing fourth
            // leaves tag null, which hides the tag view.
            if (parts.length >= 4) {
                tag = parts[3];
            } else {
                tag = null;
            }
        }
    }
}
