/*
 * Launches the app's manifest launcher activity under Robolectric with native graphics. A server
 * from TestSupport runs throughout and is stopped in finally. After the main looper is idled, the
 * visible texts of the window are printed, followed by those of a dialog if one is showing. Both
 * are then drawn into one bitmap and written as a PNG.
 */
package com.galvezo.happybday;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import stubserver.StandInServer;

/**
 * Starts the program as its users run it here, not a test: the stand-in server, then the app's
 * launcher activity from the manifest under Robolectric. It prints what the first screen shows and
 * saves a screenshot to target/first-screen.png. Run it with {@code mvn -B -q test -Dtest=StartApp}
 * (its name keeps it out of the test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = TestSupport.startServer();
        try {
            Context app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The launcher class is read from the launch Intent's component, so whatever activity
            // the manifest marks as launcher is built.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            shadowOf(Looper.getMainLooper()).idle();

            View screen = activity.getWindow().getDecorView();
            System.out.println("First screen (" + launcher.getSimpleName() + "):");
            print(screen);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only a dialog that is still showing is printed and drawn; one that was dismissed is
            // ignored.
            View dialogView = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
            if (dialogView != null) {
                System.out.println("Over it, a dialog:");
                print(dialogView);
            }

            Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(shot);
            screen.draw(canvas);
            if (dialogView != null) {
                // A half-transparent black layer dims the screen under the dialog.
                canvas.drawColor(Color.argb(128, 0, 0, 0));
                // Centres the dialog: e.g. a 480-wide screen and a 400-wide dialog give a left
                // offset of 40.
                canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f, (screen.getHeight() - dialogView.getHeight()) / 2f);
                dialogView.draw(canvas);
            }
            File file = new File("target/first-screen.png");
            try (OutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value 100 has no effect.
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /** The texts a user sees, in screen order. */
    private static void print(View view) {
        // isShown is false when the view or any ancestor is hidden, so a hidden group prints none
        // of its children.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped; children are visited depth-first in child order, which gives
        // the printed order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
