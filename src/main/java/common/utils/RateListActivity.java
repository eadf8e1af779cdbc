package common.utils;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import animation.RateListCallback;
import animation.ViewDismissTask;

import app.net.AppConfig;
import app.voice.chatroom.R;

import com.velbetro.sayhi.ChatSession;

import dialog.RateDialogFragment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The users' ratings of the app, newest first, with a button to add one. Started with the extra
 * "chrl.dt" holding a star count, the rating dialog opens at once with that many stars.
 */
public final class RateListActivity extends AppCompatActivity {

    /**
     * One rating as the server lists it and as RateDialogFragment hands back a new one.
     */
    public static final class RateItem {
        public int rating;
        public String title;
        public String description;
        public String nickname;
        public long time;
    }

    private final ArrayList<RateItem> items = new ArrayList<>();
    private RateAdapter adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rate_list);
        ListView list = findViewById(R.id.lv_rates);
        emptyView = findViewById(R.id.tv_empty);
        adapter = new RateAdapter(this);
        list.setAdapter(adapter);
        findViewById(R.id.bt_rate).setOnClickListener(v -> showRateDialog(5));
        int stars = getIntent().getIntExtra("chrl.dt", 0);
        if (savedInstanceState == null && stars > 0) {
            showRateDialog(stars);
        }
        ChatSession.executor.execute(() -> loadRatings(this));
    }

    private void showRateDialog(int stars) {
        RateDialogFragment.newInstance(Math.min(5, stars), new RateListCallback(this), ChatSession.nickname)
                .show(getSupportFragmentManager(), "rate");
    }

    /**
     * Reads the list from the rating server off the UI thread; the result is shown through
     * onDataLoaded on the UI thread. A failed load leaves the list as it is.
     */
    static void loadRatings(RateListActivity activity) {
        try {
            String url = "https://rating.example/app/sop?gt=rating_list&s="
                    + URLEncoder.encode(String.valueOf(AppConfig.sessionToken), "UTF-8");
            URLConnection connection = new URL(url).openConnection();
            StringBuilder sb = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            }
            JSONObject reply = new JSONObject(sb.toString());
            if (reply.getInt("r") != 0) {
                return;
            }
            JSONArray array = reply.optJSONArray("list");
            ArrayList<RateItem> loaded = new ArrayList<>();
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                RateItem item = new RateItem();
                item.rating = o.optInt("c");
                item.title = o.optString("t");
                item.description = o.optString("d");
                item.nickname = o.optString("n");
                item.time = o.optLong("ts");
                loaded.add(item);
            }
            activity.runOnUiThread(new ViewDismissTask(2, activity, loaded));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread with the list the server sent; it replaces what is shown.
     */
    public static void onDataLoaded(RateListActivity activity, Object data) {
        activity.items.clear();
        for (Object o : (ArrayList<?>) data) {
            activity.items.add((RateItem) o);
        }
        refresh(activity);
    }

    /**
     * The rating dialog's answer, on the thread that sent the rating. Code 0 brings the new
     * RateItem, which goes to the top of the list.
     */
    public static void handleRateResult(RateListActivity activity, int status, Object param) {
        if (status == 0 && param instanceof RateItem) {
            activity.runOnUiThread(() -> {
                activity.items.add(0, (RateItem) param);
                refresh(activity);
            });
        }
    }

    public static void refresh(RateListActivity activity) {
        activity.adapter.notifyDataSetChanged();
        activity.emptyView.setVisibility(activity.items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    static final class RateAdapter extends BaseAdapter {
        private final RateListActivity activity;

        RateAdapter(RateListActivity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return activity.items.size();
        }

        @Override
        public Object getItem(int position) {
            return activity.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView != null ? convertView
                    : LayoutInflater.from(activity).inflate(R.layout.rate_list_item, parent, false);
            RateItem item = activity.items.get(position);
            ((RatingBar) v.findViewById(R.id.rb_rating)).setRating(item.rating);
            ((TextView) v.findViewById(R.id.tv_nickname)).setText(item.nickname);
            ((TextView) v.findViewById(R.id.tv_title)).setText(item.title);
            ((TextView) v.findViewById(R.id.tv_desc)).setText(item.description);
            ((TextView) v.findViewById(R.id.tv_time)).setText(
                    DateUtils.getRelativeTimeSpanString(item.time));
            return v;
        }
    }
}
