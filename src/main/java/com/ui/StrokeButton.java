/*
 * A StrokeTextView used as a button. Both constructors make it clickable and centered, and give it
 * and its outlineView the same bottom padding.
 */
package com.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

public class StrokeButton extends StrokeTextView {



	public StrokeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		this.setClickable(true);
		// 5 dp is converted to pixels by multiplying by the screen density and truncating. At
		// density 2.75 this gives 13 px.
		this.setPadding(0, 0, 0, (int)(5 * this.getResources().getDisplayMetrics().density));
        outlineView.setPadding(0, 0, 0, (int)(5 * this.getResources().getDisplayMetrics().density));
		this.setGravity(Gravity.CENTER);
	}

	public StrokeButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

}
