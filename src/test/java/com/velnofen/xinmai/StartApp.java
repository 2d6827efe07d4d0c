/*
 * Launches the app the way a user would and saves a PNG of each screen it reaches. start() builds
 * the splash, lets two seconds of main-looper time pass, then builds whichever activity the splash
 * asked to start, using that same intent. save() runs pending main-looper work and another second
 * of it before drawing, so posted layout and image loads show up in the picture.
 */
package com.velnofen.xinmai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.velnofen.xinmai.activity.IndexActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Starts the app from its launcher against the server replacement, past the splash, and saves a
 * picture of each screen it passes under target/screens/ (README: "Start the app"). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {

    private static void save(Activity a, String name) throws Exception {
        // The first call runs what is queued now; the second also moves the clock on one second so
        // delayed posts run too.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = a.getWindow().getDecorView();
        // The decor view must already be laid out, which is why callers make the activity visible
        // first; Bitmap.createBitmap throws on a zero width or height.
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        File f = new File("target/screens/" + name + ".png");
        // Creates target/screens/ on the first save; on later saves the folder already exists.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + f.getAbsolutePath());
    }

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(IndexActivity.class).setup().visible().get();
        save(splash, "1-splash");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The next screen's class is read from the intent's component, and the intent is passed in
        // so the screen gets its extras.
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().visible().get();
        settle(5000);
        save(main, "2-main-live");
        main.findViewById(R.id.id_tab_maiquan).performClick();
        settle(3000);
        save(main, "3-main-maiquan");
    }
}
