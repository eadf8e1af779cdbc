/*
 * Downloads a URL with a GET on the running thread, buffers the whole body in memory, and passes
 * it to onSuccess as a ByteArrayInputStream. The BooleanRef is a cancel flag: it is checked before
 * each read and after the loop, and once it is true the task returns without calling either
 * callback. An Exception from connecting, reading or onSuccess is printed and handed to onError.
 */
package video.drawable;

import android.net.http.HttpResponseCache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import util.ImageLoadOptions;

final class UrlFetchTask implements Runnable {
  final SvgDecoder.Options listener;
  final URL url;
  final Ref.BooleanRef state;
  final Function1 onSuccess;
  final Function1 onError;

  @Override
  public final void run() {

      try {
        boolean isCacheEnabled = HttpResponseCache.getInstalled() != null;
        if (!isCacheEnabled) {
          listener.getClass();
        }

        URLConnection urlConnection = url.openConnection();
        HttpURLConnection connection = urlConnection instanceof HttpURLConnection ? (HttpURLConnection) urlConnection : null;
        // A non-HTTP connection, such as a file: URL, returns with no callback.
        if (connection == null) {
          return;
        }
      // A 20 second timeout is set for both connecting and each read.
      connection.setConnectTimeout(20000);
      connection.setReadTimeout(20000);
      connection.setRequestMethod("GET");
      // Asks the server not to keep the connection alive, in line with the disconnect done at the
      // end.
      connection.setRequestProperty("Connection", "close");
      try {
      connection.connect();
      InputStream connectionInputStream = connection.getInputStream();
      // Each stream is closed with the failure that ended its block, if any.
      Throwable connectionFailure = null;
      try {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        Throwable outputFailure = null;
        try {
          byte[] data = new byte[4096];

          // Each read takes at most 4096 bytes, so a 10000-byte body needs at least three reads
          // before read returns -1.
          while (!state.element) {
            int count = connectionInputStream.read(data, 0, data.length);
            if (count==-1) {
              break;
            }
            byteArrayOutputStream.write(data, 0, count);
          }

          // If cancelled mid-download, the partial data is discarded and no callback runs; the
          // finally blocks still close both streams.
          if (state.element) {
            return;
          }
          ByteArrayInputStream inputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
          Throwable callbackFailure = null;
          try {
            onSuccess.invoke(inputStream);
          }
          catch (Throwable t) {
            callbackFailure = t;
            throw t;
          }
          finally {
            // closeFinally closes the stream, and if a failure is pending it attaches any close
            // error as suppressed instead of replacing that failure.
            CloseableKt.closeFinally(inputStream, callbackFailure);
          }
        }
        catch (Throwable t) {
          outputFailure = t;
          throw t;
        }
        finally {
          CloseableKt.closeFinally(byteArrayOutputStream, outputFailure);
        }
      }
      catch (Throwable t) {
        connectionFailure = t;
        throw t;
      }
      finally {
        CloseableKt.closeFinally(connectionInputStream, connectionFailure);
      }
      } finally {
        // Runs even when connect or getInputStream throws, so the connection is always released.
        connection.disconnect();
      }

      } catch (Exception e) {
        Intrinsics.checkNotNull(ImageLoadOptions.newBuilder("error: ").append(e.getMessage()).toString(), "msg");
        e.printStackTrace();
        // onError receives the same exception after logging; a null message appears as "error:
        // null".
        onError.invoke(e);
      }
    }

    UrlFetchTask(SvgDecoder.Options listener, URL url, Ref.BooleanRef state, Function1 onSuccess, Function1 onError) {
    this.listener = listener;
    this.url = url;
    this.state = state;
    this.onSuccess = onSuccess;
    this.onError = onError;
  }
}
