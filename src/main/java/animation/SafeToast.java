/*
 * A Toast whose show() on API 25 guards the platform toast against exceptions thrown while it
 * appears. It reaches the toast's private TN object by reflection and wraps its show runnable in
 * SafeRunnable. If that fails, it installs SafeHandlerCallback on TN's handler, so a throwable is
 * printed instead of propagating. The reflection helpers search the class hierarchy and return
 * null or false on any failure.
 */
package animation;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public final class SafeToast extends Toast {

    /**
     * Walks from the runtime class up to, but not including, Object and takes the first declared
     * field with that name. Returns null if none is found or the read fails.
     */
    private static Object getHiddenField(Object instance, String fieldName) {
        Field field = null;

        Class<?> type = instance.getClass();
        while (true) {
            if (type == Object.class) {
                break;
            }

            try {
                field = type.getDeclaredField(fieldName);
                break;
            }
            catch (NoSuchFieldException ex) {
                type = type.getSuperclass();
            }
        }

        Object object = null;

        if (field!=null) {
            try {
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                object = field.get(instance);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return object;
    }

    private static boolean setHiddenField(Object instance, String fieldName, Object value) {
        Field field = null;

        Class<?> type = instance.getClass();
        while (true) {
            if (type == Object.class) {
                break;
            }

            try {
                field = type.getDeclaredField(fieldName);
                break;
            }
            catch (NoSuchFieldException ex) {
                type = type.getSuperclass();
            }
        }

        boolean success = false;

        if (field!=null) {
            try {
                // remove final modifier from field
                int modifiers = field.getModifiers();
                if (Modifier.isFinal(modifiers)) {
                    // The FINAL bit is cleared through Field's accessFlags so the set below is
                    // allowed. Any failure lands in the catch and leaves success false.
                    Field modifierField = Field.class.getDeclaredField("accessFlags");
                    modifierField.setAccessible(true);
                    modifierField.setInt(field, (modifiers & ~Modifier.FINAL));
                }
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }

                field.set(instance, value);
                success = true;
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return success;
    }

    @Override
    public void show() {
        // Only API 25 takes the guarded path. Every version then reaches super.show(), even if the
        // reflection throws.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            try {
                Object tn = getHiddenField(this, "mTN");
                if (tn!=null) {

                    Object show = getHiddenField(tn, "mShow");
                    // fall back to guarding the handler when the show runnable can't be wrapped
                    if (!(show!=null && show instanceof Runnable)
                            || !setHiddenField(tn, "mShow", new SafeRunnable((Runnable) show))) {

                        Object handler = getHiddenField(tn, "mHandler");
                        // Once the handler is reached, its mCallback is replaced, so each message
                        // for the toast passes through SafeHandlerCallback.
                        if (handler!=null && handler instanceof Handler) {
                            setHiddenField(handler, "mCallback", new SafeHandlerCallback((Handler) handler));
                        }
                    }
                }
            }
            catch (Throwable e) {
                e.printStackTrace();
            }
        }
        super.show();
    }

    public SafeToast(Context context) {
        super(context);
    }

    private static final class SafeHandlerCallback implements Handler.Callback {

        private final Handler handler;

        public SafeHandlerCallback(Handler handler) {
            this.handler = handler;
        }

        @Override
        public boolean handleMessage(Message msg) {
            try {
                handler.handleMessage(msg);
            }
            catch (Throwable e) {
                e.printStackTrace();
            }
            // Returning true tells Handler.dispatchMessage the message was handled, so the
            // handler's own handleMessage is not called a second time.
            return true;
        }
    }

    private static final class SafeRunnable implements Runnable {

        private final Runnable runnable;

        public SafeRunnable(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void run() {
            // Any throwable from the wrapped runnable is printed and swallowed.
            try {
                runnable.run();
            }
            catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
