/*
 * Shows the received gifts held in GiftListLoader.gifts as a two-column grid and loads more when
 * the grid is scrolled to its end. The adapter reads that shared list directly, so the grid only
 * changes when loadListener or the adapter's preview callback calls notifyDataSetChanged on the UI
 * thread. The loading flag stops the scroll listener from starting a second load while one is
 * pending. Tapping a gift stores its sender and gift info, then opens a dialog that either plays
 * the gift animation over the container or opens the sender's profile. A broadcast receiver,
 * registered from onStart to onStop, forwards one action to ImageCacheHolder.
 */
package com.velbetro.sayhi.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.voice.chatroom.R;
import animation.AnimationLoader;
import animation.ChatNavigation;
import animation.CommonUtils;
import callback.ResultCallback;
import app.net.GiftListLoader;
import app.domino.lobby.HelperUtils;
import settings.listeners.GiftClickListener;
import ui.LayoutHelper;
import util.ImageLoadOptions;

import com.bumptech.glide.Glide;
import com.velbetro.sayhi.Config;
import com.velbetro.sayhi.ImageRequestManager;
import com.velbetro.sayhi.SwipeActionBarActivity;
import com.velbetro.sayhi.Config;
import com.velbetro.sayhi.TrackingInstant;

import prompt.GiftEntry;
import prompt.GiftInfo;

import java.io.File;
import java.util.ArrayList;

public class ReceivedGiftsActivity extends SwipeActionBarActivity {

	/**
	 * Dialog id passed to showDialog by the item click handler and matched in onCreateDialog.
	 */
	public static final int DIALOG_SELECT_ACTION = 0;

	private RecyclerView recyclerView;
	private GiftAdapter adapter;
	private View emptyView;
	/**
	 * Sender and gift of the last tapped item, read later by the select-action dialog's click
	 * listener.
	 */
	private String selectedUserId;
	private GiftInfo selectedGift;
	private AnimationLoader animationLoader;
	private FrameLayout container;

	/**
	 * True while a load from GiftListLoader is pending; it is set before each request and cleared
	 * on the UI thread by loadListener.
	 */
	public boolean loading = false;

	private class ItemClickHandler implements GiftAdapter.ClickListener {

		public ItemClickHandler() {
		}

		@Override
	    public void onItemClick(int adapterPosition) {
	    	// The adapter position indexes the same shared list the adapter binds from, so it maps
	    	// to the tapped entry.
	    	final GiftEntry ge = GiftListLoader.gifts.get(adapterPosition);
	    	selectedUserId = ge.senderId;
	    	selectedGift = ge.info;
	    	// showDialog builds the dialog once through onCreateDialog and reuses it, so the
	    	// dialog's listener must read selectedGift and selectedUserId at click time rather
	    	// than capture them.
	    	showDialog(DIALOG_SELECT_ACTION);
	    }
	}

	private ResultCallback loadListener = new ResultCallback() {

		@Override
		public final void onResult(int code, Object obj) {
			// Code 0 with a non-null result refreshes the grid and hides the empty view; code 0
			// with a null result changes nothing.
			if (code == 0) {
				if (obj != null) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								loading = false;
								adapter.notifyDataSetChanged();
								if (emptyView.getVisibility() == View.VISIBLE) {
									emptyView.setVisibility(View.GONE);
								}
							} catch (Exception e){}
						}
					});
				}
			} else {
				// A non-zero code only clears loading, so the next scroll to the end can request
				// again.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loading = false;
					}
				});
			}
		}
	};

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Only this action is handled; a null action throws inside the try and is printed.
				if (intent.getAction().equals("chrl.aem")) {
					app.sayhi.anim.ImageCacheHolder.handleBroadcast(ReceivedGiftsActivity.this, intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private final IntentFilter filter;

	/**
	 * The filter is built once here because the receiver is registered again on every onStart.
	 */
	public ReceivedGiftsActivity() {
		IntentFilter f = new IntentFilter();
		f.addAction("chrl.aem");
		filter = f;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		LayoutHelper.setContent(this,  R.layout.received_gifts);

		recyclerView = (RecyclerView) findViewById(android.R.id.list);

		// Two cells per row.
		recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

		GiftAdapter.ClickListener clickListener = new ItemClickHandler();

		container = (FrameLayout) findViewById(R.id.container);
		adapter = new GiftAdapter(this, clickListener);
		recyclerView.setAdapter(adapter);

		// Each cell gets 2 dp on every side, so neighbouring cells end up 4 dp apart and edge
		// cells 2 dp from the list border.
		int h = CommonUtils.dpToPx(2, this);
		recyclerView.addItemDecoration(new SpacingItemDecoration(h, h));


		// Set before the first request so the scroll listener cannot start another one while it is
		// pending.
		loading = true;
		GiftListLoader.loadGiftsIfNeeded(this, true, loadListener);
		ArrayList<GiftEntry> list = GiftListLoader.gifts;

		emptyView = findViewById(android.R.id.empty);

		// Checked right after the request starts, so the empty view shows only if the shared list
		// is already empty then; loadListener hides it after a successful load.
		if (list.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		}


		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(final RecyclerView rv, final int dx, final int dy) {
				final GridLayoutManager llm = (GridLayoutManager) recyclerView.getLayoutManager();
				final int visibleItemCount = llm.getChildCount();
				final int totalItemCount = llm.getItemCount();
				final int pastVisibleItems = llm.findFirstVisibleItemPosition();
				// End of list reached when, for example, first visible position 8 plus 4 visible
				// children is at least the 12 items total; the follow-up request passes false
				// where onCreate passed true.
				if (pastVisibleItems + visibleItemCount >= totalItemCount) {
					if (!loading) {
						loading = true;
						GiftListLoader.loadGiftsIfNeeded(ReceivedGiftsActivity.this, false, loadListener);
					}
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// API 33 and later accept the not-exported flag; older versions instead limit senders to
		// holders of a permission named after the package.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Paired with the registration in onStart, since unregistering a receiver that is not
		// registered throws.
		unregisterReceiver(receiver);
	}

	/**
	 * Binds rows straight from GiftListLoader.gifts, so its item count follows that shared list
	 * and every change to it needs a notifyDataSetChanged.
	 */
	public static final class GiftAdapter extends RecyclerView.Adapter {

		private final Activity activity;
		private final LayoutInflater inflater;
		private final ClickListener clickListener;

		public interface ClickListener {
			void onItemClick(int adapterPosition);
		}

		public GiftAdapter(Activity a, ClickListener cl) {
			activity = a;
			inflater = LayoutInflater.from(a);
			clickListener = cl;
		}

		/**
		 * Static entry used by GiftClickListener; getAdapterPosition is read at click time and is
		 * NO_POSITION (-1) if the row was removed meanwhile.
		 */
		public static void onItemClicked(GiftAdapter adapter, GiftViewHolder holder) {
			adapter.clickListener.onItemClick(holder.getAdapterPosition());
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = inflater.inflate(R.layout.sub_gift_received_view, parent, false);
			GiftViewHolder holder = new GiftViewHolder(v);

			// A null listener leaves the rows unclickable.
			if (clickListener != null) {
				v.setOnClickListener(new GiftClickListener(this, holder));
			}

			return holder;
		}

		@Override
		public final int getItemCount() {
			return GiftListLoader.gifts.size();
		}

		/**
		 * Shared by all preview loads; each result with code 0 redraws the whole list on the UI
		 * thread.
		 */
		private final ResultCallback loadCallback = new ResultCallback() {
			@Override
			public void onResult(int code, Object sth) {
				if (code == 0) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								notifyDataSetChanged();
							} catch (Exception e){}
						}
					});
				}
			}
		};

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			GiftViewHolder gvh = (GiftViewHolder) holder;
			// The position indexes the same list getItemCount sizes, so the two must change
			// together on the UI thread.
			GiftEntry ge = GiftListLoader.gifts.get(position);
			// 加載預覽圖
			ge.info.loadPreview(activity, gvh.container, loadCallback);

			// 發送者文本
			gvh.sendByView.setText(activity.getString(R.string.gift_sent_by_aha, ge.senderName));

			// 價格信息
			int price = ge.price;
			if (price <= 0) {
				price = ge.count * 0;
			}
			gvh.priceView.setText(String.valueOf(price));

			// 時間顯示
			gvh.timeView.setText(DateUtils.getRelativeTimeSpanString(activity, ge.time));

			// 數量顯示（前綴"x"）
			gvh.countView.setText(ImageLoadOptions.newBuilder("x")
					.append(String.valueOf(ge.count)).toString());
		}
	}

	/**
	 * Finds the row's views once per holder so binding does not search the layout again.
	 */
	public static final class GiftViewHolder extends RecyclerView.ViewHolder {

		private TextView sendByView;
		private TextView timeView;
		private TextView countView;
		private ViewGroup container;
		private TextView priceView;

		public GiftViewHolder(View view) {
			super(view);
			ImageView imgView = view.findViewById(R.id.iv_gift);
			sendByView = view.findViewById(R.id.tv_gift_send_by);
			timeView = view.findViewById(R.id.tv_time);
			countView = view.findViewById(R.id.tv_gift_count);
			container = view.findViewById(R.id.gift_container);
			priceView = view.findViewById(R.id.tv_price);

		}
	}

	/**
	 * Adds the same offsets to every side of every item, so the outer margin is half the gap
	 * between cells.
	 */
	public static final class SpacingItemDecoration extends RecyclerView.ItemDecoration {

		private final int vertical;
		private final int horizontal;

		public SpacingItemDecoration(int vertical, int horizontal) {
			this.vertical = vertical;
			this.horizontal = horizontal;
		}

		@Override
		public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			outRect.top = outRect.bottom = vertical;
			outRect.left = outRect.right = horizontal;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Delegates to the two-argument version with no arguments.
		return onCreateDialog(id, null);
	}

    @Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		if (id == DIALOG_SELECT_ACTION) {
			final String[] unitTexts = getResources().getStringArray(R.array.select_chat_or_view_profile);
	    	// Only entries 0 and 2 of the array are shown, so dialog item 0 maps to array entry 0
	    	// and item 1 to array entry 2.
	    	final String[] items = {unitTexts[0], unitTexts[2]};
			return new AlertDialog
					.Builder(this)
					.setTitle(R.string.title_select_action)
					.setItems(items, new DialogInterface.OnClickListener() {
	    	        public void onClick(DialogInterface dialog, int item) {
	    	        	if (item == 0) {
	    	        		playGiftAnimation(ReceivedGiftsActivity.this, selectedGift);
	    	        	} else if (item == 1) {
	    	        		ChatNavigation.openUserProfile(0, ReceivedGiftsActivity.this,selectedUserId);
	    	        	}
	    	    	}
				}).create();
		 }
		// Any other id gives no dialog.
		return null;
	}

    static void playGiftAnimation(ReceivedGiftsActivity a, GiftInfo giftInfo) {
		if (giftInfo == null) {
			return;
		}
        // The loader is created and its config loaded on first use, then kept on the activity for
        // later taps.
        if (a.animationLoader == null) {
            a.animationLoader = new AnimationLoader(a, a.getPackageName());
            a.animationLoader.loadConfig();
        }
        showAnimation(a, a.container, a.animationLoader, giftInfo.getCode(), 0x60000000);
    }


    public interface Callback {
    	void onFinish();
    }

    /**
     * Picks an animation keyed by the last two characters of code, e.g. "g_12" gives "12", falling
     * back to "default" and doing nothing if neither exists. The same two characters name an image
     * under Config.cdnHostM; the MD5 hex of that address keys the memory cache and then a file in
     * Config.cacheDir, and only when both miss is the image downloaded through Glide into
     * ImageLoadTarget. A code shorter than two characters makes substring throw.
     */
    public static void showAnimation(Activity activity, FrameLayout layout, AnimationLoader ani, String code, int color) {
    	AnimationSet ar = null;
        final String gressCode = code.substring(code.length() - 2, code.length());
        ar = ani.createViewAnimation(gressCode);
    	if (ar == null) {
    		ar = ani.createViewAnimation("default");
    		if (ar == null) return;
    	}
    	final AnimationSet animation = ar;
    	
    	
    	String uri = HelperUtils.appendAndBuild(new StringBuilder(), Config.cdnHostM, gressCode);
    	String md5File = CommonUtils.md5Hex(uri);
    	Bitmap b = TrackingInstant.getCachedBitmap(md5File);
    	if (b == null) {
	    	File cacheFile = new File(Config.cacheDir, md5File);
	    	if (cacheFile.exists() && cacheFile.isFile()) {
	    		b = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
	    		// Rechecked before the put so a bitmap stored meanwhile under the same key is not
	    		// replaced.
	    		if (TrackingInstant.getCachedBitmap(md5File) == null) {
	    			if (b!=null) {
	    				TrackingInstant.bitmapCache.put(md5File, b);
	    			}
	    		}
	    	}
    	}
    	if (b != null) {		    	
	    	// The cached path starts the animation with no finish callback.
	    	activity.runOnUiThread(new GiftAnimationRunnable(color, activity, b, animation, layout, null ));
	    } else {
	    	ImageRequestManager glide = (ImageRequestManager) Glide.with(activity);
			glide.asBitmap().load(uri).into(new ImageLoadTarget(layout, activity, layout, animation, color));
        }
    }


	/**
	 * Posts the same runnable as the cached path in showAnimation, but with a caller-supplied
	 * finish callback.
	 */
	static final void runAnimation(int color, Activity activity, Bitmap bmp, AnimationSet ar, FrameLayout ll_bg, Callback back) {
		activity.runOnUiThread(new GiftAnimationRunnable(color, activity, bmp, ar, ll_bg, back));
	}


}
