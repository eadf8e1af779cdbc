/*
 * Records a throwable's class name, localized message and stack trace trimmed by the given
 * transformer. It then does the same recursively for each cause, so a chain of n throwables
 * becomes n linked objects.
 */
package app.trace;

public final class ThrowableInfo
{
  public final ThrowableInfo cause;
  public final String className;
  public final String message;
  public final StackTraceElement[] stackTrace;

  public ThrowableInfo(Throwable throwable, StackTraceTransformer transformer)
  {
    this.message = throwable.getLocalizedMessage();
    this.className = throwable.getClass().getName();
    this.stackTrace = transformer.trim(throwable.getStackTrace());
    Throwable cause = throwable.getCause();
    this.cause = cause != null ? new ThrowableInfo(cause, transformer) : null;
  }
}
