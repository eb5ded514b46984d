/*
 * Runs just the launch method through JUnitCore and exits with 0 when it passes and 1 when it
 * fails, so the Robolectric run can be started as a plain main program.
 */
package com.lanrivan.ovulation;

import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.lanrivan.ovulation.activities.MainActivity;
import com.lanrivan.ovulation.activities.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user would: MainActivity launched under Robolectric. Prints what the screen
 * shows and saves a picture of it as target/screen.png (and target/dialog.png for a dialog).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    public static void main(String[] args) {
        // Set before the run starts, so the Robolectric runner sees it when it loads.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        boolean ok = new JUnitCore().run(Request.method(Launch.class, "launch")).wasSuccessful();
        System.exit(ok ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Runs the work posted to the main looper, such as pending fragment transactions, so the
        // container holds its fragment before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = activity.findViewById(R.id.toolbar_title);
        Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        System.out.println("Toolbar title: " + title.getText());
        System.out.println("Screen: " + (screen == null ? "none" : screen.getClass().getSimpleName()));
        save(activity.getWindow().getDecorView(), "target/screen.png");
        // Every DialogFragment is written to the same target/dialog.png, so with several dialogs
        // only the last one's picture remains.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                System.out.println("Dialog: " + f.getClass().getSimpleName());
                save(((DialogFragment) f).getDialog().getWindow().getDecorView(), "target/dialog.png");
            }
        }
    }

    private static void save(View view, String file) throws Exception {
        // Measures and lays out the view again at its current size so draw uses fresh positions; a
        // zero width or height would make createBitmap throw.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        // The target folder has to exist already, or FileOutputStream throws
        // FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file);
    }
}
