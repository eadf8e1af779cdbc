/*
 * Displays one local image file full screen with pan, pinch zoom, double-tap zoom and zoom
 * buttons, plus save, delete and share buttons wired to separate listeners. loadImage decodes the
 * file named by the intent data on ChatSession.executor, choosing a sample size from the screen
 * width. It posts the Bitmap as message 200 to ActivityHandler, which swaps it into the view on
 * the main thread. onStop blanks the view and sets mReloadPending so that onStart decodes again,
 * while mStopped makes dispatchTouchEvent drop touches whenever the activity is stopped.
 */
package com.velbetro.sayhi.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ZoomButtonsController;

import app.voice.chatroom.R;

import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.Config;
import com.velbetro.sayhi.crop.BitmapHolder;

import common.customview.ImageViewTouchBase;

import tasks.ImageSaveTask;

import animation.ChatNavigation;
import animation.PermissionRequester;
import animation.ShareUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class ImageViewActivity2 extends Activity {

	public static final int INITIAL_FLAG = 0;
	/**
	 * Created at field initialisation, so it already exists before the first background decode
	 * posts to it.
	 */
	private ActivityHandler mHandler = new ActivityHandler(this);

	private ImageViewTouchBase mImageView;
	private BitmapHolder mBitmapHolder;
	private View mContentView, mProgressView;
	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleDetector;
	private int mScreenWidth;
	private ZoomButtonsController mZoomButtons;

	/**
	 * mStopped starts true, so touches are ignored until onStart runs. mReloadPending records that
	 * onStop emptied the view and that onStart must decode the file again.
	 */
	private boolean mStopped = true, mReloadPending;
	private PermissionRequester permissionHandler = null;

	private final Runnable mHideZoomRunnable = new Runnable() {
		@Override
		public final void run() {
			hideZoomButtons(ImageViewActivity2.this);
		}
	};

	/**
	 * Holds the activity only weakly, so queued messages do not keep a destroyed activity alive;
	 * any message that arrives after the activity is gone is dropped.
	 */
	private static final class ActivityHandler extends Handler {
		// 100 runs the Runnable in obj, 200 shows the decoded Bitmap in obj
		private final WeakReference<ImageViewActivity2> activityRef;

		public ActivityHandler(final ImageViewActivity2 a) {
			activityRef = new WeakReference<ImageViewActivity2>(a);
		}

		@Override
		public void handleMessage(Message msg) {
			ImageViewActivity2 act = activityRef.get();
			if (act == null) {
				return;
			}

			switch (msg.what) {
			case 100:
				Runnable r = (Runnable) msg.obj;
				r.run();
				break;
			// A null Bitmap, from a missing or undecodable file, returns early and leaves the
			// progress view on screen.
			case 200:
				final Bitmap b = (Bitmap) msg.obj;
				if (b == null) {
					return;
				}
				// The previous holder is recycled before the new one is installed, so a reload
				// does not keep the old pixels alive.
				if (act.mBitmapHolder != null) {
					act.mBitmapHolder.recycle();
					act.mBitmapHolder = null;
				}
				act.mBitmapHolder = new BitmapHolder(b);
				act.mImageView.setBitmapHolder(act.mBitmapHolder, true);
				// A fresh detector and listener are built for each new image, so the listener's
				// currentScale restarts at 1.
				act.mScaleDetector = new ScaleGestureDetector(act, new ScaleListener(act.mImageView));

				act.mProgressView.setVisibility(View.GONE);
				act.mContentView.setVisibility(View.VISIBLE);				

				act.updateZoomState();
				break;
			}
		}
	}

	/**
	 * Applies a pinch step only if the resulting scale stays between 1 and maxZoom. For example,
	 * at scale 2 a factor of 0.4 gives 0.8, which is below 1, so that step is refused.
	 */
	private static final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		private final ImageViewTouchBase imageView;
		float currentScale = 1.0f;

		public ScaleListener(ImageViewTouchBase v) {
			imageView = v;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			final ImageViewTouchBase v = this.imageView;
			float s = v.getScale() * detector.getScaleFactor();
			// Returning false tells ScaleGestureDetector the event was not handled, so it keeps
			// accumulating the factor instead of restarting from this event.
			if (s > v.maxZoom || s < 1.0f) {
				return false;
			}
			this.currentScale = s;
			v.zoomTo(s);
			return true;
		}
	}

	/**
	 * Handles one-finger gestures on the content view: flings are consumed with no effect, a
	 * confirmed single tap closes the screen, and a double tap toggles between fit and 3x.
	 */
	private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

			final ImageViewTouchBase imageView = mImageView;

			// Panning applies only when zoomed in; at scale 1 the scroll is still consumed, but
			// the image stays put.
			if (imageView.getScale() > 1.0f) {
				imageView.postTranslate(-distanceX, -distanceY);
				imageView.center(true, true);
			}
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			ChatNavigation.finishWithTransition(ImageViewActivity2.this, true);
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			final ImageViewTouchBase v = mImageView;
			if (v.getScale() > 1.0f) {
				v.zoomTo(1.0f);
			} else {
				// Moves the tapped point to the view centre before zooming about the centre, so
				// that point ends up in the middle. On a 1080-wide view, a tap at x 200 pans by
				// 540 - 200 = 340.
				v.panBy(v.getWidth() / 2f - e.getX(), v.getHeight() / 2f - e.getY());
				v.zoomToPoint(3f, v.getWidth() / 2f, v.getHeight() / 2f);
			}
			return true;
		}
	}

	/**
	 * Any exception from hiding is printed and swallowed, so a delayed hide that fires late does
	 * not propagate an error.
	 */
	static void hideZoomButtons(ImageViewActivity2 activity) {
		try {
			activity.mZoomButtons.setVisible(false);
		} catch (Exception e) {
			e.getMessage();
			e.printStackTrace();
		}
	}

	/**
	 * Removing before posting leaves only one pending hide, so the two-second delay restarts from
	 * this call.
	 */
	static void scheduleHideZoomButtons(ImageViewActivity2 activity) {
		activity.mHandler.removeCallbacks(activity.mHideZoomRunnable);
		activity.mHandler.postDelayed(activity.mHideZoomRunnable, 2000L);
	}

	/**
	 * Refreshes which zoom directions are enabled before showing the buttons, so they match the
	 * current scale.
	 */
	static void showZoomButtons(ImageViewActivity2 activity) {
		activity.updateZoomState();
		activity.mZoomButtons.setVisible(true);
	}

	/**
	 * These static accessors let the separate touch listener classes reach the detectors. The
	 * scale detector is replaced each time a new image arrives, so callers should fetch it on
	 * every event rather than keep a reference.
	 */
	static GestureDetector getGestureDetector(ImageViewActivity2 activity) {
		return activity.mGestureDetector;
	}

	static ScaleGestureDetector getScaleDetector(ImageViewActivity2 activity) {
		return activity.mScaleDetector;
	}

	@Override
	public final boolean dispatchTouchEvent(MotionEvent event) {
		if (mStopped) {
			return true;
		}
		// keep the zoom buttons visible for two more seconds after each touch
		if (mZoomButtons.isVisible()) {
			mHandler.removeCallbacks(mHideZoomRunnable);
			mHandler.postDelayed(mHideZoomRunnable, 2000L);
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Gives the permission helper the first chance at the result of a settings screen it launched;
	 * only results it does not claim reach the superclass.
	 */
	@Override
	protected final void onActivityResult(int requestCode, int resultCode, final Intent data) {
		if (permissionHandler == null || !permissionHandler.handleSettingsResult(requestCode)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareUtils.setActivityDimAmount(this, 0.75f);
		setContentView(R.layout.zimage_view);
		//need intent
		if (getIntent().getData() == null) {
			finish();
			return;
		}
		// Both extras default to true, so the delete and save buttons are hidden only when a
		// caller passes false explicitly.
		if (!getIntent().getBooleanExtra("chrl.dt6", true)) {
			findViewById(R.id.bt_delete).setVisibility(View.GONE);
		}
		if (!getIntent().getBooleanExtra("chrl.dt10", true)) {
			findViewById(R.id.bt_save).setVisibility(View.GONE);
		}

		// Framework ids name the parts: icon is the zoomable image, icon1 the progress view and
		// primary the container that receives touches.
		mImageView = (ImageViewTouchBase) findViewById(android.R.id.icon);
		mImageView.setBitmapListener(new BitmapRecycler());

		mProgressView = findViewById(android.R.id.icon1);
		mContentView = findViewById(android.R.id.primary);
		mGestureDetector = new GestureDetector(this, new GestureListener());
		mScaleDetector = new ScaleGestureDetector(this, new ScaleListener(mImageView));
		ImageTouchListener listener = new ImageTouchListener(this);
		// Touches are handled on the content container rather than on the image view, through a
		// ComposedTouchListener given this activity and an ImageTouchListener.
		mContentView.setOnTouchListener(new ComposedTouchListener(this, listener));

		mZoomButtons = new ZoomButtonsController(mImageView);
		mZoomButtons.setZoomSpeed(100L);
		mZoomButtons.setAutoDismissed(false);//we take care of it
		// Each button press zooms the view, keeps the buttons visible and recomputes which of the
		// two directions is still allowed.
		mZoomButtons.setOnZoomListener(new ZoomButtonsController.OnZoomListener() {
			@Override
			public void onVisibilityChanged(boolean visible) {
				if (visible) {
					updateZoomState();
				}
			}

			@Override
			public void onZoom(boolean zoomIn) {
				if (zoomIn) {
					mImageView.zoomIn();
				} else {
					mImageView.zoomOut();
				}
				mZoomButtons.setVisible(true);
				updateZoomState();
			}
		});

		// The screen width in pixels is the target size that loadImage downsamples toward.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;	

		permissionHandler = new PermissionRequester(this);

		findViewById(R.id.bt_save).setOnClickListener(new SaveImageListener(this, permissionHandler));
		findViewById(R.id.bt_delete).setOnClickListener(new DeleteImageListener(this));
		findViewById(R.id.bt_share).setOnClickListener(new ShareImageListener(this, permissionHandler));

		// The string form of the intent data is used directly as a file path.
		String  path = getIntent().getData().toString();
		File imgFile = new File( path);

		// An existing file is decoded right away. Otherwise, when "chrl.dt3" is present without
		// "chrl.dt2", an ImageSaveTask is queued on Config.executor with that value, the target
		// file and 3.
		if( imgFile.exists()){
			loadImage();
		} else if( getIntent().hasExtra("chrl.dt2") ) {
			String s2= getIntent().getStringExtra("chrl.dt2");
			String s3= getIntent().getStringExtra("chrl.dt3");
		} else if (getIntent().hasExtra("chrl.dt3")) {
			String path3 = getIntent().getStringExtra("chrl.dt3");
			Config.executor.execute(new ImageSaveTask(ImageViewActivity2.this,
					path3,
					imgFile, 3 ));
		}
	}

	/**
	 * Zoom in is enabled below maxZoom and zoom out above the fit scale of 1.
	 */
	private void updateZoomState() {
		float zoomState = mImageView.getScale();//get current zoom rate
		mZoomButtons.setZoomInEnabled(zoomState < mImageView.maxZoom);
		mZoomButtons.setZoomOutEnabled(zoomState > 1);
	}

	/**
	 * Hides the zoom buttons and recycles the current bitmap holder before the activity goes away.
	 */
	@Override
	protected final void onDestroy() {
		if (mZoomButtons != null) {
			mZoomButtons.setVisible(false);
		}
		if (mBitmapHolder != null) {
			mBitmapHolder.recycle();
			mBitmapHolder = null;
		}
		super.onDestroy();		
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		if (permissionHandler == null || !permissionHandler.handlePermissionResult(requestCode, permissions, grantResults)) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	
	@Override
	public final void onStart() {
		super.onStart();
		mStopped = false;
		if (mReloadPending) {
			loadImage();
			mReloadPending = false;
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

	/**
	 * Cancels queued runnable messages, hides the buttons and swaps in an empty holder so the view
	 * drops its image while stopped; the pending flag makes onStart decode the file again.
	 */
	@Override
	public final void onStop() {
		super.onStop();
		mStopped = true;
		mHandler.removeMessages(100);
		try {
			mZoomButtons.setVisible(false);
		} catch (Exception e) {
			e.getMessage();
			e.printStackTrace();
		}
		mImageView.setBitmapHolder(new BitmapHolder(null, 1), true);
		mReloadPending = true;
	}

	/**
	 * Decodes in two passes: a bounds-only pass reads the dimensions, then the real decode uses a
	 * sample size chosen from them. The result reaches the main thread only through mHandler.
	 */
	private void loadImage() {
		final String path = this.getIntent().getData().toString();
		final AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {

			@Override
			protected void onPreExecute() {
				mContentView.setVisibility(View.GONE);
				mProgressView.setVisibility(View.VISIBLE);
			}

			@Override
			protected Object doInBackground(Object... params) {
				final Bitmap bitmap;
				BufferedInputStream b;
				try {
					b = new BufferedInputStream( new FileInputStream(path));
				} catch (FileNotFoundException e) {
					return null;
				}

				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(b, null, opt);
				try {b.close(); } catch (IOException e1) {}

				int ts = ImageViewActivity2.this.mScreenWidth;
				int width = opt.outWidth;
				int height = opt.outHeight;
				// s is how many screen widths fit into the larger side, rounded down; each
				// decrement below stops a downsampled side from falling under the screen width.
				// For 4000x3000 on a 1080-wide screen, s starts at 3; 3000 / 3 = 1000 is below
				// 1080, so s becomes 2 and the image is decoded at sample size 2.
				int s = Math.max(width / ts, height / ts);
				int sampleSize = 1;
				if (s > 1) {
					if (s > 1 && width > ts && (width / s) < ts) {
						s--;
					}
					if (s > 1 && height > ts && (height / s) < ts) {
						s--;
					}
					if (s > 1) {
						sampleSize = s;
					}
				}
				opt.inSampleSize = sampleSize;
				try {
					// The file is reopened because the bounds pass has already read and closed the
					// first stream.
					b = new BufferedInputStream( new FileInputStream(path));
				} catch (FileNotFoundException e) {
					return null;
				}
				opt.inJustDecodeBounds = false;
				bitmap =  BitmapFactory.decodeStream(b, null, opt);

				try {b.close(); } catch (IOException e1) {}

				// 創建或更新圖像
				final Message message = Message.obtain();
				message.what = 200;
				message.obj = bitmap;
				// hand the decoded bitmap to the handler on the main thread
				mHandler.sendMessage(message);

				return null;
			}
		};
		task.executeOnExecutor(ChatSession.executor);
	}	

	/**
	 * Exceptions from starting the load are swallowed, so callers outside the activity can request
	 * a reload without handling failures.
	 */
	public final static void reloadImage(ImageViewActivity2 activity) {
		try {
			activity.loadImage();
		} catch (Exception e) {
		}
	}

}
