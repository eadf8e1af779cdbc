/*
 * A TextView that uses the "game.ttf" asset font and logs drawing exceptions instead of throwing
 * them. Its onMeasure can hard-wrap the text to the view's current inner width before normal
 * measuring. Wrapping runs only when the view already has a size and wrapEnabled is true. It
 * rewrites the text with explicit newlines, copies any spans over, and then measures as usual.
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

public class CustomTextView extends AppCompatTextView {
	
	private Boolean wrapEnabled = false;

	public CustomTextView(Context context, AttributeSet attrs){
		super(context, attrs);
		// Typeface.createFromAsset throws a RuntimeException when the asset is missing, so both
		// constructors need game.ttf in assets. Each instance creates its own Typeface.
		Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "game.ttf");
		setTypeface(myTypeface);
	}

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
		Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "game.ttf");
		setTypeface(myTypeface);
    }
    

    @Override
	public final void onDraw(Canvas canvas) {
		try{
			super.onDraw(canvas);
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Wrapping works on the current text, so a width of 0 on first measure skips it until a
		// later pass.
		String ctext=getText().toString();
		if(this.getWidth()>0 && this.getHeight()>0&&wrapEnabled.equals(true)){
			CharSequence text=getText();
			// Carriage returns are removed before splitting. For "ab\r\ncd" this gives the lines
			// "ab" and "cd".
			String[] stringLines = ctext.replaceAll("\r", "").split("\n");
			
			// Horizontal padding is subtracted. A 300 px wide view with 20 px padding on each side
			// wraps at 260 px.
			int maxWidthInPx = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();

			Paint textPaint = this.getPaint();

			StringBuilder finalText = new StringBuilder();
			// for every manually wrapped line
			for(String line: stringLines) {
				// if the line does not fit in the textfield
				if(textPaint.measureText(line) > maxWidthInPx) {
					float lineWidthInPixels = 0;
					int i = 0;
					// for each character in the line
					while(i != line.length()) {
						char c = line.charAt(i);
						// Widths are measured per character and added up. A character that pushes
						// the total past the limit starts a new line instead of being appended.
						lineWidthInPixels += textPaint.measureText(String.valueOf(c));

						// if the currently added characters fit the textfield
						if(lineWidthInPixels <= maxWidthInPx) {
							finalText.append(c);
						} else {
							// if a word is broken in the middle then add a '-'
							if(i - 2 >= 0 && line.charAt(i - 1) >= 'A' && line.charAt(i - 1) <= 'z' && line.charAt(i - 2) >= 'A' && line.charAt(i - 2) <= 'z'){
								finalText.deleteCharAt(finalText.length() - 1);
								finalText.append("-\n");
								i = i - 2;
							}								
							else finalText.append("\n");
							// Resetting the running width and stepping i back means the
							// overflowing character is measured again as the first character of
							// the new line.
							lineWidthInPixels = 0;
							i--;
						}
						i++;
					}
				} else finalText.append(line);
				finalText.append("\n");
			}
			// cut off the last added newline
			if(! ctext.endsWith("\n")) finalText.deleteCharAt(finalText.length() - 1);
            SpannableString spannablestring = new SpannableString(finalText.toString());
            if(text instanceof Spanned)
                TextUtils.copySpansFrom((Spanned)text, 0, text.length(), null, spannablestring, 0);
            // An empty result leaves the current text untouched. For example, empty text builds
            // "\n", which is then trimmed back to "".
            if(!TextUtils.isEmpty(spannablestring)){
                setText(spannablestring);

            }
		}

		 // Measuring always runs, wrapped or not, against whatever text is now set.
		 super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
