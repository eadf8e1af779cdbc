/*
 * Runnable that reports a finished parse. It builds a banner message around the name, then hands
 * the item to the callback if there is one.
 */
package video.drawable;

import kotlin.jvm.internal.Intrinsics;

import util.ImageLoadOptions;

final class ParserCompleteTask implements Runnable {
  final SvgDecoder.SvgDecodeCallback callback;
  final RegisteredService item;
  final String name;

  @Override
  public final void run() {
    Intrinsics.checkNotNull(ImageLoadOptions.newBuilder("================ ").append(this.name).append(" parser complete ================").toString(), "msg");
    SvgDecoder.SvgDecodeCallback callback = this.callback;
    // A null callback makes the task deliver nothing.
    if (callback != null) {
      callback.onComplete(this.item);
    }
  }

  ParserCompleteTask(SvgDecoder.SvgDecodeCallback callback, RegisteredService item, String name) {
    this.name = name;
    this.callback = callback;
    this.item = item;
  }
}
