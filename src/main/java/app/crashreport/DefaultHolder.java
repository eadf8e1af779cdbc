/*
 * Holds one eagerly created shared instance, which getInstance always returns.
 */
package app.crashreport;

public final class DefaultHolder {
    static final DefaultHolder INSTANCE = new DefaultHolder();

    public static DefaultHolder getInstance() {
        return INSTANCE;
    }
}
