package di.scoped;

/** Double check lock とやらか */
public final class DoubleCheck<T> implements l9.a_2<T> {
  /**
   * Sentinel distinct from null, so a provider that returns null is still cached.
   */
  private static final Object UNINITIALIZED = new Object();

  private volatile l9.a_2<T> delegate;
  private volatile Object instance = UNINITIALIZED;

  private DoubleCheck(Provider<T> delegate) {
    this.delegate = delegate;
  }

  /**
   * Returns a {@link l9.a_2} that caches the value from the given delegate provider. If {@code delegate}
   * is already a {@link DoubleCheck}, it is returned.
   */
  public static l9.a_2 of(Provider delegate) {
    // Returns an existing DoubleCheck as is, so it is never wrapped twice.
    return ((Object) delegate) instanceof DoubleCheck ? delegate : new DoubleCheck(delegate);
  }

  // Fails when a recursive call already stored a different value.
  public static void checkSameInstance(Object a, Object b) {
    // Throws only when a recursive get() has already stored a value that is a different reference.
    if (a != UNINITIALIZED && a != b) {
      throw new IllegalStateException(
          "Scoped provider was invoked recursively returning "
              + "different results: "
              + a
              + " & "
              + b
              + ". This is likely due to a "
              + "circular dependency.");
    }
  }

  @Override
  public final T get() {
    // Lock-free fast path. The value is read again under the lock to handle a racing first call.
    Object result = instance;
    if (result == UNINITIALIZED) {
      synchronized (this) {
        result = instance;
        if (result == UNINITIALIZED) {
          result = delegate.get();
          Object currentInstance = instance;
          // delegate.get() may re-enter get() on this thread, because the lock is reentrant, and
          // store a value first.
          checkSameInstance(currentInstance, result);
          instance = result;

          // Null out the reference to the provider. We are never going to need it again, so we
          // can make it eligible for GC.
          delegate = null;
        }
      }
    }
    return (T) result;
  }
}
