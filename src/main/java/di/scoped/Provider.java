package di.scoped;

/** Provider that {@link DoubleCheck} can wrap. */
public interface Provider<T> extends l9.a_2<T> {}
