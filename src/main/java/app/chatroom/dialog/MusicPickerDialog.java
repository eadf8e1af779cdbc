/*
 * Lets the user pick one local MP3 track and hand it to the room's RTC manager for mixing.
 * onCreate queues BackgroundTask on the shared executor, loadLocalMusic queries MediaStore and
 * posts the list to musicLiveData, and onViewCreated observes that LiveData through ListObserver
 * to fill the RecyclerView. A row tap toggles the single selection in MusicAdapter, which records
 * it in selectedMusic and reports it to the parent fragment manager under the key localmusic.
 * confirmSelection starts mixing once the RTC channel is joined, and cancelling reports whether
 * anything was chosen.
 */
package app.chatroom.dialog;

import callback.ResultCallback;
import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import animation.AppUtils;

import app.voice.chatroom.R;

import com.dorraro.voice.ChatRoomManager;
import com.dorraro.voice.RoomRtcManager;
import com.velbetro.sayhi.Config;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

public class MusicPickerDialog extends DialogFragment {

    /**
     * Filled with postValue, so it can be written from a background thread; observed only against
     * the view lifecycle owner.
     */
    private final androidx.lifecycle.MutableLiveData<ArrayList<MusicItem>> musicLiveData = new androidx.lifecycle.MutableLiveData<>();

    /**
     * Null when nothing is selected, otherwise {title, content URI string}; index 0 and index 1 go
     * to startMixing in that order.
     */
    private String[] selectedMusic = null;
    /**
     * Columns read in loadLocalMusic; they are looked up by name with getColumnIndex, so their
     * order here does not matter.
     */
    private static final String[] MUSIC_PROJECTION = new String[]{
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DURATION
    };

    interface MusicSelectCallback {
    }

    final static class MusicItem {
        public final String path;
        public final String duration;
        public final String title;
        public final String artist;
        public final Uri uri;

        /**
         * Arguments arrive as path, artist, duration text, title, URI, which is not the field
         * order; loadLocalMusic passes them in this order.
         */
        public MusicItem(String p, String a, String d, String t, Uri u) {
            path = p;
            artist = a;
            duration = d;
            title = t;
            uri = u;
        }
    }

    // 异步加载音频
    public static void loadLocalMusic(final MusicPickerDialog d, Context c) {
        // Runs the query on the calling thread and publishes with postValue, so it can run off the
        // main thread. A null cursor or a cursor with no rows posts an empty list rather than
        // nothing.
        final androidx.lifecycle.MutableLiveData<ArrayList<MusicItem>> musicLiveData = d.musicLiveData;
        final Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // Only rows that MediaStore marks as music (IS_MUSIC non-zero) are returned, in the
        // provider's default order.
        Cursor cursor = c.getContentResolver().query(uri,
                MUSIC_PROJECTION, MediaStore.Audio.Media.IS_MUSIC + " != 0", null, null);
        ArrayList<MusicItem> musicList = new ArrayList<>();
        if (cursor != null) {
            try {
            if (cursor.moveToFirst()) {
                String path, durationText, name, singer;
                long duration;
                Uri audioUri;
                do {
                    audioUri = ContentUris.withAppendedId(uri,
                            cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID)));
                    name = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                    singer = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Audio.Media.ARTIST));
                    // Artist becomes a trimmed string, and MediaStore's <unknown> placeholder
                    // becomes empty, so the row shows nothing there.
                    singer = singer == null ? "" : singer.trim();
                    if (singer.equals("<unknown>")) {
                        singer = "";
                    }
                    path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                    // Duration is split into hours, minutes and seconds, dropping leftover
                    // milliseconds. Example: 245000 ms gives 245 s, so m=4, s=5, h=0 and the text
                    // is 04:05; 3725000 ms gives 3725 s, so s=5, m=62%60=2, h=1 and the text is
                    // 01:02:05.
                    long seconds = duration / 1000;// 秒
                    long s = seconds % 60;
                    long m = seconds / 60 % 60;
                    long h = seconds / 3600;

                    // Hours appear only when non-zero, so tracks under an hour read mm:ss.
                    if (h == 0) {
                        durationText = new Formatter().format("%02d:%02d", m, s).toString();
                    } else {
                        durationText = new Formatter().format("%02d:%02d:%02d", h, m, s).toString();
                    }

                    // A row is kept only when its display name ends in .mp3 in any letter case and
                    // it lasts more than one second; the title is the name with .mp3 removed.
                    if (name.toLowerCase(Locale.ENGLISH).endsWith(".mp3") && duration > 1000) {
                        musicList.add(new MusicItem(path, singer, durationText,
                                name.replace(".mp3", ""), audioUri));
                    }
                } while (cursor.moveToNext());
            }
            } finally {
                // Closed in finally, so an exception while reading rows still releases the cursor.
                cursor.close();
            }
        }

        musicLiveData.postValue(musicList);
    }

    /**
     * Shows the picker only when audio-read permission is already granted; it never requests the
     * permission itself.
     */
    public static void checkPermissionAndShow(final FragmentActivity activity, ResultCallback messenger) {
        String permission;
        // API 33 and above use READ_MEDIA_AUDIO; older releases use READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= 33) {
            permission = "android.permission.READ_MEDIA_AUDIO";
        } else {
            permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        }
        final int permissionOrdinal = androidx.core.content.ContextCompat
                .checkSelfPermission(activity, permission);
        final boolean isGranted = (permissionOrdinal == PackageManager.PERMISSION_GRANTED);
        if (!isGranted) {
            // A denial is reported as code -2 together with the permission name that was checked,
            // and the dialog is not shown.
            if (messenger != null) {
                messenger.onResult(-2, permission);
            }
            return;
        }
        (new MusicPickerDialog()).show(activity.getSupportFragmentManager(),
                MusicPickerDialog.class.getSimpleName());
    }

    /**
     * Single-selection adapter; selectedPosition is -1 when no row is checked, otherwise the index
     * of the checked row.
     */
    static final class MusicAdapter extends RecyclerView.Adapter {
        private final ArrayList<MusicItem> items;
        @NonNull
        private final Activity context;
        private final MusicSelectCallback callback;
        private int selectedPosition = -1;

        MusicAdapter(@NonNull FragmentActivity context,
                     ArrayList<MusicItem> musicList,
                     MusicSelectCallback callback) {
            this.context = context;
            items = musicList;
            this.callback = callback;
            // Stable ids come from getItemId, which hashes each track's path.
            setHasStableIds(true);

            String id = "";
            if (!TextUtils.isEmpty(id)) {
                for (int i = 0; i < this.items.size(); i++) {
                    if (TextUtils.equals(id, this.items.get(i).title)) {
                        selectedPosition = i;
                        break;
                    }
                }
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_music_detail, null, false);
            final MusicViewHolder holder = new MusicViewHolder(view);
            // One listener is made per created holder, not per bind, and it carries the holder so
            // the tapped position can be read at click time.
            view.setOnClickListener(new ViewClickListener(3, this, holder));
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            MusicViewHolder h = (MusicViewHolder) holder;

            final MusicItem data = items.get(position);

            h.titleText.setText(data.title);
            h.artistText.setText(data.artist);
            h.durationText.setText(data.duration);
            // Only the row at selectedPosition shows the checked box; every other row is reset to
            // blank, which matters because holders are recycled.
            if (position != selectedPosition) {
                h.checkIcon.setImageResource(R.drawable.gift_ic_check_box_blank);
            } else {
                h.checkIcon.setImageResource(R.drawable.gift_ic_check_box_check);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            // A position of -1 maps to id 0 without reading the list.
            return position == -1 ? 0 : items.get(position).path.hashCode();
        }

        /**
         * Tapping the checked row clears the selection; tapping any other row moves it there.
         * Example: with row 2 checked, tapping row 2 sets -1 and reports unchecked; tapping row 4
         * sets 4 and reports row 4 as checked.
         */
        public static void toggleSelection(MusicAdapter a, MusicViewHolder h) {

            final int p = h.getAdapterPosition();

            // getAdapterPosition returns -1 (NO_POSITION) when the holder has no current position,
            // so such taps are ignored.
            if (p >= 0) {
                final boolean isChecked;
                if (a.selectedPosition == p) {
                    a.selectedPosition = -1;
                    isChecked = false;
                } else {
                    a.selectedPosition = p;
                    isChecked = true;
                }
                // A full refresh repaints both the row that was checked before and the new one.
                a.notifyDataSetChanged();
                // The callback must be a CallbackAdapter whose owner is the picker dialog; the
                // casts reach the dialog so the choice can be recorded.
                MusicPickerDialog.selectMusic(
                        (MusicPickerDialog) ((CallbackAdapter) a.callback).owner,
                        isChecked, a.items.get(p));
            }
        }

        static final class MusicViewHolder extends RecyclerView.ViewHolder {
            TextView titleText;
            TextView artistText;
            TextView durationText;
            ImageView checkIcon;

            public MusicViewHolder(@NonNull View itemView) {
                super(itemView);
                titleText = itemView.findViewById(R.id.path_tv);
                artistText = itemView.findViewById(R.id.artist_tv);
                durationText = itemView.findViewById(R.id.duration_tv);
                checkIcon = itemView.findViewById(R.id.checkIv);
            }
        }
    }

    /**
     * Records or clears the choice and sends it to the parent fragment manager under localmusic. A
     * checked item sends its URI string under data; unchecking sends an empty bundle.
     */
    public static void selectMusic(MusicPickerDialog dialog, boolean isChecked, MusicItem item) {
        Bundle result = new Bundle();
        if (isChecked) {
            dialog.selectedMusic = new String[]{item.title, item.uri.toString()};
            result.putString("data", item.uri.toString());
        } else {
            dialog.selectedMusic = null;
        }
        dialog.getParentFragmentManager().setFragmentResult("localmusic", result);
    }

    @Override
    public final void onCancel(@NonNull DialogInterface dialog) {
        Bundle result = new Bundle();
        // With a selection the bundle stays empty; mixing is never started from this path.
        if (selectedMusic == null) {
            // 什么都没选
            result.putBoolean("close", false);
        }
        getParentFragmentManager().setFragmentResult("localmusic", result);
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater,
                                   ViewGroup container,
                                   Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_select_music, container, false);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The music query is queued when the fragment is created, before its view exists; LiveData
        // keeps the last posted list, so the observer added later still receives it.
        super.onCreate(savedInstanceState);
        // 添加后台任务
        Context context = getContext();
        Config
                .executor
                .execute(new BackgroundTask(this, context, 1));
    }

    @Override
    public final void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final int width;
        final int height;

        // The window gets a fixed size from the member-dialog dimensions and a transparent
        // background, so only the layout's own background shows.
        width = getContext().getResources().getDimensionPixelSize(R.dimen.dialog_member_width);
        height = getContext().getResources().getDimensionPixelSize(R.dimen.dialog_member_height);

        getDialog().getWindow().setLayout(width, height);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        View closeBtn = view.findViewById(R.id.btn_close);
        closeBtn.setOnClickListener(new DialogButtonListener(this, 0));

        RecyclerView rv = view.findViewById(R.id.music_rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));

        ProgressBar progressBar = view.findViewById(android.R.id.progress);
        // A single CallbackAdapter wraps this dialog and is handed to ListObserver;
        // toggleSelection later casts it back to reach this dialog.
        CallbackAdapter callback = new CallbackAdapter(this);
        View okBtn = view.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new DialogButtonListener(this, 1));

        TextView hint = view.findViewById(android.R.id.hint);
        // Tied to the view lifecycle, so updates stop when the view is destroyed and the last list
        // is delivered again if the view is recreated.
        musicLiveData.observe(getViewLifecycleOwner(), new ListObserver(this, hint, rv, callback));
    }

    // 确认
    public static void confirmSelection(MusicPickerDialog dialog) {
        // With a selection, mixing starts only if the RTC manager reports its channel joined;
        // otherwise a toast asks the user to take the mic, and the dialog stays open with no
        // result sent. With no selection, or once mixing has started, close=true is sent and the
        // dialog is dismissed.
        if (dialog.selectedMusic != null) {
            ChatRoomManager manager = ChatRoomManager.getInstance(dialog.getContext(), false);
            final RoomRtcManager agoraHelper = manager.getMicController();
            if (!agoraHelper.channelJoined) {
                AppUtils.showShortToastResOnUiThread(R.string.error_need_take_mic, dialog.getActivity());
                return;
            }

            String[] selected = dialog.selectedMusic;
            // Index 0 is the title and index 1 the content URI string, as stored by selectMusic.
            agoraHelper.startMixing(selected[0], selected[1]);
        }
        Bundle result = new Bundle();
        result.putBoolean("close", true);
        dialog.getParentFragmentManager().setFragmentResult("localmusic", result);
        dialog.dismiss();
    }

    public static final int defaultValue = 0;

}
