/*
 * Builds an alert whose body is the custom_alert_builder_et layout, inflated in the constructor
 * and kept as customView so later setters can reach its views. The title goes into a styled title
 * view, the banner and icon get fixed drawables, and the text field's input type can be switched.
 * show() creates and displays the dialog, then clears the decor background and sets the window
 * animation, returning null if any step throws.
 */
package app.chatroom.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import app.voice.chatroom.R;

import ui.ViewStyler;

/**
 * Alert builder around a layout with a single text field. setMessage(CharSequence) fills that field instead of setting
 * a message text. Several other setters are not supported and throw.
 */
public final class InputDialogBuilder extends AlertDialog.Builder {

    private EditText inputField;
    /**
     * Fixed at 1, so show() always applies the shake window animation.
     */
    private final int shakeMode = 1;
    protected View customView;
    private Activity activity;


    public InputDialogBuilder(FragmentActivity activity) {
        super(activity);
        this.activity = activity;
        View view = activity.getLayoutInflater().inflate(R.layout.custom_alert_builder_et, null, false);
        inputField = view.findViewById(R.id.et);
        setView(view);
        customView = view;
    }

    /**
     * Keeps plain text input but asks the keyboard to capitalise the first letter of each word.
     */
    public final void setCapWordsInput() {
        inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
    }

    public final void setRiseIcon() {
        customView.findViewById(R.id.iv_icon).setBackgroundResource(R.drawable.img_rise_big);
    }

    /**
     * The same two-layer banner as ButtonDialogBuilder.setBanner, but with a fixed image instead
     * of the caller's.
     */
    public final void applyBanner() {
        customView.findViewById(R.id.iv_banner).setBackgroundResource(R.drawable.alert_dialog_banner_bkg);
        customView.findViewById(R.id.iv_banner_img).setBackgroundResource(R.drawable.alert_dialog_banner_img);
    }

    @Override
    @NonNull
    public final AlertDialog.Builder setMessage(@StringRes int messageId) {
        throw null;
    }

    @Override
    @NonNull
    public final AlertDialog.Builder setMessage(CharSequence message) {
        this.inputField.setText(message);
        return this;
    }

    @Override
    @NonNull
    public final AlertDialog.Builder setTitle(CharSequence message) {
        if (this.customView != null) {
            final TextView tv = this.customView.findViewById(R.id.title);
            // The title view is made visible only here, so without a setTitle call it keeps the
            // visibility the layout gives it.
            tv.setVisibility(View.VISIBLE);
            tv.setText(message);
            ViewStyler.styleTitle(tv);
        } else {
            super.setTitle(message);
        }
        return this;
    }

    @Override
    @NonNull
    public final AlertDialog.Builder setTitle(@StringRes int message) {
        throw null;
    }

    @Override
    @NonNull
    public final AlertDialog.Builder setIcon(Drawable ic) {
        throw null;
    }

    @Override
    @SuppressLint("CheckResult")
    public final AlertDialog show() {
        try {
            final AlertDialog d = create();

            d.show();
            // A transparent decor lets the layout's own background and shape show at the edges.
            d.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
            if (shakeMode == 1) {
                d.getWindow().getAttributes().windowAnimations = R.style.anim_shake;
            }
            return d;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Callers get null, not an exception, when create() or show() fails, and must check for
        // it.
        return null;
    }


}
