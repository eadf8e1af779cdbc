/*
 * Shows the first-run login screen. It plays a one-time intro animation, registers a lifecycle
 * observer for a background video view and, in onStart, streams looping music from the CDN; onStop
 * fades that music out with a timer. startGoogleSignIn launches FirebaseUI through signInLauncher.
 * handleSignInResult reads the subject from the returned ID token, hashes the token, and starts a
 * backend login whose GoogleLoginCallback may run a second login.
 */
package app.voice.chatroom;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.VideoView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;

import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.FirebaseAuthUIActivityResultContract;
import com.firebase.ui.auth.IdpResponse;
import com.firebase.ui.auth.data.model.FirebaseAuthUIAuthenticationResult;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.tencent.qgame.animplayer.AnimConfig;
import com.tencent.qgame.animplayer.AnimView;
import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.velbetro.sayhi.BuddyListManager;
import com.velbetro.sayhi.ChatHelper;
import com.velbetro.sayhi.Config;

import animation.CommonUtils;
import animation.CryptoUtil;
import animation.NetUtils;
import animation.RegistrationStore;

import app.provider.ClickListener;
import app.provider.StartOnPreparedListener;
import app.provider.VideoScaleListener;

import listener.GameListenerBase;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class RmFirstTimeLoginActivity extends AppCompatActivity {


    public static final int DEFAULT_CODE = 0;

    /**
     * Only RESULT_OK is handled; cancelled or failed sign-ins do nothing. The second dot-separated
     * segment of the ID token is passed through CryptoUtil.decode and parsed as JSON to read
     * "sub", which becomes the login id. The md5Hex of the whole token is sent as the token. An
     * error before the login call shows a try-later toast; an error inside it is only printed.
     */
    public static void handleSignInResult(RmFirstTimeLoginActivity host, FirebaseAuthUIAuthenticationResult result) {
        try {
            if (result.getResultCode() == Activity.RESULT_OK) {
                // Successfully signed in
                final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                final IdpResponse response = result.getIdpResponse();
                final String userName = response.getEmail();
                final String idToken = response.getIdpToken();
                // payload part of the token
                final String payload = idToken.split("\\.")[1];
                final byte[] payloadBytes = payload.getBytes();
                byte[] decodeBytes = CryptoUtil.decode(payloadBytes.length, payloadBytes);
                String str_decode = new String(decodeBytes);
                final JSONObject jObject = new JSONObject(str_decode);
                final String loginId = jObject.getString("sub");
                ChatHelper.showWaitDialog(host);
                try {
                    final String token = CommonUtils.md5Hex(idToken);
                    final BuddyListManager b = BuddyListManager.getInstance();
                    final String r = RegistrationStore.getRegistrationId(host);
                    final GoogleLoginCallback googleLoginCallback = new GoogleLoginCallback(host, host, loginId, token, idToken, userName, user);
                    b.login(host, 4, token, loginId, r, idToken, googleLoginCallback, null, 0, null, null, null, null, userName, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            NetUtils.showLongToastResOnUiThread(R.string.error_try_later, host);
        }

    }

    /**
     * Registered as a field initializer, so registration happens before the activity starts, as
     * registerForActivityResult requires. Results go to GameListenerBase with code 1.
     */
    private final ActivityResultLauncher<Intent> signInLauncher =
            registerForActivityResult(new FirebaseAuthUIActivityResultContract(), new GameListenerBase(this, 1));

    private MediaPlayer mediaPlayer;


    /**
     * Reset to 1.0 in onStart and lowered by fadeVolume.
     */
    float volume = 1.0F; // 音量

    /**
     * 逐渐降低音量
     */
    static void fadeVolume(RmFirstTimeLoginActivity host, float fadeValue) {
        // Acts only while playing. It applies the current volume and then subtracts, so with
        // fadeValue 0.2 successive calls set 1.0, 0.8, 0.6, 0.4, 0.2.
        if (host.mediaPlayer != null && host.mediaPlayer.isPlaying()) {
            host.mediaPlayer.setVolume(host.volume, host.volume);
            host.volume -= fadeValue; // 每次减少音量
        }
    }

    /**
     * 释放 MediaPlayer
     */
    static void releaseMediaPlayer(RmFirstTimeLoginActivity host) {
        // Stops only if the player is playing, then resets and releases it, and nulls the field so
        // that onStart builds a new player.
        if (host.mediaPlayer != null) {
            if (host.mediaPlayer.isPlaying()) {
                host.mediaPlayer.stop(); // 停止播放
            }
            host.mediaPlayer.reset();
            host.mediaPlayer.release(); // 释放资源
            host.mediaPlayer = null;
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rm_first_time_login);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS); // 布局不受限制
        this.findViewById(R.id.bt_login_google).setOnClickListener(new ClickListener(this, 2));

        // 设置 VideoView
        final VideoView videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setOnPreparedListener(new VideoScaleListener(videoView));


        // 使用 Lifecycle 感知视频播放生命周期
        getLifecycle().addObserver(new LoginVideoLifecycleObserver(this, videoView));


        AnimView animView = (AnimView) findViewById(R.id.anim_view);
        // Only completion has an effect: it posts DelayedTask to the UI thread. The other
        // callbacks are empty, and onVideoConfigReady accepts every config.
        animView.setAnimListener(new IntroAnimator(this) {
            @Override
            public void onVideoStart() {
            }

            @Override
            public void onVideoComplete() {
                RmFirstTimeLoginActivity.this.runOnUiThread(new DelayedTask(this, 0));
            }

            @Override
            public boolean onVideoConfigReady(AnimConfig config) {
                return true;
            }

            @Override
            public void onVideoRender(int i, AnimConfig config) {
            }

            @Override
            public void onVideoDestroy() {

            }

            @Override
            public void onFailed(int i, String s) {
            }

        });
        animView.setLoop(1);

        // Sets the view's height to the screen width, for example 1080 px on a screen 1080 px
        // wide, before playing login_intro.mp4 from assets.
        ViewGroup.LayoutParams params = animView.getLayoutParams();
        params.height = NetUtils.getScreenWidth(this);
        animView.setLayoutParams(params);
        animView.startPlay(getAssets(), "login_intro.mp4");


    }

    /**
     * Listens to the intro animation; activity is the screen whose views it reveals when the
     * animation ends.
     */
    abstract static class IntroAnimator implements IAnimListener {
        final RmFirstTimeLoginActivity activity;

        IntroAnimator(RmFirstTimeLoginActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Builds a FirebaseUI sign-in intent with Google as the only provider, requesting email and
     * profile. The result goes to the callback registered with signInLauncher.
     */
    public static void startGoogleSignIn(RmFirstTimeLoginActivity host) {
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder().
                requestEmail().requestProfile().build();
        AuthUI.IdpConfig googleIdp = new AuthUI.IdpConfig.GoogleBuilder().setSignInOptions(
                googleSignInOptions).build();
        List<AuthUI.IdpConfig> providers = Arrays.asList(googleIdp);

        Intent it_signInIntent =
                AuthUI.getInstance()
                        .createSignInIntentBuilder()
                        .setAvailableProviders(
                                providers
                        )
                        .build();

        host.signInLauncher.launch(it_signInIntent);

    }

    @Override
    protected final void onStart() {
        super.onStart();
        try {
            // Rebuilds the player whenever none exists or it isn't playing, for example after
            // onStop's fade, and restarts the volume at 1.0. The source is Config.cdnHostO plus a
            // fixed path, prepared asynchronously. Setup errors are only printed.
            if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
                releaseMediaPlayer(this);
                volume = 1.0F;
                mediaPlayer = new MediaPlayer(); // 重新创建
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setLooping(true); // 循环播放
// 设置音频文件
                String raw = "0music/hala/stars.mp3";
                raw = Config.cdnHostO + raw;
                mediaPlayer.setDataSource(this, Uri.parse(raw));


// 准备 MediaPlayer（异步）
                mediaPlayer.prepareAsync();

// 在准备完成后播放
                mediaPlayer.setOnPreparedListener(new StartOnPreparedListener());
            }

        } catch (Exception ignore) {
            ignore.printStackTrace();
        }


    }

    @Override
    protected final void onStop() {
        super.onStop();

        // fadeValue is a fifth of the current volume, so from 1.0 each 200 ms tick lowers it by
        // 0.2. Timer(true) runs on a daemon thread, so it does not keep the process alive.
        final float fadeValue = volume / 5;

        Timer fadeTimer = new Timer(true);
        final TimerTask timerTask = new FadeTimerTask(this, fadeValue, fadeTimer);
        fadeTimer.schedule(timerTask, 200, 200);
    }
}
