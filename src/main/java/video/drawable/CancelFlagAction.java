package video.drawable;

import core.Unit;

import functions.Action;

import runtime.FetchState;
import runtime.Lambda;

final class CancelFlagAction extends Lambda implements Action {
  final FetchState state;

  @Override
  public final Object invoke() {
    // UrlFetchTask sees this between reads and ends without calling either callback.
    this.state.stopped = true;
    return Unit.INSTANCE;
  }

  CancelFlagAction(FetchState state) {
    super(0);
    this.state = state;
  }
}
