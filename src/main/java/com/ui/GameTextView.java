/*
 * A TextView that uses the game.ttf asset font, with the same draw guard and optional
 * hard-wrapping as CustomTextView. onMeasure wraps only once the view has a width and height and
 * wrapEnabled is true. It splits the text on newlines, breaks lines that are too wide character by
 * character, copies the spans, and sets the result before the normal measure.
 */
package com.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class GameTextView extends AppCompatTextView {
	
	private Boolean wrapEnabled = false;

	public GameTextView(Context context, AttributeSet attrs){
		super(context, attrs);
		// Typeface.createFromAsset throws a RuntimeException if game.ttf is not in assets, so
		// inflating this view fails without it.
		Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "game.ttf");
		setTypeface(myTypeface);
	}

    public GameTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
		Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "game.ttf");
		setTypeface(myTypeface);
    }
    

    @Override
	public final void onDraw(Canvas canvas) {
		try{
		super.onDraw(canvas);
		}catch(Exception e){
			// A drawing exception is printed instead of propagating, so one failed draw does not
			// crash the UI thread.
			e.printStackTrace();
		}

	}
	

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		String ctext=getText().toString();
		if(this.getWidth()>0 && this.getHeight()>0&&wrapEnabled.equals(true)){
			CharSequence text=getText();
			String[] stringLines = ctext.replaceAll("\r", "").split("\n");
            // The usable width is the view width minus left and right padding. A 200 px view with
            // 10 px padding each side breaks lines past 180 px.
            int maxWidthInPx = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
			Paint textPaint = this.getPaint();

			StringBuilder finalText = new StringBuilder();
            for(String line: stringLines) {
                // A line that already fits is copied whole. Only lines wider than the limit are
                // walked one character at a time.
                if(textPaint.measureText(line) > maxWidthInPx) {
					float lineWidthInPixels = 0;
					int i = 0;
					while(i != line.length()) {
						char c = line.charAt(i);
						lineWidthInPixels += textPaint.measureText(String.valueOf(c));
						// The running width includes the current character. Only when that total
						// is still within the limit is the character kept on the current line.
						if(lineWidthInPixels <= maxWidthInPx) {
							finalText.append(c);
						} else {
							// a word broken in the middle gets a '-'
							if(i - 2 >= 0 && line.charAt(i-1) >= 'A' && line.charAt(i-1) <= 'z' && line.charAt(i-2) >= 'A' && line.charAt(i- 2) <= 'z'){
								finalText.deleteCharAt(finalText.length() - 1);
								finalText.append("-\n");
								i = i - 2;
							}								
							else finalText.append("\n");
							// After a plain break, the running width restarts at 0. i-- followed
							// by i++ leaves i unchanged, so the same character opens the next
							// line.
							lineWidthInPixels = 0;
							i--;
						}
						i++;
					}
				} else finalText.append(line);
				finalText.append("\n");
			}
			// Every line received a trailing newline. The last one is removed unless the original
			// text ended with a newline.
			if(! ctext.endsWith("\n")) finalText.deleteCharAt(finalText.length() - 1);
            SpannableString spannablestring = new SpannableString(finalText.toString());
            if(text instanceof Spanned)
                TextUtils.copySpansFrom((Spanned)text, 0, text.length(), null, spannablestring, 0);
            // setText is skipped for an empty result, so empty text is never replaced.
            if(!TextUtils.isEmpty(spannablestring)){
                setText(spannablestring);

            }
		}

		 super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
