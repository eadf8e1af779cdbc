/*
 * An empty generic class with no fields or methods.
 */
package com.ui;

public final class TypeHolder<T> {
}
