/*
 * Shows every animation of one package in a four-column grid and lets the user send, view, save or
 * share each one. A shared view model loads the package on a background executor: it downloads any
 * missing preview images and frame files, posts progress as {done, total} pairs and finally posts
 * an AnimationLoader through LiveData. The activity and a loading dialog both observe the same
 * per-package LiveData and progress entries, which static maps hold across view-model instances.
 * The grid adapter draws each cell with an AnimationDrawable on API 26+ or with Glide otherwise. A
 * second dialog encodes one animation's frames into a GIF in the share folder.
 */
package com.velbetro.sayhi.viewhelper;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import anim.AnimObserver;
import anim.AnimOptionClickListener;
import anim.AnimResultCallback;
import anim.GifResultObserver;
import anim.LoadAnimationTask;
import anim.TextObserver;
import app.voice.chatroom.R;

import animation.AnimationLoader;
import animation.AppUtils;
import animation.ChatNavigation;
import animation.CommonUtils;
import animation.GifEncoder;
import animation.ShareUtils;

import callback.ResultCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.Config;
import com.velbetro.sayhi.ImageRequestManager;
import com.velbetro.sayhi.SwipeActionBarActivity;

import app.provider.ActionClickListener;

import ui.LayoutHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONException;

/**
 * Activity that displays all animations/stickers from a package in a grid.
 * Uses AnimationDrawable on API 26+ and Glide on older devices.
 */
public class AnimListActivity extends SwipeActionBarActivity {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Per-package loaders live in static maps rather than in the instance, so every screen asking
     * for the same package gets the same LiveData, even while its download is still running.
     */
    public static final class AnimViewModel extends AndroidViewModel {
        /**
         * Keyed by package name and guarded by synchronizing on the map itself, since loader
         * threads remove entries. An entry is dropped when a load fails or is abandoned, so the
         * next getAnimation call starts a new load instead of returning a LiveData that will never
         * get a value.
         */
        public static final HashMap<String, LiveData<AnimationLoader>> cache = new HashMap<>(20);
        /**
         * Carries the name of a package whose load failed and whose cache entry was removed, so
         * observers can close their screens.
         */
        private static final MutableLiveData<String> removedSignal = new MutableLiveData<>();
        /**
         * each has {0 : downloaded count, 1: total}
         */
        public static final HashMap<String, LiveData<int[]>> progress  = new HashMap<>(20);

        /**
         * Set on the main thread by onCleared and read by the loading thread after each file, so a
         * running download stops once its owner is gone.
         */
        private boolean cleared = false;

        public AnimViewModel(Application application) {
            super(application);
        }

        /**
         * Does blocking network and file I/O and reports only through postValue, so it must run
         * off the main thread. If any file fails, the loop still fetches the remaining files;
         * those stay on disk, so a later attempt downloads only what is still missing.
         */
        public static void loadAnimation(AnimViewModel viewModel, Context context, String pkg, MutableLiveData<AnimationLoader> result, MutableLiveData<int[]> prog) {
            //check if everything is available localy. simply return
            if (AnimationLoader.isAnimationCached(context, pkg)) {
                AnimationLoader animationLoader = new AnimationLoader(viewModel.getApplication(), pkg);
                animationLoader.loadConfig();
                result.postValue(animationLoader);
            } else {
                // A null list is treated like a failed download: the cache entry is dropped so a
                // retry is possible, and the removal is signalled.
                final ArrayList<AnimationLoader.AnimationInfo> ad = AnimationLoader.loadAnimations(viewModel.getApplication(), pkg);
                if (ad == null) {
                    synchronized (cache) {
                        cache.remove(pkg);
                    }
                    removedSignal.postValue(pkg);
                    return;
                }
                boolean error = false;
                AnimationLoader.AnimationInfo.ensureDirectory(pkg);

                // Each animation counts one preview image plus its frames; for example, animations
                // with 10 and 5 frames give total = 11 + 6 = 17.
                int total = 0;
                for (AnimationLoader.AnimationInfo a : ad) {
                    total += a.frameCount + 1;
                }
                int progIndex = 0;
                prog.postValue(new int[]{0, total});

                for (AnimationLoader.AnimationInfo a : ad) {
                    // The preview is stored in the app's private files directory under the
                    // animation name, the same file the Glide path of the adapter loads.
                    if (!context.getFileStreamPath(a.name).exists()) {
                        boolean suc = true;
                        try {
                            ShareUtils.downloadScaledPhoto(context, a.getFolder(), a.name);
                        } catch (Exception e) {
                            e.printStackTrace();
                            suc = false;
                        }
                        if (!suc) {
                            error = true;
                        }
                        prog.postValue(new int[]{++progIndex, total});
                        // Cancellation is checked after each file, so at most one more file is
                        // fetched after the view model is cleared.
                        if (viewModel.cleared) {
                            synchronized (cache) {
                                cache.remove(pkg);
                            }
                            return;
                        }
                    }
                    // Every frame advances the counter whether or not it had to be downloaded, so
                    // existing frames still move the progress forward.
                    for (int x = 0; x < a.frameCount; x++) {
                        File frameFile = a.getFrameFile(x);
                        if (!frameFile.exists()) {
                            String imageUrl = a.getFrameUrl(x);
                            HttpURLConnection urlConnection = null;
                            BufferedInputStream in = null;
                            OutputStream out = null;
                            // Downloads into a uniquely named temporary file in the same directory
                            // and renames it only after a complete copy. An interrupted download
                            // therefore never leaves a partial file under the final name, which
                            // the exists() check above would wrongly accept.
                            File tmpF = new File(frameFile.getParentFile(), "tmp" + System.currentTimeMillis() + "_" + frameFile.getName());
                            boolean success = true;
                            try {
                                URL url = new URL(imageUrl);
                                urlConnection = (HttpURLConnection) url.openConnection();
                                // Only the connect timeout is set, so reads use the connection's
                                // default timeout.
                                urlConnection.setConnectTimeout(15000);
                                in = new BufferedInputStream(urlConnection.getInputStream());
                                tmpF.createNewFile();
                                out = new FileOutputStream(tmpF);
                                byte[] buff = new byte[1024];
                                int len;
                                while ((len = in.read(buff)) != -1) {
                                    out.write(buff, 0, len);
                                }
                                try {
                                    in.close();
                                } catch (Exception ignored) {
                                }
                                out.close();
                                urlConnection.disconnect();
                                // The frame counts as done only if the rename into its final name
                                // succeeds.
                                success = tmpF.renameTo(frameFile);
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                                success = false;
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                success = false;
                            } catch (IOException e) {
                                e.printStackTrace();
                                success = false;
                            } finally {
                                // Closing again here releases the streams and connection on the
                                // exception paths as well. A second close of an already closed
                                // buffered or file stream has no effect.
                                if (in != null) {
                                    try {
                                        in.close();
                                    } catch (IOException ignored) {
                                    }
                                }
                                if (out != null) {
                                    try {
                                        out.close();
                                    } catch (IOException ignored) {
                                    }
                                }
                                if (urlConnection != null) {
                                    urlConnection.disconnect();
                                }
                            }
                            if (!success) {
                                error = true;
                            }
                        }
                        prog.postValue(new int[]{++progIndex, total});
                        if (viewModel.cleared) {
                            synchronized (cache) {
                                cache.remove(pkg);
                            }
                            return;
                        }
                    }
                }
                // One failed file discards the whole package: the cache entry is dropped and the
                // failure is signalled, so observers never get a loader with missing frames.
                if (error) {
                    synchronized (cache) {
                        cache.remove(pkg);
                    }
                    removedSignal.postValue(pkg);
                    return;
                }

                AnimationLoader animationLoader = new AnimationLoader(viewModel.getApplication(), pkg);
                animationLoader.loadConfig();
                result.postValue(animationLoader);
            }
        }

        /**
         * @param pkg the pckage
         * @return the animation loader
         */
        public final LiveData<AnimationLoader> getAnimation(String pkg) {
            // Returns the existing LiveData for a package that any caller has already requested,
            // whether its load has finished or is still running.
            synchronized (cache) {
                if (cache.containsKey(pkg)) {
                    return cache.get(pkg);
                }
            }
            final Application appContext = getApplication();
            final MutableLiveData<AnimationLoader> live = new MutableLiveData<>();
            final MutableLiveData<int[]> prog = new MutableLiveData<>();
            // The progress entry is registered before the task starts, so a dialog created right
            // after this call can find it in the progress map.
            progress.put(pkg, prog);
            synchronized (cache) {
                cache.put(pkg, live);
            }
            ChatSession.executor.execute(new LoadAnimationTask(this, appContext, pkg, live, prog, 0));
            return live;
        }

        @Override
        protected final void onCleared() {
            // Only raises the flag; the loading thread notices it at its next check and removes
            // the cache entry itself.
            cleared = true;
            super.onCleared();
        }

        public static void clearRemovedSignal() {
            // LiveData hands its latest value to every new observer, so this overwrites the name
            // left by an earlier failure before a new observer attaches. Must be called on the
            // main thread because it uses setValue.
            removedSignal.setValue("");
        }

        public static MutableLiveData<String> getRemovedSignal() {
            return removedSignal;
        }


    }

    // ==================== ViewHolder ====================

    static final class AnimViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;

        public AnimViewHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }

    // ==================== Adapter ====================

    static final class AnimAdapter extends RecyclerView.Adapter {
        /**
         * Holds no methods; onItemClick casts the listener to TenorGifCallback, so only that
         * implementation works here.
         */
        public interface OnAnimClickListener {
        }

        private final AnimListActivity activity;
        private final AnimationLoader animData;
        private final String[] items;
        private final OnAnimClickListener listener;
        /**
         * Screen width divided by the four grid columns gives roughly square cells; for example,
         * 1080 px wide gives 270 px high.
         */
        private final int itemHeight;
        private final boolean useDrawable;
        /**
         * Decoded drawables keyed by animation name. Background decode tasks write to it, so every
         * access synchronizes on it.
         */
        private final HashMap<String, AnimationDrawable> drawableCache = new HashMap<>(50);
        /**
         * Names whose decode has already been queued. It is only touched during binding on the
         * main thread and is never cleared, so each name is decoded at most once per adapter.
         */
        private final HashSet<String> loading = new HashSet<>();

        public AnimAdapter(AnimListActivity activity, AnimationLoader animData, OnAnimClickListener listener) {
            this.activity = activity;
            this.animData = animData;
            String[] animArray = null;
            try {
                animArray = animData.getAnimationNames();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Unreadable names produce an empty grid instead of a null array.
            this.items = (animArray == null) ? new String[0] : animArray;
            this.listener = listener;
            this.itemHeight = AppUtils.getScreenWidth(activity) / 4;
            this.useDrawable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
            // Stable ids come from the name hashes in getItemId.
            setHasStableIds(true);
        }

        // Shows the options for the clicked animation
        public static void onItemClick(AnimAdapter adapter, AnimViewHolder holder) {
            // The position is read at click time; it is negative when the holder is no longer
            // bound, and then the click is ignored.
            int position = holder.getBindingAdapterPosition();
            if (position >= 0) {
                OnAnimClickListener listener = adapter.listener;
                if (listener != null) {
                    String name = adapter.items[position];
                    TenorGifCallback callback = (TenorGifCallback) listener;
                    AnimListActivity activity = (AnimListActivity) callback.fragment;
                    String pkg = (String) callback.state;
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    // The four options are offered in the order send, show, save, share, and the
                    // listener gets the index of the chosen entry.
                    builder.setItems(new String[]{activity.getString(R.string.send), activity.getString(R.string.show_view),
                            activity.getString(R.string.save), activity.getString(R.string.share)}, new AnimOptionClickListener(activity, name, pkg, 0));
                    builder.show();
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView iv = new ImageView(activity);
            iv.setBackgroundResource(R.drawable.bkg_lv_selected);
            // -1 is MATCH_PARENT, so the image fills its column width at the fixed cell height.
            iv.setLayoutParams(new ViewGroup.LayoutParams(-1, itemHeight));
            AnimViewHolder holder = new AnimViewHolder(iv);
            // The listener is created once per holder and looks up the position only when clicked,
            // so it stays correct after the holder is rebound.
            iv.setOnClickListener(new SwitchClickListener(0, this, holder));
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder vh, final int position) {
            AnimViewHolder holder = (AnimViewHolder) vh;
            final String value = items[position];

            if (!useDrawable) {
                File file = activity.getFileStreamPath(value);
                ImageRequestManager glide = (ImageRequestManager) Glide.with(activity);
                glide.load(file)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.image);
            } else {
                AnimationDrawable drawable;
                synchronized (drawableCache) {
                    drawable = drawableCache.get(value);
                }
                // The first bind queues a background decode; when it finishes, a runnable with
                // this adapter and the bound position is posted to the UI thread. Until then the
                // view gets a null drawable, which clears any image left from a recycled cell.
                if (drawable == null) {
                    if (loading.add(value)) {
                        ChatSession.executor.execute(() -> {
                            try {
                                AnimationDrawable b = animData.getDrawableAnimation(value);
                                if (b != null) {
                                    synchronized (drawableCache) {
                                        drawableCache.put(value, b);
                                    }
                                    activity.runOnUiThread(new AnimRunnable(this, position));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    }
                } else if (!drawable.isRunning()) {
                    drawable.start();
                }
                holder.image.setImageDrawable(drawable);
            }

        }

        @Override
        public int getItemCount() {
            return items.length;
        }

        @Override
        public long getItemId(int position) {

            // Derived from the name, so an item keeps its id across rebinds.
            return items[position].hashCode();
        }


    }



    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setTransparentStatusBar(this, false);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        LayoutHelper.setContentLayout(this, R.layout.activity_anim_list);

        final Intent i = getIntent();
        // Without a package extra there is nothing to load, so the screen closes at once.
        if (i == null || TextUtils.isEmpty(i.getStringExtra("chrl.dt"))) {
            ChatNavigation.finishWithTransition(this, false);
            return;
        }

        final String title = getIntent().getStringExtra("chrl.dt2");
        setTitle(title);

        final String pkg = i.getStringExtra("chrl.dt");
        final RecyclerView rv = (RecyclerView) findViewById(R.id.rv_anim);

        // Four columns match the item height the adapter computes from a quarter of the screen
        // width.
        final GridLayoutManager lm = new GridLayoutManager(this, 4);
        rv.setLayoutManager(lm);
        rv.addItemDecoration(new GridBorderDecoration());

        // Scoped to this activity. The loading dialog uses the activity's store when hosted here,
        // so both get the same instance and the same cleared flag.
        final ViewModelProvider lvvm = new ViewModelProvider(this, new ViewModelProvider.AndroidViewModelFactory(getApplication()));
        final AnimViewModel viewModel = lvvm.get(AnimViewModel.class);

        // Clears any earlier failure before observing, so a stale package name is not delivered at
        // once.
        AnimViewModel.clearRemovedSignal();
        AnimViewModel.getRemovedSignal().observe(this, new TaggedObserver(2, this, pkg));

        final TenorGifCallback al = new TenorGifCallback(this, pkg);

        // The observer receives the loader once the package is ready and fills the grid with it.
        viewModel.getAnimation(pkg).observe(this, new AnimListObserver(this, rv, al));

        // Shown after getAnimation has registered the progress entry, so the dialog finds it. If
        // the package is already loaded, the dialog's observer gets the loader immediately.
        AnimListActivity.LoadAnimDialog.show(this, pkg, title, false);

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The home button closes the screen with the same transition used elsewhere.
        if (item.getItemId() == android.R.id.home) {
            ChatNavigation.finishWithTransition(this, false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // ==================== Load Dialog ====================

    public static class LoadAnimDialog extends DialogFragment {

        /**
         * @param activity the activity
         * @param pkg      the pckage
         * @param n        the name to display
         */
        public static void show(FragmentActivity activity, String pkg, String n, boolean showListAct) {
            final LoadAnimDialog dlg = new LoadAnimDialog();
            final Bundle bundle = new Bundle();
            bundle.putString("pkg", pkg);
            bundle.putString("n", n);
            bundle.putBoolean("showListAct", showListAct);
            dlg.setArguments(bundle);
            // Showing can throw, for example after the host has saved its state; the exception is
            // caught so that case does not crash the caller.
            try {
                dlg.show(activity.getSupportFragmentManager(), LoadAnimDialog.class.getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public final void onCancel(final DialogInterface dialog) {
            final FragmentActivity a = getActivity();
            // Cancelling the loading dialog also closes the grid screen, because the grid has
            // nothing to show without a loaded package.
            if (a instanceof AnimListActivity) {
                ChatNavigation.finishWithTransition(a, false);
            }
        }

        @Override
        public final void onViewCreated(View v, Bundle savedInstanceState) {
            super.onViewCreated(v, savedInstanceState);
            final Bundle config = getArguments();
            final String pkg = config.getString("pkg");
            final String n = config.getString("n");
            final boolean showListAct = config.getBoolean("showListAct", false);
            // Inside AnimListActivity the activity's store is used so the dialog shares the
            // activity's view model; in other hosts the dialog's own store is used, so the load is
            // tied to the dialog.
            final ViewModelProvider lvvm = new ViewModelProvider(
                    (getActivity() instanceof AnimListActivity)
                            ? getActivity().getViewModelStore()
                            : getViewModelStore(),
                    new ViewModelProvider.AndroidViewModelFactory(getActivity().getApplication()));
            final AnimListActivity.AnimViewModel viewModel = lvvm.get(AnimListActivity.AnimViewModel.class);
            AnimListActivity.AnimViewModel.clearRemovedSignal();
            // Observed with the view lifecycle, so these observers are removed when the dialog's
            // view is destroyed.
            AnimListActivity.AnimViewModel.getRemovedSignal().observe(getViewLifecycleOwner(), new TaggedListObserver(1, this, pkg));

            final LiveData<AnimationLoader> lv = viewModel.getAnimation(pkg);

            lv.observe(getViewLifecycleOwner(), new AnimObserver(this, showListAct, pkg, n));

            // The null check covers a package with no progress entry. For packages already on disk
            // the entry exists but never gets a value, so the message text is left as it is.
            final LiveData<int[]> prog = AnimViewModel.progress.get(pkg);
            if (prog != null) {
                final TextView tvMsg = (TextView) v.findViewById(R.id.tv_msg);


                prog.observe(getViewLifecycleOwner(), new TextObserver(tvMsg, 0));
            }
            v.findViewById(R.id.bt_cancel).setOnClickListener(new ActionClickListener(this, 7));
        }

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.dialog_load_anim, container, false);
        }


    }

    // ==================== Grid Decoration ====================

    private final static class GridBorderDecoration extends RecyclerView.ItemDecoration {
        /**
         * The paint is transparent, so the outlines drawn are invisible; the visible separation
         * comes from the one-pixel item offsets.
         */
        private final Paint paint;

        public GridBorderDecoration() {
            paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.STROKE);
        }

        @Override
        public final void onDraw(Canvas c, RecyclerView parent) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                // The outline is pushed half a pixel outward on each side, so the one-pixel stroke
                // falls into the gap around the child.
                float left = child.getLeft() - 0.5f;
                float right = child.getRight() + 0.5f;
                float top = child.getTop() - 0.5f;
                float bottom = child.getBottom() + 0.5f;
                c.drawRect(left, top, right, bottom, paint);
            }
        }

        @Override
        public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Shrink each item slightly so the border is drawn in the gap
            outRect.set(1, 1, 1, 1);
        }
    }

    public static class GifEncoderDialog extends DialogFragment {


        /**
         * Receives the finished GIF from the background encoder. LiveData keeps the value until an
         * observer attaches, so a file posted before onViewCreated is not lost.
         */
        private MutableLiveData<File> gifFile = new MutableLiveData<>();

        /**
         * Does nothing until a GIF exists. If ok is true the file is saved under its own name;
         * otherwise the dialog is simply dismissed.
         */
        public static void onShareResult(GifEncoderDialog dialog, ResultCallback callback, Boolean ok) {
            File file = dialog.gifFile.getValue();
            if (file != null) {
                if (ok) {
                    TenorGifViewActivity.saveGif(dialog.getActivity(), callback, file, file.getName());
                } else {
                    dialog.dismiss();
                }
            }
        }

        // Encodes the frames of the selected animation into a GIF in the share folder
        public static void encodeGif(GifEncoderDialog w, Context c) {
            // Blocking work that runs off the main thread. It finds the animation whose name
            // matches the "n" argument and stops after the first match.
            final String pkg1 = w.getArguments().getString("pkg");
            final String n1 = w.getArguments().getString("n");
            final ArrayList<AnimationLoader.AnimationInfo> arr = AnimationLoader.loadAnimations(c, pkg1);
            if (arr == null) {
                return;
            }
            for (AnimationLoader.AnimationInfo a : arr) {
                if (!a.name.equals(n1)) {
                    continue;
                }
                File f = ShareUtils.getExternalDir(c, "share");
                f.mkdirs();
                // The file name is the MD5 hex of the animation name, so repeated requests for the
                // same animation reuse a GIF that is already there.
                final File gf = new File(f, CommonUtils.md5Hex(a.name) + ".gif");
                boolean success = false;
                if (!gf.exists() || !gf.isFile()) {
                    // The encoder writes to a temporary file in the cache directory, and the
                    // result is renamed into place only after it is complete.
                    final File tmpFile = new File(Config.cacheDir, a.name + System.currentTimeMillis());
                    final GifEncoder ge = new GifEncoder();
                    try {
                        ge.start(new BufferedOutputStream(new FileOutputStream(tmpFile)));
                        for (int x = 0; x < a.frameCount; x++) {
                            File pngFile = a.getFrameFile(x);
                            final Bitmap b = BitmapFactory.decodeFile(pngFile.getAbsolutePath());
                            ge.addFrame(b);
                            // Frame durations are read from frameDurations at the same index as
                            // the frame files.
                            ge.setDelay(a.frameDurations[x]);
                            // Each bitmap is recycled right after it is handed to the encoder, so
                            // only one decoded frame is held at a time.
                            b.recycle();
                        }
                        // Success needs both a successful finish and a successful rename;
                        // otherwise nothing is posted to gifFile.
                        if (ge.finish()) {
                            if (tmpFile.renameTo(gf)) {
                                success = true;
                            }
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    success = true;
                }
                if (success) {
                    // Posts a path equal to gf, built again from the same directory and name.
                    w.gifFile.postValue(new File(ShareUtils.getExternalDir(c, "share"), CommonUtils.md5Hex(a.name) + ".gif"));

                }
                break;
            }
        }

        /**
         * The "t" value is passed on through the arguments to the observer created in
         * onViewCreated.
         */
        public static void show(final AnimListActivity activity, final String pkg, final String n, final int t) {
            final Bundle args = new Bundle();
            args.putString("pkg", pkg);
            args.putString("n", n);
            args.putInt("t", t);
            GifEncoderDialog dlg = new GifEncoderDialog();
            dlg.setArguments(args);
            dlg.show(activity.getSupportFragmentManager(), "gifEncoder");
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            final Context context = getContext();
            // Encoding starts before the view exists; its result reaches the view later through
            // gifFile.
            ChatSession.executor.execute(new TaggedRunnable(1, this, context));
        }

        @Override
        public final void onViewCreated(View v, Bundle savedInstanceState) {
            super.onViewCreated(v, savedInstanceState);
            final int t = getArguments().getInt("t");
            final AnimResultCallback callback = new AnimResultCallback(this, 0);
            // The launcher is registered here, before the fragment is started, and is passed to
            // the observer so it can ask for a permission when it handles the finished file.
            final ActivityResultLauncher launcher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new FragmentResultHandler(this, callback));
            gifFile.observe(getViewLifecycleOwner(), new GifResultObserver(this, t, callback, launcher));
        }


        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.dialog_load_anim, container, false);
        }

    }

    @Override
    protected final void onDestroy() {
        // Adds nothing to the base behaviour. The view model is cleared by the framework, which
        // stops any running download.
        super.onDestroy();
    }
}
