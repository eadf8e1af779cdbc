/*
 * Runs an HTML mini game in a WebView, with a GameLauncher supplying the game URL, colours, ads,
 * dialogs and attempt count. The "chrl.dt" intent extra picks the game type; when it is missing
 * the type is "1", which turns on full mode. In full mode, a WebChromeClient maps JS alerts to
 * vibration, a rank dialog or a toast, and maps JS confirms to a game-over dialog that holds the
 * pending JsResult. Full mode also registers on EventBus between onStart and onStop and asks for
 * confirmation on back. The scored flag links the ad flow: checkVipOrAd or a type-4 event sets it,
 * and grantAdReward consumes it once to add an attempt and release the held result.
 */
package game.webgame;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.dialog.KeyListener;
import app.provider.ClickDispatcher;
import app.voice.chatroom.R;

import animation.ChatNavigation;
import animation.AppUtils;
import animation.CommonUtils;

import com.bumptech.glide.Glide;
import com.ui.DismissClickListener;
import com.ui.MessageEvent;
import com.velbetro.sayhi.ChatHelper;
import com.velbetro.sayhi.ImageRequestManager;

import app.chatroom.dialog.DispatchListener;

import game.webgame.handlers.MiniGameClickListener;
import game.webgame.handlers.GameLauncher;
import game.webgame.handlers.MiniGameDialogClickListener;
import game.webgame.handlers.MiniGameOnClickListener;
import game.webgame.handlers.WebViewLifecycleObserver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import imaging.ImageOptions;

public class MiniGameActivity extends AppCompatActivity {

    public static final int NO_FLAG = 0;
    public static final int ROOM_ID_FLAG = 0;

    /**
     * Created in onCreate; every later callback and static helper reads it without a null check.
     */
    private GameLauncher gameController;
    /**
     * True only for game type "1"; it decides the chrome client, the EventBus registration and how
     * back is handled.
     */
    private boolean isFullMode;
    /**
     * Set when an ad is shown or a type-4 event arrives, and cleared by grantAdReward so the
     * reward is granted once.
     */
    private boolean scored;

    /**
     * The type travels in the "chrl.dt" extra that onCreate reads.
     */
    public static void start(Activity a, String type) {
        a.startActivity(new Intent(a, MiniGameActivity.class).putExtra("chrl.dt", type));
    }


    @Override
    public void onBackPressed() {
        if (this.isFullMode) {
            // The quit dialog's background is tinted with the game's colour so it matches the
            // running game.
            final View layout = LayoutInflater.from(this).inflate(R.layout.dialog_game_toast, null, false);
            layout.getBackground().setColorFilter(this.gameController.getBackgroundColor(), PorterDuff.Mode.SRC_ATOP);

            final AlertDialog.Builder builder1 = new AlertDialog.Builder(this, R.style.game_dialog);
            builder1.setView(layout);
            final AlertDialog dialog = builder1.create();


            ((TextView) layout.findViewById(R.id.tv_msg)).setText(R.string.quit_game);
            ((TextView) layout.findViewById(R.id.tv_title)).setText(R.string.notice);


            final TextView btOk = layout.findViewById(R.id.bt_ok);
            btOk.setText(R.string.ok);
            // Pressed buttons use the game's background colour and unpressed buttons use the white
            // resource; both buttons share this list.
            final ColorStateList csl = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_pressed},
                            new int[]{-android.R.attr.state_pressed}

                    },
                    new int[]{this.gameController.getBackgroundColor(), getResources().getColor(R.color.game_domino_white)}

            );
            btOk.setTextColor(csl);

            btOk.setOnClickListener(new MiniGameOnClickListener(1, this, dialog));

            final TextView btCancel = (TextView) layout.findViewById(R.id.bt_cancel);
            btCancel.setText(R.string.cancel);
            btCancel.setTextColor(csl);
            btCancel.setOnClickListener(new DismissClickListener(dialog, 1));
            // The close icon is hidden, so the dialog is left only through OK or Cancel.
            layout.findViewById(R.id.closeiv).setVisibility(View.INVISIBLE);
            dialog.show();

        } else {

            // Games outside full mode close at once, with no confirmation.
            ChatNavigation.finishWithTransition(this, false);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html_game);
        final String gameType;
        if (getIntent() != null && getIntent().hasExtra("chrl.dt")) {
            gameType = getIntent().getStringExtra("chrl.dt");
        } else {
            // With no extra, the type "1" is used, and that type selects full mode below.
            gameType = "1";
        }
        AppUtils.setTransparentStatusBar(this, true);


        if (TextUtils.equals(gameType, "flapcath") ||
                TextUtils.equals(gameType, "basketballh")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }

        this.gameController = new GameLauncher(this, gameType);
        final WebView webView = findViewById(R.id.web_view);

        // For these types the WebView gets a bottom margin of metrics[1] minus twice metrics[0]
        // when that is positive; for example {1080, 2400} gives 2400 − 2160 = 240 px, plus a fixed
        // 25 dp top margin.
        if (TextUtils.equals(gameType, "copcath") || TextUtils.equals(gameType, "carvanh") || TextUtils.equals(gameType, "jumph")) {
            final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
            final int[] metrics = CommonUtils.getScreenSize(this);

            final int landscape = metrics[1] - metrics[0]*2;
            if (landscape > 0) {
                lp.bottomMargin = landscape;
            }
            lp.topMargin = CommonUtils.dpToPx(25, this);
        }


        this.isFullMode = TextUtils.equals(gameType, "1");
        // The second argument is the inverse of full mode, so the launcher configures the view
        // differently for the two modes.
        this.gameController.setupWebView(webView, !this.isFullMode);

        if (this.isFullMode) {
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    // JS alerts are used as a message channel; the prefix picks the action, and
                    // any other text is shown as a toast.
                    if (message.equals("hecheng")) {
                        getGameController(MiniGameActivity.this).vibrate();

                    } else if (message.startsWith("v,")) {
                        // nothing to do for this message
                    } else if (message.startsWith("r,")) {
                        getGameController(MiniGameActivity.this).showRankDialog(MiniGameActivity.this);
                    } else {
                        Toast.makeText(MiniGameActivity.this, message, Toast.LENGTH_LONG).show();

                    }
                    // Confirming the result before returning true releases the page's alert call,
                    // and WebView shows no default dialog of its own.
                    result.confirm();
                    return true;
                }

                @Override
                public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                    return super.onJsPrompt(view, url, message, defaultValue, result);
                }

                @Override
                public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                    // The confirm text is taken as the score; the JsResult stays pending until a
                    // game-over dialog button resolves it, which keeps the page waiting.
                    showGameOverDialog(MiniGameActivity.this, MiniGameActivity.this, message, result);
                    getGameController(MiniGameActivity.this).onScoreReported(message);
                    return true;
                }
            });
            webView.setVisibility(View.VISIBLE);
            webView.setBackgroundColor(0xff000000);
        }

        webView.loadUrl(gameController.getGameUrl());
        if (!this.isFullMode) {

            // The lifecycle observer is attached only outside full mode; the full-mode page is
            // handled by the chrome client instead.
            getLifecycle().addObserver(new WebViewLifecycleObserver(webView));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ad event is posted after the superclass has finished tearing down.
        this.gameController.postAdEvent();
    }

    public static void restartGame(MiniGameActivity a, JsResult r, AlertDialog d) {
        // The pending confirm is cancelled before the reload, so the page's waiting call is
        // released.
        r.cancel();
        final WebView webView = a.findViewById(R.id.web_view);
        webView.loadUrl(a.gameController.getGameUrl());
        d.cancel();

    }


    public static void onNewGame(MiniGameActivity a) {
        a.gameController.showShareDialog();
    }

    /**
     * A user who is neither VIP by ChatHelper nor marked "vip" in the "viPSub" preferences must
     * watch an ad. The JsResult and dialog stay open, and DispatchListener takes them over, while
     * scored is set. A VIP user is let through at once.
     */
    public static void checkVipOrAd(MiniGameActivity a, JsResult r, AlertDialog d) {
        if (!ChatHelper.isVip(a)) {
            if (!a.getSharedPreferences("viPSub", Activity.MODE_PRIVATE).getBoolean("vip", false)) {
                a.gameController.setListener(new DispatchListener(a, r, d, 1));
                a.gameController.showAd();
                a.scored = true;
                return;
            }
        }
        if (r != null) {
            r.confirm();
        }
        d.cancel();
    }

    public static void grantAdReward(MiniGameActivity a, JsResult r, AlertDialog d) {
        try {
            // Acts only after an ad or a type-4 event set scored; clearing the flag makes a repeat
            // call do nothing.
            if (a.scored) {

                // Watching the ad grants one extra attempt before the held JS confirm is released.
                a.gameController.attempts++;

                a.scored = false;
                if (r != null) {
                    r.confirm();
                }
                d.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sticky delivery lets an event posted before registration still arrive; it runs on a
     * background thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND, sticky = true)
    public void onMessageEvent(MessageEvent event) {

        switch (event.type) {
            case 4: {

                this.scored = true;
                // The sticky event is removed so it is not delivered again on the next
                // registration in onStart.
                EventBus.getDefault().removeStickyEvent(event);
                break;


            }
            default:
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registration happens only in full mode, so it must stay paired with the same check in
        // onStop.
        if (this.isFullMode) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.isFullMode) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Static accessor used by the anonymous chrome client to reach the launcher.
     */
    static GameLauncher getGameController(MiniGameActivity a) {
        return a.gameController;
    }

    /**
     * Shows the score with the game icon and offers close (code 0), watch-ad (code 7), replay
     * (code 1) and share. Each button gets the dialog and the pending JsResult so it can resolve
     * both.
     */
    static void showGameOverDialog(MiniGameActivity activity, MiniGameActivity context, String score, JsResult jsResult) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.game_dialog);

        final View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_game_over, null, false);
        builder.setView(layout);
        final AlertDialog dialog = builder.create();

        final View closeBtn = layout.findViewById(android.R.id.closeButton);
        closeBtn.setOnClickListener(new MiniGameDialogClickListener(activity, jsResult, dialog, 0));


        ((ImageRequestManager) Glide.with(context)).load(activity.gameController.getIconPath()).apply(ImageOptions.iconOptions()).into((ImageView) layout.findViewById(R.id.icon));
        ((TextView) layout.findViewById(R.id.score)).setText(score);

        // see-ad button
        final LinearLayout video = layout.findViewById(R.id.seeAdLL);
        video.setOnClickListener(new ClickDispatcher(activity, jsResult, dialog, 7));

        final LinearLayout dailyChallenge = layout.findViewById(R.id.replayLL);
        dailyChallenge.setOnClickListener(new MiniGameDialogClickListener(activity, jsResult, dialog, 1));

        final LinearLayout share = layout.findViewById(R.id.shareLL);
        share.setOnClickListener(new MiniGameClickListener(activity));


        // Non-cancelable, so only the buttons or the key listener can close it and settle the
        // JsResult.
        dialog.setCancelable(false);

        dialog.show();
        // The window size is set after show(), because show() applies the default layout; at 1080
        // px screen width the dialog is 810 px wide.
        dialog.getWindow().setLayout(AppUtils.getScreenWidth(activity) * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT);


        // The decor view is made transparent so only the inflated layout's own background is
        // drawn.
        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        dialog.setOnKeyListener(new KeyListener(activity, 1));

    }
}
