/*
 * Launches the app the way a device would and follows it to the first screen that stays put. It
 * sets the API address property, builds each started activity in turn, and lets simulated and real
 * time run until that screen starts another. It then prints the last screen's class and visible
 * texts and draws its window into a PNG. The server is stopped whatever happens.
 */
package com.melreria.decision_maker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import apistub.ApiStubServer;

/**
 * The host's part of starting the app (run with `mvn -q test -Dtest=StartApp`): starts the API
 * stand-in, points the app at it, launches the manifest's launcher activity, lets its timers run,
 * follows the activities it starts, then prints the screen reached with its visible texts and saves
 * a picture of it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiStubServer server = new ApiStubServer();
        // The address returned by the server is stored before any activity is built, so every
        // screen built below is created after the property exists.
        System.setProperty("decisionapp.api", server.start(0));
        try {
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity activity = null;
            // At most 10 screens are followed. The loop ends early once a screen starts nothing
            // within its wait.
            for (int screens = 0; intent != null && screens < 10; screens++) {
                activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class), intent).setup().get();
                intent = null;
                // Real time passes too, for work the screens do on background threads.
                for (long end = System.currentTimeMillis() + 6000; intent == null && System.currentTimeMillis() < end; ) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                    Thread.sleep(50);
                    // This takes the started intent off the shadow's queue. A non-null one ends
                    // the wait and becomes the next screen to build.
                    intent = shadowOf(activity).getNextStartedActivity();
                }
            }
            View root = activity.getWindow().getDecorView();
            List<String> texts = new ArrayList<>();
            collectTexts(root, texts);
            System.out.println("Screen reached: " + activity.getClass().getName());
            System.out.println("Visible texts: " + texts);

            // The bitmap matches the decor view's laid-out size. Under the NATIVE graphics mode,
            // draw renders real pixels into it.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target", "start-screen.png");
            // This creates the target directory if it is missing, so the stream below can open the
            // file.
            png.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            // Stopping in finally shuts the server down even when a launch, draw or write throws.
            server.stop();
        }
    }

    /**
     * Walks the tree depth first in child order and appends each visible, non-empty TextView text,
     * including buttons and edit fields. A view that is INVISIBLE or GONE is skipped together with
     * all its children.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
