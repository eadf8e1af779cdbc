/*
 * Shows one GIF in a dimmed activity hosting a single fragment, with like, save, share and delete
 * controls. The activity copies the URL and id from its launching intent into fragment arguments;
 * the fragment gets a GifDetailViewModel for the URL, whose result pair holds the file in its
 * first slot, and the save and share handlers act only once that result is set. Saving and sharing
 * hand their file work to ChatSession's executor, and finishWithResult returns the gif id with
 * RESULT_OK.
 */
package com.velbetro.sayhi.viewhelper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import listeners.FragmentClickListener;
import listeners.SaveCallback;
import listeners.ShareAfterDownload;
import app.sayhi.anim.TenorClickListener;
import app.sayhi.anim.TenorResultCallback;
import app.net.TaskRunnable;
import app.provider.ActionClickListener;
import app.voice.chatroom.R;

import animation.ShareUtils;

import callback.ResultCallback;


import com.bumptech.glide.Glide;
import com.velbetro.sayhi.ChatSession;

import java.io.File;

public class TenorGifViewActivity extends AppCompatActivity {

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareUtils.setActivityDimAmount(this, 0.75f);
        final Intent intent = getIntent();
        final FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        final String url = intent.getStringExtra("chrl.dt");
        // A missing id becomes -1, which the fragment accepts only when the delete button is
        // hidden.
        final long id = intent.getLongExtra("chrl.dt2", -1L);
        // Only the presence of this extra matters; any value hides the delete button.
        final boolean hideDelete = intent.hasExtra("chrl.dt9");
        Bundle args = new Bundle();
        args.putString("u", url);
        args.putLong("id", id);
        args.putBoolean("hide", hideDelete);
        Fragment fragment = new TenorGifFragment();
        fragment.setArguments(args);
        // Runs on every creation, including recreation after a configuration change, so a fresh
        // fragment replaces any restored one.
        t.replace(android.R.id.content, fragment, null);
        t.commit();
    }

    /**
     * Returns at once; the TaskRunnable carrying the source file, target name and callback runs on
     * ChatSession's executor.
     */
    public static void saveGif(FragmentActivity activity, ResultCallback callback, File file, String fileName) {
        ChatSession.executor.execute(new TaskRunnable(fileName, activity, callback, file, 7));
    }

    public static class TenorGifFragment extends Fragment {

        private long gifId;
        private String url;

        private boolean hideDelete = false;

        public static final int DEFAULT_ID = 0;

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Arguments are assumed present, which holds for fragments created by the activity
            // above.
            url = getArguments().getString("u");
            gifId = getArguments().getLong("id", -1);
            hideDelete = getArguments().getBoolean("hide", false);
        }

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_view_tenor_gif, container, false);
        }

        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Leaves the screen without content when the URL is empty or not https, or when the id
            // is negative while delete is still offered; with delete hidden a missing id is
            // allowed. No loads or listeners are set up in that case.
            if (TextUtils.isEmpty(url) || !(url.startsWith("https://")
                    || url.startsWith("https://media.example/gif/")) || gifId < 0 && !hideDelete) {
                return;
            }
            final ImageView icon = view.findViewById(R.id.bt_like);
            final FragmentActivity act = getActivity();
            // Scoped to the activity, so an existing instance is reused and the factory, with its
            // URL, applies only when the model is first created.
            final TenorGifHelper.GifDetailViewModel model = new ViewModelProvider(act,
                    new TenorGifHelper.GifDetailViewModel.Factory(act.getApplication(), url))
                    .get(TenorGifHelper.GifDetailViewModel.class);
            model.getResult().observe(getViewLifecycleOwner(), new TaggedObserver(3, this, icon));
            final ImageView gif = view.findViewById(android.R.id.icon);
            Glide.with(this).load(url).into(gif);
            final SaveCallback callback = new SaveCallback(this, 1);
            // Registered inside onViewCreated, before the fragment reaches STARTED, as the
            // Activity Result API requires.
            final ActivityResultLauncher<String> launcher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                    new TenorResultCallback(this, model, callback));
            view.findViewById(R.id.bt_save).setOnClickListener(new TenorClickListener(this, model, callback, launcher, 1));
            view.findViewById(R.id.bt_share).setOnClickListener(new SwitchClickListener(6, this, model));
            view.findViewById(R.id.bt_like).setOnClickListener(new TaggedClickListener(2, model, icon));
            if (hideDelete) {
                view.findViewById(R.id.bt_delete).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.bt_delete).setOnClickListener(new ActionClickListener(this, 8));
            }
            view.setOnClickListener(new FragmentClickListener(this, 0));
        }

        /**
         * Saves only when the result is loaded and the permission was granted; the file name is
         * the app name, an underscore and the id, so id 42 gives <app name>_42.
         */
        public static void onSaveConfirmed(TenorGifFragment fragment, TenorGifHelper.GifDetailViewModel model,
                ResultCallback callback, Boolean b) {
            final Pair result = (Pair) model.getResult().getValue();
            if (result != null && b) {
                TenorGifViewActivity.saveGif(fragment.getActivity(), callback, (File) result.first,
                        fragment.getString(R.string.app_name_chatroom) + '_' + fragment.gifId);
            }
        }

        /**
         * Below API 29, writing needs WRITE_EXTERNAL_STORAGE, so without it the launcher asks for
         * the permission and this call saves nothing; otherwise the save starts now. Nothing
         * happens until the view model result exists.
         */
        public static void saveWithPermission(TenorGifFragment fragment, TenorGifHelper.GifDetailViewModel model,
                ResultCallback callback, ActivityResultLauncher<String> launcher) {
            final Pair result = (Pair) model.getResult().getValue();
            if (result != null) {
                if (Build.VERSION.SDK_INT < 29
                        && ContextCompat.checkSelfPermission(fragment.getContext(),
                        "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    launcher.launch("android.permission.WRITE_EXTERNAL_STORAGE");
                } else {
                    TenorGifViewActivity.saveGif(fragment.getActivity(), callback, (File) result.first,
                            fragment.getString(R.string.app_name_chatroom) + '_' + fragment.gifId);
                }
            }
        }

        /**
         * Dismisses the dialog first, then returns the id under the same key the activity read the
         * URL from, and closes the activity.
         */
        public static void finishWithResult(TenorGifFragment fragment, androidx.appcompat.app.AlertDialog dlg) {
            dlg.dismiss();
            final Intent intent = new Intent();
            intent.putExtra("chrl.dt", fragment.gifId);
            fragment.getActivity().setResult(Activity.RESULT_OK, intent);
            fragment.getActivity().finish();
        }

        /**
         * Shares a copy named <app name>_<id>.gif in the external share directory: an existing
         * copy is shared directly, otherwise the loaded file and target go to a DispatchRunnable
         * on the executor and ShareAfterDownload handles the share. With id 7 the name is <app
         * name>_7.gif, so sharing the same GIF again reuses the copy.
         */
        public static void shareGif(TenorGifFragment fragment, TenorGifHelper.GifDetailViewModel model) {
            final Pair result = (Pair) model.getResult().getValue();
            if (result != null) {
                final String fileName = fragment.getString(R.string.app_name_chatroom) + '_' + fragment.gifId
                        + ".gif";
                final File dir = ShareUtils.getExternalDir(fragment.getContext(), "share");
                dir.mkdirs();
                final File shareFile = new File(dir, fileName);
                if (shareFile.exists()) {
                    fragment.launchShare(ShareUtils.getShareUri(fragment.getContext(), fileName));
                } else {
                    fragment.getContext();
                    final File gif = (File) result.first;
                    final ShareAfterDownload callback = new ShareAfterDownload(fragment, fileName);
                    ChatSession.executor.execute(new DispatchRunnable(gif, shareFile, callback, 3));
                }
            }

        }

        public static void shareFile(TenorGifFragment tenorGifFragment, Activity act, String fileName) {
            tenorGifFragment.launchShare(ShareUtils.getShareUri(act, fileName));
        }

        private void launchShare(Uri uri) {
            final Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/gif");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(share, getString(R.string.share)));
        }

    }

    public static final int DEFAULT_FLAG = 0;
}
