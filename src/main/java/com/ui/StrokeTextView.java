/*
 * Draws game-styled text as two stacked TextViews: this view paints the fill, and a private
 * OutTextView copy built from the same attributes paints the outline underneath whenever the
 * stroke width is positive. Text, size, gravity, direction and layout params are mirrored onto the
 * copy, and onMeasure and onLayout pass it the same specs and bounds so the two line up. Optional
 * attributes add a two-colour linear gradient to the fill and a grey multiply tint while pressed.
 */
package com.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.voice.chatroom.R;

public class StrokeTextView extends AppCompatTextView {
	
	/**
	 * Created in the three-argument constructor. onLayout, onMeasure and setLayoutParams use it
	 * without a null check, so they rely on that constructor having run.
	 */
	protected OutTextView outlineView = null;
	private float strokeWidth = 0.0F;
	private int strokeColor = 0;


	private int gradientStart;
	private int gradientEnd;
	/**
	 * 1 runs the gradient left to right across the width; any other value runs it top to bottom
	 * across the height.
	 */
	private int gradientOrientation;
	private boolean touchFeedbackEnabled;
	private boolean gradientEnabled;
	/**
	 * Built on the first gradient draw from the size measured at that time, then reused on every
	 * later draw.
	 */
	private LinearGradient gradient;

	/**
	 * Multiplies painted colours by a light grey, which darkens the text while it is pressed.
	 */
	private PorterDuffColorFilter pressedFilter = new PorterDuffColorFilter(Color.parseColor("#b2b2b2"), PorterDuff.Mode.MULTIPLY);
	private Rect textBounds = new Rect();
	private TextPaint textPaint;
	private Context context ;
	/**
	 * Pixels a move may stray outside the bounds and still keep the pressed tint.
	 */
	private int touchSlop;


	public StrokeTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}



	@Override
	protected final void onDraw(Canvas canvas) {
		// The outline is drawn first so that the fill paints over the stroke.
		if (strokeWidth > 0) {
			outlineView.draw(canvas);
		}
		if(!gradientEnabled) {
			super.onDraw(canvas);
			return;
		}
		this.getMeasuredWidth();
		textPaint = this.getPaint();
		String text = this.getText().toString();
		textPaint.getTextBounds(text, 0, text.length(), textBounds);
		if (gradient == null) {
			if (gradientOrientation == 1) {
				gradient = new LinearGradient(0, 0,
						this.getMeasuredWidth(), 0,
						new int[]{gradientStart, gradientEnd}, null,
						Shader.TileMode.REPEAT);
			} else {
				gradient = new LinearGradient(0, 0,
						0, this.getMeasuredHeight(),
						new int[]{gradientStart, gradientEnd}, null,
						Shader.TileMode.REPEAT);
			}
		}
		// The shader is set on this view's own paint, so super.onDraw fills the glyphs with the
		// gradient.
		textPaint.setShader(gradient);
		super.onDraw(canvas);
	}
	
	@Override
	protected final void onLayout(boolean changed, int left, int top, int
			right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The copy gets this view's bounds so both sets of glyphs land in the same place.
		outlineView.layout(left, top, right, bottom);
	}
	
	@Override
	protected final void onMeasure(int widthMeasureSpec, int
			heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		CharSequence t = outlineView.getText();
		// Text is compared on every measure and copied over when it differs, and a redraw is
		// posted so the outline matches.
		if (t == null || !t.equals(getText())) {
			outlineView.setText(getText());
			postInvalidate();
		}
		outlineView.measure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if(!touchFeedbackEnabled) {
			return super.onTouchEvent(event);
		}
		if(!isEnabled()) {
			return super.onTouchEvent(event);
		}
		// Down tints both paints. A move inside the slop returns early and keeps the tint, and any
		// other action clears it. For example, with a slop of 8 on a view 100 wide, a move at x =
		// 105 keeps the tint and one at x = 109 clears it.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (outlineView != null) {
				outlineView.getPaint().setColorFilter(pressedFilter);
			}
			getPaint().setColorFilter(pressedFilter);
		} else {
			// a move that stays within the touch slop keeps the pressed tint
			if (event.getAction() == MotionEvent.ACTION_MOVE &&
					event.getX() >= -touchSlop && event.getY() >= -touchSlop &&
					event.getX() <= getWidth() + touchSlop &&
					event.getY() <= getHeight() + touchSlop) {
				return super.onTouchEvent(event);
			}
			if (this.outlineView != null) {
				outlineView.getPaint().setColorFilter(null);
			}
			getPaint().setColorFilter(null);
		}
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
		String str = getText().toString();
		int width = lp.width;
		// The copy shares the same params object and takes the current layout direction.
		outlineView.setLayoutParams(lp);
		outlineView.setLayoutDirection(getLayoutDirection());
	}
	
	@Override
	public final void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		// The null check matters because the TextView constructor sets text before outlineView is
		// assigned.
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
	public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);

		// Each colour is read as a colour resource through Resources if the attribute holds one,
		// and as a literal colour otherwise; both ways default to white. The stroke colour is at
		// index 8, the gradient start at 4 and the gradient end at 0.
		int strokeColorId = a.getResourceId(8, 0);
		if (strokeColorId > 0) {
			strokeColor = context.getResources().getColor(strokeColorId);
		} else {
			strokeColor = a.getColor(8, Color.WHITE);
		}

		int id = a.getResourceId(4, 0);
		if (id > 0) {
			gradientStart = context.getResources().getColor(id);
		} else {
			gradientStart = a.getColor(4, Color.WHITE);
		}

		id = a.getResourceId(0, 0);
		if (id > 0) {
			gradientEnd = context.getResources().getColor(id);
		} else {
			gradientEnd = a.getColor(0, Color.WHITE);
		}

		gradientOrientation = a.getInteger(2, 0);
		touchFeedbackEnabled = a.getBoolean(3, false);
		gradientEnabled = a.getBoolean(1, false);

		// The default width of 0 turns the outline off in onDraw and skips the stroke paint setup
		// below.
		strokeWidth = a.getDimension(9, 0.0F);

		a.getDimensionPixelSize(5, 0);
		a.getDimensionPixelSize(6, 0);
		a.getDimensionPixelSize(7, 0);
		a.recycle();

		outlineView = new OutTextView(context, attrs, defStyle);

		// Both views load the game.ttf asset, so the outline and the fill use identical glyphs.
		Typeface tp = Typeface.createFromAsset(context.getAssets(),"game.ttf");
		setTypeface(tp);
		outlineView.setTypeface(tp);

		outlineView.setIncludeFontPadding(false);
		outlineView.setLayoutDirection(getLayoutDirection());
		outlineView.setEllipsize(getEllipsize());
		outlineView.setBackground(null);
		outlineView.setTextDirection(getTextDirection());
		// The copy drops its background and takes this view's padding, ellipsize and text
		// direction so its text lays out the same way.
		outlineView.setPaddingRelative(getPaddingStart(), getPaddingTop(),
				getPaddingEnd(), getPaddingBottom());
		setIncludeFontPadding(false);
		touchSlop = ViewConfiguration.get(this.context).getScaledTouchSlop();

		// The copy's paint becomes a stroke of strokeWidth in strokeColor at this view's text
		// size, so it draws an outline around the fill.
		if (strokeWidth > 0 && strokeColor != Color.TRANSPARENT) {
			final Paint paint = outlineView.getPaint();
			paint.setStrokeWidth(strokeWidth);
			paint.setStyle(Paint.Style.STROKE);
			paint.setTextSize(this.getTextSize());
			outlineView.setTextColor(strokeColor);
			outlineView.setGravity(this.getGravity());
		}

	}

	@Override
	public final void setTextSize(int unit, float size) {
		// The unit form is mirrored too, so both ways of changing the size keep the outline in
		// step.
		super.setTextSize(unit, size);
		AppCompatTextView v = outlineView;
		if (v != null) {
			v.setTextSize(unit, size);
		}
	}
}
