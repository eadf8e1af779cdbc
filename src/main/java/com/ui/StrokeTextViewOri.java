/*
 * Builds the same two-view text setup as StrokeTextView but without stroke, gradient or press
 * tint. A private OutTextView copy built from the same attributes mirrors this view's text, size,
 * gravity, direction, layout params, measure and layout, and shares the game.ttf typeface. onDraw
 * and onTouchEvent only defer to the superclass.
 */
package com.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class StrokeTextViewOri extends AppCompatTextView {
	/**
	 * Created in the three-argument constructor. onLayout, onMeasure and setLayoutParams use it
	 * without a null check, so they rely on that constructor having run.
	 */
	protected OutTextView outlineView = null;
	private Context context;


	public StrokeTextViewOri(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
 
	@Override
	protected final void onLayout(boolean changed, int left, int top, int
			right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Gives the copy this view's bounds so the two stay aligned.
		outlineView.layout(left, top, right, bottom);
	}
 
	@Override
	protected final void onMeasure(int widthMeasureSpec, int
			heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		CharSequence t = outlineView.getText();
		// Copies the text over when the copy's differs, then posts a redraw.
		if (t == null || !t.equals(getText())) {
			outlineView.setText(getText());
			postInvalidate();
		}
		outlineView.measure(widthMeasureSpec, heightMeasureSpec);
	}
 
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
 
	@Override
	public final void setClickable(boolean isClickable) {
		super.setClickable(isClickable);
		// Making the view clickable clears any pressed state and redraws.
		if (isClickable) {
			setPressed(false);
			postInvalidate();
		}
	}
 
	@Override
	public final void setGravity(int gravity) {
		super.setGravity(gravity);
		TextView t = outlineView;
		if (t != null) {
			t.setGravity(gravity);
		}
	}
 
	@Override
	public final void setLayoutDirection(int layoutDirection) {
		super.setLayoutDirection(layoutDirection);
		View overTextView = outlineView;
		if (overTextView != null) {
			overTextView.setLayoutDirection(layoutDirection);
		}
	}
	@Override
	public final void setLayoutParams(ViewGroup.LayoutParams lp) {
		super.setLayoutParams(lp);
		// The copy shares the same params object and takes the current layout direction.
		outlineView.setLayoutParams(lp);
		outlineView.setLayoutDirection(getLayoutDirection());
	}
 
	@Override
	public final void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		// The null check matters because the TextView constructor can set text before outlineView
		// is assigned.
		TextView t = outlineView;
		if (t != null) {
			t.setText(text, type);
		}
	}
 
	@Override
	public final void setTextSize(float size) {
		super.setTextSize(size);
		TextView t = outlineView;
		if (t != null) {
			t.setTextSize(size);
		}
	}
	@SuppressLint("RestrictedApi")
	public StrokeTextViewOri(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		final PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(Color.parseColor("#b2b2b2"), PorterDuff.Mode.MULTIPLY);

		this.context = context;
		Rect textBounds = new Rect();

		// Built from the same attrs and style as this view.
		outlineView = new OutTextView(context, attrs, defStyle);
		// Both views use the game.ttf asset typeface, so their glyphs match.
		Typeface tp = Typeface.createFromAsset(context.getAssets(),"game.ttf");
		setTypeface(tp);
		outlineView.setTypeface(tp);

		outlineView.setIncludeFontPadding(false);
		outlineView.setLayoutDirection(getLayoutDirection());
		outlineView.setEllipsize(getEllipsize());
		// The copy drops its background and takes this view's padding, ellipsize and text
		// direction so its text lays out the same way.
		outlineView.setBackground(null);
		outlineView.setTextDirection(getTextDirection());
		outlineView.setPaddingRelative(getPaddingStart(), getPaddingTop(),
				getPaddingEnd(), getPaddingBottom());
		setIncludeFontPadding(false);
		ViewConfiguration.get(this.context).getScaledTouchSlop();
	}
	@Override
	public final void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		// The unit form is mirrored too, so both ways of changing the size keep the copy in step.
		AppCompatTextView v = outlineView;
		if (v != null) {
			v.setTextSize(unit, size);
		}
	}

}
