/*
 * Glide target that plays a downloaded video file in the given VideoView by its absolute path.
 * Errors while setting the path or starting playback are only printed, and onLoadCleared does
 * nothing.
 */
package app.voice.chatroom;

import android.graphics.drawable.Drawable;
import android.widget.VideoView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

final class VideoLoadCallback extends CustomTarget<File> {
     final VideoView videoView;

     @Override
     public final void onResourceReady(File resource, Transition<? super File> transition) {
         File cachedFile = (File) resource;
         try {
             videoView.setVideoPath(cachedFile.getAbsolutePath());
             videoView.start();
         } catch (Exception e) {
             e.printStackTrace();
         }
     }

     @Override
     public final void onLoadCleared(Drawable placeholder) {

     }

     VideoLoadCallback(VideoView videoView) {
         this.videoView = videoView;
     }
 }
