/*
 * An SVGA player view that reads a scale and two flags from its styled XML attributes and applies
 * the scale to both axes. While attached, it can register with the default EventBus when events
 * are enabled. When the static flag is on and an asset name is set, it also loads a
 * "<name>_static.png" asset through Glide into itself. Call setAssetName before the view is
 * attached, because the name is read only in onAttachedToWindow.
 */
package com.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.opensource.svgaplayer.SVGAImageView;

import java.net.MalformedURLException;

import app.voice.chatroom.R;

import org.greenrobot.eventbus.ThreadMode;

public class CustomSVGAView extends SVGAImageView {
	
	private float scale;
	private String assetName = "";
	private boolean showStatic = false;
	private boolean eventsEnabled = false;

	public CustomSVGAView(Context ct, AttributeSet attrs) throws MalformedURLException {
		this(ct, attrs, 0);
	}

	public CustomSVGAView(Context context, AttributeSet attrs, int defStyleAttr)
			throws MalformedURLException {
		super(context, attrs, defStyleAttr);
        TypedArray svgAttributes = context.obtainStyledAttributes(attrs, R.styleable.CustomSVGAView);
        svgAttributes.getFloat(2, 1.0f);
        // The default is 1.0, so a missing scale attribute leaves the view at its normal size.
        scale = svgAttributes.getFloat(3, 1.0f);
        showStatic = svgAttributes.getBoolean(1, false);
        eventsEnabled = svgAttributes.getBoolean(0, false);
		setScaleX(scale);
		setScaleY(scale);
        // The TypedArray is recycled only after every read, because reading from it after
        // recycle() is not allowed.
        svgAttributes.recycle();
		getLayerType();

	}

	@Override
	protected final void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (eventsEnabled) {
			try {
                // EventBus registration is balanced across attach and detach. Any failure from
                // unregister is logged and does not stop the detach.
                org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	public final void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (eventsEnabled) {
			try {
                // EventBus.register throws if this instance is already registered. The catch logs
                // it and attachment goes on to the static image.
                org.greenrobot.eventbus.EventBus.getDefault().register(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (showStatic && !TextUtils.isEmpty(assetName)) {
			final String name = assetName;
			com.bumptech.glide.Glide.with(this.getContext().getApplicationContext())
					.load("file:///android_asset/" + assetName + "_static.png").listener(
					new SvgLoadListener
							(this,name))
					.into(this);
		}
	}

	@Override
	protected final void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);

		TextUtils.isEmpty("onVisibilityChanged " + visibility);
	}

	public final void setAssetName(String assetName) {
		// The new name is used only at the next attach. A view that is already attached does not
		// reload.
		this.assetName = assetName;
	}

	@org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(TypeHolder typeHolder) {
		throw null;
	}


}
