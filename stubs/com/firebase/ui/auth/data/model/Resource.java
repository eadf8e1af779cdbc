/*
 * Stand-in for FirebaseUI Auth's Resource: the outcome of one sign-in step, a value or the
 * exception that ended it.
 */
package com.firebase.ui.auth.data.model;

public final class Resource<T> {
    private final T value;
    private final Exception exception;

    private Resource(T value, Exception exception) {
        this.value = value;
        this.exception = exception;
    }

    public static <T> Resource<T> forSuccess(T value) {
        return new Resource<>(value, null);
    }

    public static <T> Resource<T> forFailure(Exception exception) {
        return new Resource<>(null, exception);
    }

    /** Null when the step succeeded. */
    public Exception getException() {
        return exception;
    }

    public T getValue() {
        return value;
    }
}
