/*
 * Shows a rating dialog for a user. newInstance stores a ResultCallback and puts the user name and
 * starting star count in the arguments. onCreateDialog builds an AlertDialog from those arguments
 * with a rating bar, title and description fields, and submitRating sends a finished rating to the
 * server. A successful submission reaches the callback as a RateListActivity.RateItem, while
 * failures are only printed.
 */
package dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.voice.chatroom.R;

import callback.ResultCallback;

import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.BuddyListManager;

import common.utils.RateListActivity;

import app.net.AppConfig;
import app.net.SecureRequest;

import animation.ShareUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONObject;

public class RateDialogFragment extends DialogFragment {
    public static final int DEFAULT_MODE;
    private ResultCallback callback;

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_rate, null);
        Bundle arguments = getArguments();
        // Arguments must be present, as newInstance sets them; edit mode also needs title and
        // desc, which newInstance never supplies because it puts edit=false.
        boolean edit = arguments.getBoolean("edit");
        String icon = arguments.getString("icon");
        String userName = arguments.getString("usr");
        int rate = arguments.getInt("rate");
        ImageView mHeaderIconView = inflate.findViewById(R.id.iv_head_icon);
        TextView mHeaderTitleView = inflate.findViewById(R.id.tv_head_title);
        mHeaderTitleView.setText(userName);
        RatingBar mRatingBar = inflate.findViewById(R.id.ratingbar);
        mRatingBar.setRating((float) rate);
        TextView mRatingTextView = inflate.findViewById(R.id.tv_rate_text);
        String[] mRatingLabels = getResources().getStringArray(R.array.rate_title);
        // The rate argument is 1-based, so a rate of 1 shows rate_title[0]; a rate below 1 or past
        // the array's end throws here.
        mRatingTextView.setText(mRatingLabels[rate - 1]);
        mRatingBar.setOnRatingBarChangeListener(new RatingLabelListener(mRatingTextView, mRatingLabels));
        Button btnCommit = inflate.findViewById(R.id.btn_commit);
        Button btnDelete = inflate.findViewById(R.id.btn_delete);
        EditText etTitle = inflate.findViewById(R.id.et_rate_title);
        EditText etDesc = inflate.findViewById(R.id.et_rate_desc);
        if (edit) {
            String title = arguments.getString("title");
            String desc = arguments.getString("desc");
            etTitle.setText(title);
            etDesc.setText(desc);
            // Kind 3 makes DispatchClickListener take its default branch, which cancels through
            // requireDialog().
            btnDelete.setOnClickListener(new DispatchClickListener(this, 3));
        } else {
            btnDelete.setVisibility(View.GONE);
        }
        btnCommit.setOnClickListener(new RateCommitListener(this, etTitle, etDesc, mRatingBar));
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(inflate);
        Dialog dialog = builder.create();
        Window window = dialog.getWindow();
        // A ColorDrawable of 0 is fully transparent, so the window's default background is
        // replaced and only the inflated layout's own background shows.
        ColorDrawable cd = new ColorDrawable(0);
        window.setBackgroundDrawable(cd);
        return dialog;
    }

    static {
        DEFAULT_MODE = 0;
    }

    // Sends the rating to the server and, on success, hands the new entry to the callback.
    public static void submitRating(RateDialogFragment fragment, int rating, String title, String desc) {
        // Does blocking network I/O on the calling thread, so it must run off the main thread;
        // every exception is caught and printed, and the callback is then not called.
        String imageUrl = "";
        try {
            String language = Locale.getDefault().getLanguage();
            // Only the part before any dash is kept, so "pt-BR" would become "pt".
            int dash = language.indexOf("-");
            if (dash != -1) {
                language = language.substring(0, dash);
            }
            String device = "";
            try {
                String manufacturer = Build.MANUFACTURER;
                String model = Build.MODEL;
                // The manufacturer is prefixed only when the model does not already start with it:
                // manufacturer "Foo" with model "Bar 2" gives "Foo Bar 2", while model "Foo 2"
                // stays "Foo 2".
                if (!model.startsWith(manufacturer)) {
                    device = manufacturer + " " + model;
                } else {
                    device = model;
                }
            } catch (Exception e2) {
                device = "";
            }
            String url = "https://rating.example/app/sop?gt=rating&";
            StringBuilder sb = new StringBuilder();
            // The session token goes out as a plain s parameter, while everything else goes into
            // the encrypted ed parameter built below.
            url = sb.append(url).append("s").append("=").append(AppConfig.sessionToken).toString();
            sb = new StringBuilder();
            // Title, description, nickname and device are URL-encoded as UTF-8, while language and
            // image URL are appended as they are.
            StringBuilder sb2 = sb.append("c=").append(rating).append("&t=").append(URLEncoder.encode(title, "UTF-8")).append("&d=").append(URLEncoder.encode(desc, "UTF-8")).append("&lan=").append(language).append("&img=");
            BuddyListManager.getInstance();
            try {
                imageUrl = ChatSession.imageUrl;
            } catch (Exception e) {
            }
            sb = sb2.append(imageUrl).append("&n=").append(URLEncoder.encode(ChatSession.nickname, "UTF-8")).append("&type=0&vn=").append(ShareUtils.getVersionCode(fragment.getContext())).append("_").append(URLEncoder.encode(device, "UTF-8"));
            // The whole c/t/d/lan/img/n/type/vn query, where vn is the version code, an underscore
            // and the device string, is encrypted with the session key and appended as one ed
            // value.
            url = url + "&ed=" + SecureRequest.encryptWithSessionKey(sb.toString());
            URLConnection urlConnection = new URL(url).openConnection();
            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            String line;
            try {
                // Only the first response line is read, and it must be a JSON object whose r field
                // is 0 for success.
                line = reader.readLine();
            } finally {
                try {
                    reader.close();
                } catch (Exception e3) {
                }
            }
            if (new JSONObject(line).getInt("r") == 0) {
                RateListActivity.RateItem item = new RateListActivity.RateItem();
                item.rating = rating;
                item.title = title;
                item.description = desc;
                item.nickname = ChatSession.nickname;
                item.time = System.currentTimeMillis();
                if (fragment.callback != null) {
                    fragment.callback.onResult(0, item);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static RateDialogFragment newInstance(int i, ResultCallback callback, String userName) {
        RateDialogFragment fragment = new RateDialogFragment();
        // The callback is stored directly on the instance; only the name, rate, an empty icon and
        // edit=false go into the arguments.
        fragment.callback = callback;
        String icon = "";
        Bundle bundle = new Bundle();
        bundle.putString("icon", icon);
        bundle.putString("usr", userName);
        bundle.putInt("rate", i);
        bundle.putBoolean("edit", false);
        fragment.setArguments(bundle);
        return fragment;
    }
}
