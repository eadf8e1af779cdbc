/*
 * Takes over showDialog for every Activity so that onCreateDialog(int, Bundle) and onPrepareDialog
 * are called, as on a device. It reads and writes ShadowActivity's private dialogForId map and
 * lastShownDialogId field through reflection, so ShadowActivity's own accessors see the dialogs
 * that this shadow shows. A dialog is created only the first time its id is shown, and later calls
 * reuse the stored one.
 */
package app.voice.chatroom.devtools;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * The host's side of Activity.showDialog: Robolectric's ShadowActivity asks only
 * onCreateDialog(int), while Android asks onCreateDialog(int, Bundle), which the app's screens
 * override (and whose default asks onCreateDialog(int)). Given to every test and the start command
 * in robolectric.properties.
 */
@Implements(Activity.class)
public class DialogActivityShadow extends ShadowActivity {

    @Implementation
    @Override
    protected void showDialog(int id) {
        // Passing a null Bundle sends the one-argument form through the same cache and creation
        // path.
        showDialog(id, null);
    }

    @Implementation
    @Override
    protected boolean showDialog(int id, Bundle args) {
        try {
            Field shown = ShadowActivity.class.getDeclaredField("dialogForId");
            shown.setAccessible(true);
            @SuppressWarnings("unchecked")
            Map<Integer, Dialog> dialogs = (Map<Integer, Dialog>) shown.get(this);
            Field last = ShadowActivity.class.getDeclaredField("lastShownDialogId");
            last.setAccessible(true);
            // The id is recorded before creation, so it is set even when no dialog is made and
            // false is returned.
            last.set(this, id);
            Dialog dialog = dialogs.get(id);
            if (dialog == null) {
                Method create = Activity.class.getDeclaredMethod("onCreateDialog", int.class, Bundle.class);
                create.setAccessible(true);
                dialog = (Dialog) create.invoke(realActivity, id, args);
                // A null dialog is not stored, so the next showDialog with that id asks
                // onCreateDialog again.
                if (dialog == null) return false;
                Method prepare = Activity.class.getDeclaredMethod("onPrepareDialog", int.class, Dialog.class, Bundle.class);
                prepare.setAccessible(true);
                prepare.invoke(realActivity, id, dialog, args);
                dialogs.put(id, dialog);
            }
            dialog.show();
            return true;
        } catch (ReflectiveOperationException e) {
            // Reflection failures are rethrown unchecked because the overridden methods declare no
            // checked exceptions.
            throw new IllegalStateException(e);
        }
    }
}
