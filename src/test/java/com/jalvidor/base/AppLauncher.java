/*
 * Walks the app's screens under Robolectric as a launch would, with no input. Each pass builds the
 * activity from the intent the previous one fired, lets both the looper clock and real time run so
 * answers from other threads land, then prints the view tree and saves a picture. dump recurses
 * through the views, and writePng draws the activity with any dialog into one bitmap. The walk
 * ends after MAX_SCREENS passes or when an activity starts nothing.
 */
package com.jalvidor.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvidor.base.base.ElnApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Not a regular test (surefire does not pick it up): the host part of the start command. It starts
 * the launcher activity of the manifest, prints each screen (view tree with texts, and a dialog on
 * top of it) and writes its PNG to target/screenshots, then follows the screens the app starts by
 * itself. It taps nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = ElnApplication.class)  // the manifest's, not the tests'
public class AppLauncher {
    /**
     * Caps the walk, so an app that keeps starting activities cannot run the loop forever.
     */
    private static final int MAX_SCREENS = 5;

    @Test
    public void launch() throws Exception {
        // Null when the manifest declares no launcher activity; the loop then never runs.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (int screen = 1; intent != null && screen <= MAX_SCREENS; screen++) {
            // asSubclass throws ClassCastException if the named class is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Both clocks must move: idleFor advances the paused main looper 20 ms and runs what
            // is due, and sleep gives other threads real time to post; 100 rounds give about 2 s
            // of each.
            for (int i = 0; i < 100; i++) { // answers of the server and Fresco arrive on other threads
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
            // Only the most recently shown dialog is printed and drawn, and only while it is still
            // showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            System.out.println("== screen " + screen + ": " + type.getName());
            dump(activity.getWindow().getDecorView(), "  ");
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog on top: " + dialog.getClass().getName());
                dump(dialog.getWindow().getDecorView(), "  ");
            }
            File png = writePng(activity, dialog, "screen" + screen + "-" + type.getSimpleName() + ".png");
            System.out.println("== screenshot " + png.getAbsolutePath());
            // Null when this activity started nothing, which ends the loop; the earlier activity
            // is left alive.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    /**
     * Needs a laid-out decor, since createBitmap rejects a zero width or height. With a 1080x1920
     * decor and an 800x600 dialog, the canvas shifts by (140, 660), centring the dialog.
     */
    private static File writePng(Activity activity, Dialog dialog, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            // Alpha 120 of 255 dims the activity beneath the dialog to a bit under half.
            canvas.drawARGB(120, 0, 0, 0);
            canvas.translate((decor.getWidth() - top.getWidth()) / 2f, (decor.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        // The system property screenshot.dir overrides the folder; an uncreatable folder surfaces
        // as the FileOutputStream failure.
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        dir.mkdirs();
        File out = new File(dir, name);
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }

    /**
     * Prints one line per visible view with its size in pixels, indenting children two more
     * spaces; a view that is not VISIBLE is skipped with its whole subtree.
     */
    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        // A view without an id has View.NO_ID (-1); an id the resources cannot name throws, and
        // the line then shows no id.
        if (v.getId() > 0) {
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                id = "";
            }
        }
        // Buttons and edit fields are TextViews too, so their text is printed as well.
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + " " + v.getWidth() + "x" + v.getHeight() + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
