/*
 * main runs the start test through JUnitCore, prints each failure's trace and exits with 0 on
 * success and 1 otherwise. start brings up the server, builds the activity that the package
 * manager names as the launcher and idles the main looper; if that activity started another with
 * an explicit component, that one is built and shown instead, and only that one hand-over is
 * followed. The front screen's size is printed, then the text of each visible non-empty TextView
 * through printTexts, and its decor view is drawn into a bitmap saved as target/start/screen.png.
 * The NATIVE graphics mode is what lets draw produce real pixels.
 */
package app.voice.chatroom.devtools;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command (mvn -q -Pstart): the servers' replacement (stubs/server) comes up,
 * then Robolectric creates the application, the manifest's
 * launcher activity goes through its lifecycle, and whatever screen is in front afterwards has its
 * texts printed and a PNG written (target/start/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        server.Replacement.start();
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Idling runs the work the launcher posted while starting, so any screen it starts from
        // there is recorded before the next started activity is read.
        ShadowLooper.idleMainLooper();
        Activity shown = launcher;
        // The launcher may hand over to another screen (a first-time user goes to the login screen).
        Intent next = org.robolectric.Shadows.shadowOf(launcher).getNextStartedActivity();
        // An intent with no component names no class to build, so the launcher itself stays the
        // screen shown.
        if (next != null && next.getComponent() != null) {
            shown = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            ShadowLooper.idleMainLooper();
        }
        View root = shown.getWindow().getDecorView();
        System.out.println("Screen: " + shown.getClass().getName() + " " + root.getWidth() + "x" + root.getHeight());
        printTexts(root);
        // A view that was never laid out has width or height 0, which createBitmap refuses;
        // Math.max turns a 0x0 view into a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start/screen.png").getAbsoluteFile();
        // mkdirs creates target/start when it is missing; its result is not checked, so a
        // directory it could not make shows up as a failure to open the file.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped together with its whole subtree, so its children
        // are not printed even when they are VISIBLE themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        // Children are walked depth first in index order, so texts print in the order the view
        // tree holds them.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
