package values;

import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.SimpleLottieValueCallback;

/**
 * Colour filter for every layer of a Lottie hint drawn over pictures: the shapes are painted white
 * so they stay visible whatever the picture below. alphaPercent sets how much of the picture
 * still shows through the white (10 keeps it nearly opaque).
 */
public final class PropertyCallback implements SimpleLottieValueCallback<ColorFilter> {
    public final int alphaPercent;

    public PropertyCallback(int alphaPercent) {
        this.alphaPercent = alphaPercent;
    }

    @Override
    public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
        final int alpha = 255 * (100 - alphaPercent) / 100;
        return new PorterDuffColorFilter(Color.argb(alpha, 255, 255, 255), PorterDuff.Mode.SRC_ATOP);
    }
}
