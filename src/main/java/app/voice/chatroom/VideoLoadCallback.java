package app.voice.chatroom;

import android.graphics.drawable.Drawable;
import android.widget.VideoView;

import java.io.File;

final class VideoLoadCallback extends b3.c_2 {
     final VideoView videoView;

     /**
      * Plays the downloaded file as soon as it arrives. The cast to File is outside the try, so a
      * non-File resource throws.
      */
     @Override
     public final void a(Object resource, c3.d_2 transition) {
         File cachedFile = (File) resource;
         try {
             videoView.setVideoPath(cachedFile.getAbsolutePath());
             videoView.start();
         } catch (Exception e) {
             e.printStackTrace();
         }
     }

     @Override
     public final void k(Drawable placeholder) {

     }

     VideoLoadCallback(VideoView videoView) {
         this.videoView = videoView;
     }
 }
