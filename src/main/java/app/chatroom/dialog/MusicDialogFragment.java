/*
 * Shows background music in three category tabs and plays the picked track with a looping
 * MediaPlayer. Tapping a row stores the name as pendingTrack, builds the category download address
 * as playingTrack and calls startPlayback, which tears down any player, shows the progress view
 * and starts a background task. onDownloaded then plays a finished file only if it still matches
 * playingTrack. The prepared flag and pendingTrack drive the playing indicator, and stopPlayer,
 * startPlayback and the prepared callback refresh all three lists so it follows them; local files
 * arrive through the "localmusic" fragment result, and submitSelection hands the pending choice to
 * a task before dismissing.
 */
package app.chatroom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import util.ImageLoadOptions;
import app.net.ApiRequest;
import app.net.TaskRunnable;
import app.util.DrawableUtils;
import app.voice.chatroom.R;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.velbetro.sayhi.Config;

import java.io.File;
import java.io.IOException;

public class MusicDialogFragment extends DialogFragment {



   /**
    * Lists the track names of one category and marks the row whose track is both pending and
    * prepared.
    */
   public static final class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.ItemHolder> {
       // link back to the owning dialog
       private final SelectionListener listener;

       private final Context context;
       /**
        * Picks the download folder in onItemSelected; any value other than 0, 1 or 2 yields an
        * empty address.
        */
       private final int mode;
       // mode selects the music category: 0 dynamic, 1 happy, 2 soothing
       MusicListAdapter(FragmentActivity context,int mode,
                        SelectionListener listener) {
           this.context=context;
          // Stays null until setItems, and getItemCount treats null as an empty list.
          this.items=null;
           this.mode = mode;
           this.listener = listener ;
       }
       private String[] items;

       //update items display with new items
       public final void setItems(String[] mitems){
           // The new array replaces the old one and every row is rebound, since no diff is
           // computed.
           items=mitems;
           notifyDataSetChanged();
       }

       // binds data to the ItemHolder Views
       @Override
       public final void onBindViewHolder(ItemHolder holder, int position) {
           // Underscores in names are shown as spaces. Before preparation completes the comparison
           // is against null, so no row animates while a player is preparing; e.g. pendingTrack
           // "Rain_Song" with prepared true animates only that row, titled "Rain Song".
           holder.titleView.setText(items[position].replace("_"," "));
        // animate the indicator on the selected track while it is playing
        if(TextUtils.equals(
                MusicDialogFragment.isPrepared(listener.fragment)? MusicDialogFragment.getPendingTrack(listener.fragment) :null ,
                 items[position])){
            AnimationDrawable animationDrawable= (AnimationDrawable) DrawableUtils.getDrawable(
                    R.drawable.wave_playing,context);
            holder.iconView.setImageDrawable(animationDrawable);
            animationDrawable.start();

        }else{
            // Clearing the icon matters because holders are recycled and would otherwise keep a
            // previous row's animation.
            holder.iconView.setImageDrawable(null);

        }
       }

       // total # of items can be displayed
       @Override
       public final int getItemCount() {
           return items == null ? 0 : items.length;
       }
       // set up and return new ViewHolder for an item in the music list
       @Override
       public final ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
           //sets up view for new item to be created and inflated

           ItemHolder holder = new ItemHolder(
                   LayoutInflater.from(context).inflate(R.layout.music_item, parent, false));
          //handles the selection of an item
           holder.itemView.setOnClickListener(new ClickDispatcher(3,this,holder));
           return holder;
       }static final class ItemHolder extends RecyclerView.ViewHolder {
           // title and playing indicator
           TextView titleView; ImageView iconView;
           public ItemHolder(View itemView) {
               super(itemView);
               //displays title of music item
               this.titleView = itemView.findViewById(android.R.id.text1);
               iconView = itemView.findViewById(android.R.id.icon);
           }
       }
        public static void onItemSelected(MusicListAdapter musicListAdapter,
         MusicListAdapter.ItemHolder holder) {

           int index=holder.getAdapterPosition();
           // getAdapterPosition returns -1 (NO_POSITION) when the row is no longer bound, such as
           // during a data refresh, and such taps are ignored.
           if (index>= 0) {
               int mode=musicListAdapter.mode;
               String item=musicListAdapter.items[index];
               SelectionListener listener=(SelectionListener) musicListAdapter.listener;
               MusicDialogFragment fragment=listener.fragment;
               setPendingTrack(fragment,item);

                // Example: mode 1 with item "Sunny_Day" gives the happy folder address followed by
                // "Sunny_Day.mp3".
                setPlayingTrack(fragment, (mode==0)?ImageLoadOptions.concat(
                               "https://cdn.example/0music/dynamic/",
                               item, ".mp3"):
                               (mode==1)?ImageLoadOptions.concat(
                                               "https://cdn.example/0music/happy/",
                                               item, ".mp3") :
                                       (mode==2)?ImageLoadOptions.concat(
                                                       "https://cdn.example/0music/soothing/",
                                                       item, ".mp3") : ""
              );
               fragment=listener.fragment;
               // playingTrack is passed in, so startPlayback and the later onDownloaded comparison
               // see the same string.
               MusicDialogFragment.startPlayback(fragment,MusicDialogFragment.getPlayingTrack(fragment));
       }
    }
  }

  /**
   * Hosts one page per category list; each page is a RecyclerView given the list adapter at its
   * position, so the page count is the array length, three here.
   */
  public static final class MusicPagerAdapter
            extends RecyclerView.Adapter<MusicPagerAdapter.PagerItemHolder> {
        private final Context context;
        private final MusicListAdapter[] adapters;
        MusicPagerAdapter(FragmentActivity context, MusicListAdapter[] params) {
            this.context = context;
            this.adapters = params;
        }
        @Override
        public final MusicPagerAdapter.PagerItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MusicPagerAdapter.PagerItemHolder h = new MusicPagerAdapter.PagerItemHolder(
                    LayoutInflater.from(context).inflate(R.layout.music_vp_item, parent, false));
            // Each page needs its own LayoutManager because a RecyclerView cannot share one with
            // another.
            LinearLayoutManager mm=new LinearLayoutManager(context);
            h.recyclerView.setLayoutManager(mm);
            return h;
        }

        @Override
        public final void onBindViewHolder(MusicPagerAdapter.PagerItemHolder holder, int position) {
            holder.recyclerView.setAdapter(adapters[position]);
        }

        @Override
        public final int getItemCount() {
            return adapters.length;
        }

     /**
      * Rebinds every category list, so the playing indicator appears or disappears on all pages
      * after a player changes state.
      */
     public final void refreshAll() {
            for(MusicListAdapter adapter:this.adapters) {
                adapter.notifyDataSetChanged();
            }
        }
        static final class PagerItemHolder extends RecyclerView.ViewHolder {
            RecyclerView recyclerView;
            public PagerItemHolder(View itemView) {
                super(itemView);
                this.recyclerView = itemView.findViewById(R.id.music_rv);
            }
        }
    }



    /**
     * Holds only the fragment; the list adapters reach pendingTrack, prepared and playback through
     * it.
     */
    private static class SelectionListener {
        final MusicDialogFragment fragment;
        SelectionListener(MusicDialogFragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * Observed with the view lifecycle, so a value posted before the view starts is delivered once
     * it does, and observation ends with the view.
     */
    androidx.lifecycle.MutableLiveData<String[][]> results = new androidx.lifecycle.MutableLiveData<>();

    private RelativeLayout progressView;



    /**
     * Name of the selected row, compared with row names for the indicator; empty means no
     * selection, and a non-empty value is what submitSelection hands off.
     */
    private String pendingTrack ="";
    /**
     * What startPlayback was last asked for, either a category address or empty; onDownloaded
     * plays a finished file only if its key equals this.
     */
    private String playingTrack ="";
    private MusicPagerAdapter pagerAdapter;
    private MediaPlayer player;
    /**
     * Between onStop and the next onStart, onDownloaded does not start playback for downloads
     * that finish.
     */
    private boolean stopped =false;
    /**
     * True from the MediaPlayer's prepared callback until the player is released; the list
     * indicator shows only while it is true.
     */
    private boolean prepared =false;
    public static final int DEFAULT_POSITION=0;

    public static final class MusicListRequest extends ApiRequest {
        /**
         * Request parameters: c carries the category and lan the language.
         */
        public MusicListRequest(String mode, String language) {
            super(true, true);
            this.params.put("c", mode);
            this.params.put("lan", language);
        }

        @Override
        protected final String getUrl() {
            return "https://api.example/chatroom/music_list";
    } }

    /**
     * A result with a "close" key only dismisses, and only when it is true; a result without it
     * replaces playback with the local file named in "data", if present.
     */
    public static void onFragmentResult(MusicDialogFragment custom,String requestKey,Bundle r){
    if(TextUtils.equals(requestKey,"localmusic")){
        if(r.containsKey("close")) {
            if (r.getBoolean("close")) {
                custom.dismiss();
            }
        }else{
            custom.stopPlayer();
            // Cleared here as well, so no list selection stays marked.
            custom.pendingTrack="";
            if(r.containsKey("data")){
                try {
                 // The string is parsed as a Uri; without "data" playback is left stopped.
                 custom.prepareAndPlay(Uri.parse(r.getString("data")));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    } }

    static void setPendingTrack(MusicDialogFragment fragment, String track) {
        fragment.pendingTrack = track;
    }
    static boolean isPrepared(MusicDialogFragment fragment) {
        return fragment.prepared;
    }

    static String getPendingTrack(MusicDialogFragment fragment) {
        return fragment.pendingTrack;
    }
    static String getPlayingTrack(MusicDialogFragment fragment) {
        return fragment.playingTrack;
    }

    static void setPlayingTrack(MusicDialogFragment fragment, String track) {
        fragment.playingTrack = track;
    }

    /**
     * With an empty selection nothing is submitted and the dialog only closes; otherwise the task
     * gets the fragment, playingTrack, the activity and the pending name and runs on the shared
     * executor.
     */
    public static void submitSelection(MusicDialogFragment fragment) {
        String string=fragment.pendingTrack;
        if(!TextUtils.isEmpty(string)){
            Config.executor.execute(new TaskRunnable(fragment,fragment.playingTrack,fragment.getActivity(),string ));

        }
        fragment.dismiss();

    }

    /**
     * Teardown order: stop only while playing, then reset, release and drop the reference, since a
     * released MediaPlayer must not be reused. The selection is cleared and the progress view
     * hidden either way.
     */
    public final void stopPlayer(){
        if(player!=null){
            if(player.isPlaying()){
                player.stop();
            }
            player.reset();
            player.release();
            player=null;
            prepared =false;
            pagerAdapter.refreshAll();
        }
        pendingTrack ="";
        playingTrack ="";
        // progressView is assigned in onViewCreated, so this call needs the view to have been
        // created.
        progressView.setVisibility(View.GONE);

    }

    /**
     * Unlike stopPlayer, leaves pendingTrack and playingTrack alone, since the caller has just set
     * them to the new choice.
     */
    static void startPlayback(MusicDialogFragment fragment,String trackToPlay) {
        MediaPlayer player=fragment.player;
        if(player!=null) {
            if(player.isPlaying()) {
                player.stop();
            }
            player.reset();
            player.release();
            fragment.player=null;
            fragment.prepared =false;
            fragment.pagerAdapter.refreshAll();
        }
       // The progress view stays visible until the prepared callback, stopPlayer or onStop hides
       // it.
       fragment.progressView.setVisibility(View.VISIBLE);
       Config.executor.execute(new BackgroundTask(fragment,trackToPlay,2));

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Work with kind 2 starts on the executor as soon as the fragment is created, before any
        // view exists.
        Config.executor.execute(new ActionRunnable(this,2));
        }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        return new Dialog(getActivity(), R.style.MusicDialogStyle);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.music_dialog_preset, container, false);
        return view;
    }

    @Override
    public final void onStop() {
        super.onStop();
        this.stopped =true;
        if(player!=null){
            if (player.isPlaying()) {
               this.player.stop();
        }
            player.reset();
            player.release();
            this.player=null;
            // Only pendingTrack is cleared here; playingTrack is kept, and the stopped flag is
            // what keeps a late download from playing.
            this.pendingTrack ="";
            this.prepared =false;
            progressView.setVisibility(View.GONE);
    }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Clearing the flag lets downloads that finish from now on start playback again.
        this.stopped =false;
    }

    @Override
    public final void onViewCreated(View sample,Bundle ins) {
        super.onViewCreated(sample,ins);
        // Width wraps the content while the height is fixed from a dimension resource.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.dialog_rank_list_height));
        sample.findViewById(R.id.iv_close).setOnClickListener(new MusicDialogCloseListener(this,0));
        TabLayout tabs=sample.findViewById(R.id.tablayout);
        ViewPager2 viewPager2=sample.findViewById(R.id.vp_photo_list);
        this.progressView=sample.findViewById(R.id.progress_rl);
        // DEFAULT_POSITION is 0, which ViewPager2 takes as horizontal orientation.
        viewPager2.setOrientation(DEFAULT_POSITION);

        // one listener shared by the three category lists
        SelectionListener listener = new SelectionListener(this);
        MusicListAdapter[] sd= new MusicListAdapter[]{
                new MusicListAdapter(getActivity(), 0, listener),
                new MusicListAdapter(getActivity(), 1, listener),
                new MusicListAdapter(getActivity(), 2, listener)
        };

        results.observe(this.getViewLifecycleOwner(),
                new SwitchObserver(2, this,sd)
        );

            this.pagerAdapter = new MusicPagerAdapter(getActivity(), sd);
            viewPager2.setAdapter(this.pagerAdapter);
            // Switching tabs stops any playing track and clears the selection, so a pending name
            // never carries over to another category.
            viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    MusicDialogFragment.this.stopPlayer();
                }
            });
    ActivityResultLauncher less = this.registerForActivityResult(
             new androidx.activity.result.contract.ActivityResultContracts.RequestPermission(),
            new MicPermissionCallback(this));

    // autoRefresh is false, so tabs are not rebuilt when the pager adapter's data changes;
    // positions beyond 2 would get no title.
    new TabLayoutMediator(tabs, viewPager2, false,

                    new TabLayoutMediator.TabConfigurationStrategy() {
                        @Override
                        public final void onConfigureTab(TabLayout.Tab tabslayout, int position) {
                            if (position == 0) {
                                tabslayout.setText(getString(R.string.music_dynamic));
                            } else if (position == 1) {
                                tabslayout.setText(getString(R.string.music_happy));
                            } else if (position == 2) {
                                tabslayout.setText(getString(R.string.music_soothing));
                            }

                        }
                    }
            ).attach();
            sample.findViewById(R.id.local_btn).setOnClickListener(new ClickDispatcher(8,
            this,less));

            // Registered on the parent manager with this fragment as lifecycle owner, so
            // "localmusic" results are received only while this fragment is at least started, and
            // the listener is removed when it is destroyed.
            this.getParentFragmentManager().setFragmentResultListener("localmusic",this,new MicPermissionCallback(this));
            sample.findViewById(R.id.ok_btn).setOnClickListener(new SwitchClickListener2(this,3));
            sample.findViewById(R.id.clear_btn).setOnClickListener(new MusicDialogCloseListener(this,1));

        }
    /**
     * Plays only when no player exists, first equals the current playingTrack and the fragment is
     * not stopped; e.g. picking A then B before A finishes sets playingTrack to B, so A's file is
     * skipped.
     */
    public static void onDownloaded(MusicDialogFragment fragment2,String first,File second){

       if(fragment2.player==null && TextUtils.equals(first,fragment2.playingTrack)) {
           if(!fragment2.stopped){
            try{
                fragment2.prepareAndPlay(Uri.fromFile(second));
            }catch(IOException e) {
                e.printStackTrace();
                // A failed prepare clears the selection and hides the progress view through
                // stopPlayer.
                fragment2.stopPlayer();
            }  }
        }

    }
    /**
     * Setting the data source may throw IOException, which both callers catch; once prepared, the
     * listener hides progress, starts looping playback, sets prepared and refreshes all lists so
     * the indicator appears.
     */
    private void prepareAndPlay(Uri uri)throws IOException{
                 this.player = new MediaPlayer();
                 player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setLooping(true);
        player.setDataSource(getActivity(),uri);
        player.prepareAsync();
       MusicDialogFragment framgent=this;
       player.setOnPreparedListener(checkwhich->{
           framgent.progressView.setVisibility(View.GONE);
           checkwhich.start();
           framgent.prepared=true;
           framgent.pagerAdapter.refreshAll();
       });
    }


}
