/*
 * Keeps stack traces at or below 1024 frames. A longer array is passed to the given transformers
 * in order until a result fits, and StackTraceTrimmer is applied when none of them brings it under
 * the limit.
 */
package app.trace;

public final class ChainedStackTraceTransformer
  implements StackTraceTransformer
{
  private final StackTraceTransformer[] transformers;
  private final StackTraceTrimmer trimmer;

  public ChainedStackTraceTransformer(StackTraceTransformer... transformers)
  {
    this.transformers = transformers;
    this.trimmer = new StackTraceTrimmer();
  }

  @Override
  public final StackTraceElement[] trim(StackTraceElement[] elements)
  {
    if (elements.length <= 1024)
      return elements;
    int count = this.transformers.length;
    StackTraceElement[] trimmed = elements;
    for (int j = 0; (j < count) && (trimmed.length > 1024); j++)
      trimmed = this.transformers[j].trim(elements);
    if (trimmed.length > 1024)
      trimmed = this.trimmer.trim(trimmed);
    return trimmed;
  }
}
