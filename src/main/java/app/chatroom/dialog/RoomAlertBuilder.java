/*
 * Builds alert dialogs on a custom layout. The constructor inflates room_alert_dialog and installs
 * it as the dialog view, and the setters then fill its message, action and cancel buttons, icon
 * and background directly. The CharSequence message setter and the title and icon setters are
 * overridden to throw, so content goes through the layout. show creates the dialog, clears its
 * window background and applies touch-outside cancelling. showHeartAnimation loads a bundled
 * Lottie file, rewrites four of its colour keyframes to one fixed colour and plays it in the icon
 * slot.
 */
package app.chatroom.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;

import app.voice.chatroom.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RoomAlertBuilder extends AlertDialog.Builder {

    private final Activity activity;
    protected View contentView;
    private TextView messageView;
    /**
     * Never reassigned here, so dialogs shown by this builder always cancel on an outside touch.
     */
    private boolean cancelable = true;

    public RoomAlertBuilder(Activity activity) {
        super(activity);
        this.activity = activity;
        final LayoutInflater inflater = activity.getLayoutInflater();
        final View view = inflater.inflate(R.layout.room_alert_dialog, null, false);
        messageView = (TextView) view.findViewById(R.id.message);
        setView(view);
        contentView = view;
    }

    @Override
    public AlertDialog.Builder setMessage(int resId) {
        final CharSequence text = activity.getString(resId);
        messageView.setText(text);
        return this;
    }

    /** Clears any title, so only the layout's own content shows. */
    public void noTitle() {
        // Calls the superclass directly, because this class's own setTitle overloads throw.
        super.setTitle((CharSequence) null);
    }

    /** Keeps the layout's icon row hidden. */
    public void noIcon() {
        contentView.findViewById(R.id.iv_icon).setVisibility(View.GONE);
    }

    public void setYellowBackground() {
        final View view = contentView.findViewById(R.id.layout);
        view.setBackgroundResource(R.drawable.bg_room_dlg_yellow);
    }

    public void setCancelButton(int cancelTextResId, int bgResId, View.OnClickListener listener) {
        final String cancelText = activity.getString(cancelTextResId);
        final TextView textView = contentView.findViewById(R.id.bt_cancel);
        // A bgResId of 0 keeps the layout's own background for the button.
        if (bgResId != 0) textView.setBackgroundResource(bgResId);
        textView.setText(cancelText);
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(listener);
    }

    public void setDefaultCancel(View.OnClickListener listener) {
        final String s = activity.getString(R.string.cancel);
        final TextView textView = contentView.findViewById(R.id.bt_cancel);
        textView.setText(s);
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(listener);
    }

    public void setThemeButton(ViewClickListener listener) {
        final String s = activity.getString(R.string.ch_static_theme);
        setActionButton(s, 0, listener);
    }

    public void setActionButton(String s, int res, View.OnClickListener listener) {
        // A res of 0 leaves the action button's background untouched; a null label hides the
        // button, and a non-null one sets text and listener but leaves visibility as the layout
        // defines it.
        if (res != 0) {
            final TextView textView = contentView.findViewById(R.id.bt_action);
            textView.setBackgroundResource(res);
        }
        if (s == null) {
            final TextView textView = contentView.findViewById(R.id.bt_action);
            textView.setVisibility(View.GONE);
        } else {
            final TextView textView = contentView.findViewById(R.id.bt_action);
            textView.setText(s);
            textView.setOnClickListener(listener);
        }
    }

    public void showHeartAnimation() {
        final LottieDrawable animation = new LottieDrawable();
        // Plays at half speed; the composition arrives asynchronously and AnimationResultListener
        // applies it.
        animation.setSpeed(0.5f);
        final ImageView imageView = contentView.findViewById(R.id.iv_icon);
        imageView.setImageDrawable(animation);
        imageView.setVisibility(View.VISIBLE);
        final Context context = activity;
        final StringBuilder stringBuilder = new StringBuilder();
        try {
            final BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources()
                    .openRawResource(R.raw.unfollowheart), StandardCharsets.UTF_8));
            // Reads the raw resource line by line and joins the lines without separators; on an
            // IOException whatever was read so far is kept.
            while (true) {
                String ls = reader.readLine();
                if (ls == null) break;
                stringBuilder.append(ls);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        final String json = stringBuilder.toString();
        JSONArray a1 = new JSONArray();
        JSONArray a2 = new JSONArray();
        JSONArray a3 = new JSONArray();
        JSONArray a4 = new JSONArray();
        try {
            // color keyframes of the first four layers, replaced below
            final JSONArray array = (JSONArray) new JSONObject(json).get("layers");
            // Each layer's path is shapes[0].it[n].c.k, with n = 1 for the first three layers and
            // n = 2 for the fourth; layers past index 3 are skipped. A JSONException leaves any
            // array not yet found empty.
            for (int i = 0; i < array.length(); i++) {
                if (i == 0) {
                    a1 = (JSONArray) ((JSONObject) ((JSONArray) ((JSONArray) array.getJSONObject(i).get("shapes"))
                            .getJSONObject(0).get("it")).getJSONObject(1).get("c")).get("k");
                } else if (i == 1) {
                    a2 = (JSONArray) ((JSONObject) ((JSONArray) ((JSONArray) array.getJSONObject(i).get("shapes"))
                            .getJSONObject(0).get("it")).getJSONObject(1).get("c")).get("k");
                } else if (i == 2) {
                    a3 = (JSONArray) ((JSONObject) ((JSONArray) ((JSONArray) array.getJSONObject(i).get("shapes"))
                            .getJSONObject(0).get("it")).getJSONObject(1).get("c")).get("k");
                } else if (i == 3) {
                    a4 = (JSONArray) ((JSONObject) ((JSONArray) ((JSONArray) array.getJSONObject(i).get("shapes"))
                            .getJSONObject(0).get("it")).getJSONObject(2).get("c")).get("k");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each extracted array is turned back into JSON text and replaced as a substring of the
        // whole file with the fixed colour array literal; each replacement runs on the result of
        // the one before.
        final String s1 = a1.toString();
        final String s2 = a2.toString();
        final String s3 = a3.toString();
        final String s4 = a4.toString();
        final String jsonString = json.replace(s1, "[252,80,96,1]");
        final String jsonString2 = jsonString.replace(s2, "[252,80,96,1]");
        final String jsonString3 = jsonString2.replace(s3, "[252,80,96,1]");
        final String jsonString4 = jsonString3.replace(s4, "[252,80,96,1]");

        // The rewritten JSON is parsed with no cache key, and the listener applies the result to
        // the drawable already set on the icon view.
        LottieCompositionFactory.fromJsonString(jsonString4, null).addListener(new AnimationResultListener(animation));
    }

    @Override
    public AlertDialog.Builder setMessage(CharSequence message) {
        // Only the resource-id setMessage is supported; this and the following title and icon
        // overrides throw NullPointerException on any call.
        throw new NullPointerException();
    }

    @Override
    public AlertDialog.Builder setIcon(Drawable icon) {
        throw new NullPointerException();
    }

    @Override
    public AlertDialog.Builder setTitle(int titleId) {
        throw new NullPointerException();
    }

    @Override
    public AlertDialog.Builder setTitle(CharSequence title) {
        throw new NullPointerException();
    }

    @Override
    public AlertDialog show() {
        try {
            final AlertDialog dialog = create();
            dialog.show();
            // The decor background is made transparent so the layout's own background shows
            // without the default dialog frame.
            dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
            dialog.setCanceledOnTouchOutside(cancelable);
            return dialog;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
