/*
 * Static settings shared by the whole process. init stores the application context and clears the
 * cached directory, which getCacheDir then builds under that context's files directory, so init
 * must run first. getHttpClient builds a shared client on first use unless setHttpClient supplied
 * one, and a debug flag is kept alongside.
 */
package app.net2;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.component.b.a.i_2;

import java.io.File;
import java.util.concurrent.TimeUnit;

public final class GlobalConfig {

  private static Context appContext;
  private static String cacheDir;
  private static boolean debug;

  public static void init(Context context) {
      appContext= context;
      // Clearing the path makes the next getCacheDir rebuild it from the new context.
      cacheDir = null;
  }

  /** 获取缓存目录*/
  public static String getCacheDir() {
      // Null or empty triggers a rebuild; if building throws, cacheDir stays null and null is
      // returned.
      if (TextUtils.isEmpty(cacheDir)) {
          try {
              //创建文件夹
              File dir = new File(appContext.getFilesDir(), "ttad_dir");
              if (!dir.exists()) {
                  dir.mkdirs();
              }
              cacheDir = dir.getAbsolutePath();
          } catch (Throwable e) {
              e.printStackTrace();
          }
      }
      return cacheDir;
  }

    private static i_2 httpClient;

    public static i_2 getHttpClient() {
        // Passing null to setHttpClient makes the next call build a fresh default client.
        if (httpClient == null) {
            // Each of the three timeouts is 10 * 1000 ms, which is 10 seconds.
            httpClient = new i_2.a_2()
                    //设置超时时间
                    .a(10 * 1000, TimeUnit.MILLISECONDS)
                    .b(10 * 1000, TimeUnit.MILLISECONDS)
                    .c(10 * 1000, TimeUnit.MILLISECONDS)
                    .a();
        }
        return httpClient;
    }
                                                                                                                                    public static Context getContext(){return appContext;}
                        public static void setHttpClient(i_2 httpClient) {
                             GlobalConfig.httpClient = httpClient;}

        public static void setDebug(boolean debug) {
        GlobalConfig.debug = debug;    }
        public static boolean isDebug() {
            return debug;}
}
