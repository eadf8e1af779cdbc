package app.chatroom.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import app.voice.chatroom.R;

import ui.ViewStyler;

/**
 * Alert builder that, when par is false, inflates its own layout and writes the message and title
 * into it. When par is true, customView and messageView stay null, and setTitle(CharSequence) and setIcon() fall back to
 * the superclass.
 */
public final class MessageDialogBuilder extends AlertDialog.Builder {

    private TextView messageView;
    protected View customView;
    private Activity activity;
    private boolean cancelOnTouchOutside = true;
    // When true the default alert layout is kept (no custom view) and touch-outside cancelling is applied on show.
    private final boolean useCustomView;

    public MessageDialogBuilder(FragmentActivity activity, boolean par) {
        super(activity);
        useCustomView = par;
        this.activity = activity;

        // customView and messageView are assigned only in this branch. Every override below that
        // reads them falls back to the superclass when they are null.
        if (!par) {
            View view = activity.getLayoutInflater().inflate(R.layout.custom_alert_builder, null, false);
            messageView = view.findViewById(R.id.message);
            setView(view);
            ViewStyler.styleView(view);
            customView = view;
        }
    }

    @Override
    @NonNull
    public final AlertDialog.Builder setMessage(@StringRes int messageId) {
        String msg = activity.getString(messageId);
        if (messageView != null) {
            messageView.setText(msg);
        } else {
            super.setMessage(msg);
        }
        return this;
    }

    @Override
    @NonNull
    public final AlertDialog.Builder setMessage(CharSequence message) {
        throw null;
    }

    @Override
    @NonNull
    public final AlertDialog.Builder setTitle(CharSequence message) {
        if (this.customView != null) {
            final TextView tv = this.customView.findViewById(R.id.title);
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
        setTitle(activity.getString(message));
        return this;
    }

    @Override
    @NonNull
    public final AlertDialog.Builder setIcon(Drawable ic) {
        // Without a custom layout, the icon goes to the stock title. With one, the icon is drawn
        // at the start edge of the custom title TextView.
        if (this.customView != null) {
            final TextView tv = this.customView.findViewById(R.id.title);
            tv.setCompoundDrawablesWithIntrinsicBounds(ic, null, null, null);
        } else {
            super.setIcon(ic);
        }
        return this;
    }

    @Override
    @SuppressLint("CheckResult")
    public final AlertDialog show() {
        try {
            final AlertDialog d = create();
            // The touch-outside setting is applied only in the default-layout mode, and before
            // show() is called.
            if (useCustomView) {
                if (cancelOnTouchOutside) {
                    d.setCanceledOnTouchOutside(true);
                } else {
                    d.setCanceledOnTouchOutside(false);
                }
            }
            d.show();
            return d;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
