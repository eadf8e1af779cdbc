package video.drawable;

import android.net.http.HttpResponseCache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import core.Unit;

import functions.Callback;

import runtime.FetchState;
import runtime.Preconditions;

import util.ImageLoadOptions;

/**
 * Buffers the whole response in memory before calling onSuccess with it. Exceptions go to onError,
 * and setting the stop flag ends the task without a callback.
 */
final class UrlFetchTask implements Runnable {
  final SvgDecoder.Options listener;
  final URL url;
  final FetchState state;
  final Callback onSuccess;
  final Callback onError;

  @Override
  public final void run() {

      try {
        boolean isCacheEnabled = HttpResponseCache.getInstalled() != null;
        if (!isCacheEnabled) {
          listener.getClass();
        }

        URLConnection urlConnection = url.openConnection();
        HttpURLConnection connection = urlConnection instanceof HttpURLConnection ? (HttpURLConnection) urlConnection : null;
        // A non-HTTP connection returns without calling either callback.
        if (connection == null) {
          return;
        }
      // Only a 20 second connect timeout is set; reads have none.
      connection.setConnectTimeout(20000);
      connection.setRequestMethod("GET");
      // Asks the server to close the connection after this response.
      connection.setRequestProperty("Connection", "close");
      connection.connect();
      InputStream connectionInputStream = connection.getInputStream();
      // Each stream is closed with the failure that ended its block, if any.
      Throwable connectionFailure = null;
      try {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        Throwable outputFailure = null;
        try {
          byte[] data = new byte[4096];

          // The stop flag is checked only between reads, so a blocked read still waits for data.
          while (!state.stopped) {
            int count = connectionInputStream.read(data, 0, data.length);
            if (count==-1) {
              break;
            }
            byteArrayOutputStream.write(data, 0, count);
          }

          // Once stopped, the downloaded bytes are discarded and no callback runs.
          if (state.stopped) {
            return;
          }
          ByteArrayInputStream inputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
          Throwable callbackFailure = null;
          try {
            onSuccess.invoke(inputStream);
            Unit unit = Unit.INSTANCE;
          }
          catch (Throwable t) {
            callbackFailure = t;
            throw t;
          }
          finally {
            com.google.firebase.b_2.C(inputStream, callbackFailure);
          }
        }
        catch (Throwable t) {
          outputFailure = t;
          throw t;
        }
        finally {
          com.google.firebase.b_2.C(byteArrayOutputStream, outputFailure);
        }
      }
      catch (Throwable t) {
        connectionFailure = t;
        throw t;
      }
      finally {
        com.google.firebase.b_2.C(connectionInputStream, connectionFailure);
      }

      } catch (Exception e) {
        // Exceptions thrown by onSuccess also land here, so onError can run after onSuccess has
        // started.
        Preconditions.checkNotNull(ImageLoadOptions.newBuilder("error: ").append(e.getMessage()).toString(), "msg");
        e.printStackTrace();
        onError.invoke(e);
      }
    }

    UrlFetchTask(SvgDecoder.Options listener, URL url, FetchState state, Callback onSuccess, Callback onError) {
    this.listener = listener;
    this.url = url;
    this.state = state;
    this.onSuccess = onSuccess;
    this.onError = onError;
  }
}
