/*
 * Draws the launch screen to a PNG: registers a MediaProvider for the media authority, asks the
 * package manager for the launcher Intent, builds that activity through setup and lets the main
 * looper run queued work. Then it draws the window, plus any showing dialog centred over a dimmed
 * layer, into one bitmap and writes it to the launch.png path.
 */
package com.lannemex.yasuo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.android.providers.media.MediaProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Run by LaunchMain (its name keeps surefire off it): registers the MediaStore stand-in, starts the
 * manifest's launcher activity and saves the screen, with any dialog on it, as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchRunner {

    @Test
    public void launch() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        // The launcher class is only known by name from the manifest, so it is loaded by
        // reflection; asSubclass fails early if it is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Idling runs posted work, such as a dialog shown after onCreate, before anything is
        // drawn.
        shadowOf(Looper.getMainLooper()).idle();

        View decor = activity.getWindow().getDecorView();
        // Native graphics mode is what lets decor.draw produce real pixels here.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogDecor = dialog.getWindow().getDecorView();
            // Black at alpha 0x80 dims the screen by about half behind the dialog.
            canvas.drawARGB(0x80, 0, 0, 0);
            // Offsets put the dialog's centre on the screen's: with a 1080-wide screen and an
            // 800-wide dialog, x shifts by 140.
            canvas.translate((decor.getWidth() - dialogDecor.getWidth()) / 2f,
                    (decor.getHeight() - dialogDecor.getHeight()) / 2f);
            dialogDecor.draw(canvas);
        }
        // The launch.png system property, set by LaunchMain from its argument, overrides the
        // default path.
        File png = new File(System.getProperty("launch.png", "target/screenshots/launch.png"));
        // Creates the folder first so the output stream can open the file.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Showing " + activity.getClass().getSimpleName()
                + (dialog != null && dialog.isShowing() ? " with a dialog" : "") + "; picture: " + png.getAbsolutePath());
    }
}
