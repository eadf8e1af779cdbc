/*
 * Alert builder that takes its content from the custom_alert_dialog layout. The message text,
 * banner, icon and both buttons are written into views of that layout rather than the standard
 * alert parts. The layout is inflated and installed in the constructor, so the setters can be
 * called in any order before show(). The mode passed in decides whether show() adds the shake
 * window animation.
 */
package app.chatroom.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import app.voice.chatroom.R;

public final class ButtonDialogBuilder extends AlertDialog.Builder {

    private TextView messageView;
    /**
     * Any value other than 1 leaves the window animation untouched.
     */
    private final int shakeMode;
    protected View customView;
    private Activity activity;

    public ButtonDialogBuilder(int mode, Activity activity) {
        super(activity);
        shakeMode = mode;
        this.activity = activity;
        // Inflated with no parent and not attached; setView makes it the dialog body, and
        // customView keeps it so the setters can look up its views.
        View view = activity.getLayoutInflater().inflate(R.layout.custom_alert_dialog, null, false);
        messageView = view.findViewById(R.id.message);
        setView(view);
        customView = view;
    }

    /**
     * Sets two layered backgrounds: a fixed banner frame on iv_banner and the caller's image on
     * iv_banner_img.
     */
    public final void setBanner(int imageRes) {
        customView.findViewById(R.id.iv_banner).setBackgroundResource(R.drawable.alert_dialog_banner_bkg);
        customView.findViewById(R.id.iv_banner_img).setBackgroundResource(imageRes);
    }

    /**
     * The round drawable becomes the icon's image content, which an ImageView draws above any
     * background from setIconBackground, so both can be used together.
     */
    public final void setIconDrawable(CircleDrawable img) {
        ((ImageView) customView.findViewById(R.id.iv_icon)).setImageDrawable(img);
    }

    public final void setIconBackground(int imageRes) {
        customView.findViewById(R.id.iv_icon).setBackgroundResource(imageRes);
    }

    @Override
    @NonNull
    public final AlertDialog.Builder setMessage(@StringRes int messageId) {
        String msg = activity.getString(messageId);
        messageView.setText(msg);
        return this;
    }

    @Override
    @NonNull
    public final AlertDialog.Builder setMessage(CharSequence message) {
        messageView.setText(message);
        return this;
    }

    @Override
    @NonNull
    public final AlertDialog.Builder setTitle(CharSequence message) {
        throw null;
    }

    /**
     * The listener is attached to the button view itself, not through the dialog's own button
     * handling, so it must dismiss the dialog itself if that is wanted.
     */
    public final void setActionButton(@StringRes int actionTextId, View.OnClickListener l) {
        Button b = customView.findViewById(R.id.bt_action);
        String confirmBtnStr = activity.getString(actionTextId);
        b.setText(confirmBtnStr);
        b.setOnClickListener(l);
    }

    public final void setCancelButton(@StringRes int actionTextId, View.OnClickListener l) {
        Button b = customView.findViewById(R.id.bt_cancel);
        b.setText(actionTextId);
        // Only this setter makes the cancel button visible; without it, bt_cancel keeps the
        // visibility the layout gives it.
        b.setVisibility(View.VISIBLE);
        b.setOnClickListener(l);
    }

    @Override
    @NonNull
    public final AlertDialog.Builder setTitle(@StringRes int message) {
        activity.getString(message);
        return this;
    }

    @Override
    @NonNull
    public final AlertDialog.Builder setIcon(Drawable ic) {
        throw null;
    }

    @Override
    @SuppressLint("CheckResult")
    public final AlertDialog show() {
        // Returns null instead of throwing if building or showing fails. The shake animation is
        // set before show(), which plays it; the transparent decor is set after show().
        try {
            final AlertDialog d = create();
            if (shakeMode == 1) {
                d.getWindow().getAttributes().windowAnimations = R.style.anim_shake;
            }
            d.show();
            d.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

            return d;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
