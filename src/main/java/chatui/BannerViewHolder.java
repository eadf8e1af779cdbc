package chatui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one prompt card row in the chat list: the time line above the card, and the card with
 * its header, image, body, sub-body, extra icon and footer children.
 */
public final class BannerViewHolder {
    public TextView timeView;
    public ViewGroup card;
    public TextView headerView;
    public ImageView imageView;
    public TextView bodyView;
    public TextView subBodyView;
    public View extraView;
    public TextView footerView;
}
