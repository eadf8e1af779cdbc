/*
 * Zero-argument Kotlin function that sets a shared BooleanRef to true when invoked. Any holder of
 * the same ref, such as the cancel flag polled by UrlFetchTask, sees the change.
 */
package video.drawable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

final class CancelFlagAction extends Lambda implements Function0 {
  final Ref.BooleanRef state;

  @Override
  public final Object invoke() {
    this.state.element = true;
    return Unit.INSTANCE;
  }

  CancelFlagAction(Ref.BooleanRef state) {
    super(0);
    this.state = state;
  }
}
