/*
 * Keeps one process-wide image loader that owns an HTTP client and a lazily built image cache. The
 * client has 10-second connect, read and write timeouts and a dispatcher limit of 32. Callers
 * reach it through getInstance, which checks the volatile field twice so that concurrent first
 * calls build only one instance. Loading an image is handed to ImageRequestFactory, which builds a
 * request from a URL or an ad image source and binds it to an ImageView.
 */
package com.bytedance.sdk.openadsdk.loader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bytedance.sdk.component.http.dispatch.RequestDispatcher;
import com.bytedance.sdk.component.net.NetClient;
import com.bytedance.sdk.openadsdk.core.AppEnvironment;
import com.bytedance.sdk.openadsdk.core.model.AdImageSource;
import com.bytedance.sdk.openadsdk.image.ImageRequestFactory;
import com.bytedance.sdk.openadsdk.loader.cache.ImageCache;

import java.util.concurrent.TimeUnit;

public class ImageLoaderManager {
   @SuppressLint({"StaticFieldLeak"})
   private static volatile ImageLoaderManager instance;
   private Context appContext;
   private final NetClient httpClient;
   private ImageCache cacheStore;

   private ImageLoaderManager(Context context) {
      // The static instance keeps the application context rather than the caller's context, so it
      // never holds a short-lived context such as an Activity; a null context falls back to the
      // environment's context.
      this.appContext = context == null ? AppEnvironment.getContext() : context.getApplicationContext();
      NetClient.Builder builder = new NetClient.Builder();
      this.httpClient = builder
         .connectTimeout(10000L, TimeUnit.MILLISECONDS)
         .readTimeout(10000L, TimeUnit.MILLISECONDS)
         .writeTimeout(10000L, TimeUnit.MILLISECONDS)
         .enable(true)
         .build();
      RequestDispatcher pool = this.httpClient.getClient().getDispatcher();
      // If the client exposes no dispatcher, its default concurrency limit stays in place.
      if (pool != null) {
         pool.setLimit(32);
      }

   }

   public static ImageLoaderManager getInstance() {
      if (instance == null) {
         synchronized(ImageLoaderManager.class) {
            if (instance == null) {
               instance = new ImageLoaderManager(AppEnvironment.getContext());
            }
         }
      }

      return instance;
   }

   /**
    * The cache is created on first use through getCacheStore rather than in the constructor.
    */
   private void ensureCacheStore() {
      if (this.cacheStore == null) {
         this.cacheStore = new ImageCache();
      }

   }

   public ImageCache getCacheStore() {
      this.ensureCacheStore();
      return this.cacheStore;
   }

   public void loadImage(String url, ImageView view) {
      ImageRequestFactory.create(url).into(view);
   }

   public void loadAdImage(AdImageSource imageSource, ImageView view) {
      // A null source, an empty URL or a null view makes this call do nothing, whereas loadImage
      // passes its arguments on unchecked.
      if (imageSource != null && !TextUtils.isEmpty(imageSource.getUrl()) && view != null) {
         ImageRequestFactory.create(imageSource).into(view);
      }

   }

   public NetClient getHttpClient() {
      return this.httpClient;
   }
}
