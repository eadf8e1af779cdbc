package app.chatroom.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.chatroom.callback.ChatRoomUtils;
import app.voice.chatroom.InRoom;
import app.voice.chatroom.R;
import app.voice.chatroom.SignIn;

import com.dorraro.voice.BaseChatRoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Music in the room: the preset lists (music_list), a track fetched from the CDN or a local song, played, mixed in; volume. */
@RunWith(RobolectricTestRunner.class)
public class MusicDialogFragmentTest {

    @Test
    public void aUserOnASeatPicksAPresetTrackThatIsFetchedAndPlayed() throws Exception {
        app.voice.chatroom.RmChatRoomListActivity screen = SignIn.asNewUser();
        String key = InRoom.ownRoom();
        BaseChatRoomActivity room = InRoom.open(screen, key, "My room", false);
        // off the seats, the music button asks for the mic first
        room.findViewById(R.id.cb_mixing).performClick();
        assertEquals(room.getString(R.string.error_need_take_mic), ShadowToast.getTextOfLatestToast());

        // on seat 0 it opens the presets: two tracks in each of the three lists
        MusicDialogFragment[] music = {openMusic(room)};
        assertTrue(SignIn.waitFor(() -> list(music[0]) != null && list(music[0]).getAdapter().getItemCount() == 2));

        // the second track: fetched from the CDN, then played by the dialog's player
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        View progress = music[0].getView().findViewById(R.id.progress_rl);
        InRoom.tap(list(music[0]), 1);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertTrue(SignIn.waitFor(() -> progress.getVisibility() == View.GONE));

        // OK: the track is mixed into the room's voice channel; the music button then opens the mixer
        music[0].getView().findViewById(R.id.ok_btn).performClick();
        com.dorraro.voice.RoomRtcManager.AudioMixer mixer = room.getRoomManager().getMicController().getMixer();
        assertTrue(SignIn.waitFor(mixer::isPlaying));
        room.findViewById(R.id.cb_mixing).performClick();
        assertTrue(SignIn.waitFor(() -> room.getSupportFragmentManager().findFragmentByTag("editmixing") != null));
        AudioMixingDialog mixing = (AudioMixingDialog) room.getSupportFragmentManager().findFragmentByTag("editmixing");
        assertEquals("2", ((android.widget.TextView) mixing.getView().findViewById(R.id.tv_name)).getText().toString());
        // its volume control sets the mixing volume
        mixing.getView().findViewById(R.id.volume).performClick();
        assertTrue(SignIn.waitFor(() -> room.getSupportFragmentManager().findFragmentByTag("editvolume") != null));
        android.widget.SeekBar volume = room.getSupportFragmentManager().findFragmentByTag("editvolume").getView().findViewById(R.id.progress_seek);
        shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 40, true);
        assertEquals(40, mixer.getPublishVolume());
        // the mixer's close button stops it (the voice channel's thread runs on: it also reopens its
        // start gate 800 ms after a start, which the end of this test would drop)
        mixing.getView().findViewById(R.id.close).performClick();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof android.os.HandlerThread && thread.getName().equals("RoomRtcHandler")) {
                shadowOf(((android.os.HandlerThread) thread).getLooper()).idleFor(java.time.Duration.ofSeconds(1));
            }
        }
        assertTrue(SignIn.waitFor(() -> !mixer.isPlaying()));
    }

    @Test
    public void aLocalSongIsPickedPlayedAndMixedIn() throws Exception {
        app.voice.chatroom.RmChatRoomListActivity screen = SignIn.asNewUser();
        BaseChatRoomActivity room = InRoom.open(screen, InRoom.ownRoom(), "My room", false);
        // the phone's media store holds one song (the host has none: a provider stands in for it)
        MatrixCursor songs = new MatrixCursor(new String[]{"_id", "_display_name", "artist", "_data", "duration"});
        songs.addRow(new Object[]{7L, "Evening.mp3", "Nadia", "/sdcard/Music/Evening.mp3", 185000L});
        ShadowContentResolver.registerProviderInternal("media", new android.content.ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                return songs;
            }

            @Override
            public String getType(Uri uri) {
                return "audio/mpeg";
            }

            @Override
            public Uri insert(Uri uri, android.content.ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_AUDIO");
        MusicDialogFragment music = openMusic(room);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        music.getView().findViewById(R.id.local_btn).performClick();
        SignIn.waitFor(() -> room.getSupportFragmentManager().findFragmentByTag("MusicPickerDialog") != null);
        View picker = room.getSupportFragmentManager().findFragmentByTag("MusicPickerDialog").getView();
        RecyclerView local = picker.findViewById(R.id.music_rv);
        assertTrue(SignIn.waitFor(() -> local.getAdapter() != null && local.getAdapter().getItemCount() == 1));
        assertTrue(InRoom.listed(local).contains("Evening") && InRoom.listed(local).contains("03:05"));
        // picked: the presets' player plays it; OK mixes it into the room's voice channel
        InRoom.tap(local, 0);
        View progress = music.getView().findViewById(R.id.progress_rl);
        assertTrue(SignIn.waitFor(() -> progress.getVisibility() == View.GONE));
        // (and the host's media reader knows its length, as a phone's reads it from the file)
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(org.robolectric.shadows.util.DataSource.toDataSource(
                "content://media/external/audio/media/7"), android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "185000");
        picker.findViewById(R.id.ok_btn).performClick();
        com.dorraro.voice.RoomRtcManager.AudioMixer mixer = room.getRoomManager().getMicController().getMixer();
        assertTrue(SignIn.waitFor(() -> mixer.isPlaying() && mixer.titleLiveData.getValue() != null
                && "Evening".equals(mixer.titleLiveData.getValue()[0])));
    }

    /** Takes seat 0 of the room and opens the music button's presets. */
    private static MusicDialogFragment openMusic(BaseChatRoomActivity room) throws Exception {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RecyclerView seats = room.findViewById(R.id.rv_seat_grid);
        seats.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_seat).performClick();
        InRoom.tapMenu(room.getString(R.string.to_broadcast));
        assertTrue(SignIn.waitFor(() -> room.getRoomManager().getMessages().indexOfSlot(ChatRoomUtils.currentUser) == 0));
        room.findViewById(R.id.cb_mixing).performClick();
        MusicDialogFragment[] music = new MusicDialogFragment[1];
        assertTrue(SignIn.waitFor(() -> (music[0] = (MusicDialogFragment) room.getSupportFragmentManager().findFragmentByTag("music_preset")) != null
                && music[0].getView() != null));
        return music[0];
    }

    /** The first preset list (dynamic). */
    private static RecyclerView list(MusicDialogFragment music) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        ViewPager2 pages = music.getView().findViewById(R.id.vp_photo_list);
        RecyclerView.ViewHolder page = ((RecyclerView) pages.getChildAt(0)).findViewHolderForAdapterPosition(0);
        return page == null ? null : page.itemView.findViewById(R.id.music_rv);
    }
}
