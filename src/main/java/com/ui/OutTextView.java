/*
 * A package-private AppCompatTextView whose constructors and onMeasure only delegate to the
 * superclass, so it lays out like its parent. Declaring onMeasure final stops subclasses from
 * changing measurement.
 */
package com.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

class  OutTextView
        extends AppCompatTextView
{

    public OutTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public OutTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
