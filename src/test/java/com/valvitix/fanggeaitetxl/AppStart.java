/*
 * Robolectric test of start-up: it starts AppServer from the seed file, builds the manifest's
 * launcher activity, advances the main looper by 800 ms, then builds whichever activity was
 * started next and prints its class name and visible texts. The server is stopped in finally, so a
 * failing step does not leave it running.
 */
package com.valvitix.fanggeaitetxl;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.time.Duration;

import appserver.AppServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: App comes up from the manifest, the launcher activity opens as on a device,
 * with the server stand-in running and the JVM pointed at it; after the splash's 800 ms the screen that
 * opens next is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppServer server = AppServer.start(new FileInputStream("stubs/appserver/seed.json"));
        server.pointJvmAt();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // setup runs the lifecycle through to visible, as a launch on a device would.
            Activity splash = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
            // idleFor moves the main looper's clock ahead and runs the tasks that fall due in that
            // window.
            shadowOf(splash.getMainLooper()).idleFor(Duration.ofMillis(800));
            // Takes the first activity the application recorded as started; start-up has to have
            // started one by now.
            Intent next = shadowOf(app).getNextStartedActivity();
            Activity screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
            StringBuilder out = new StringBuilder("screen: " + screen.getClass().getSimpleName() + "\n");
            texts(screen.getWindow().getDecorView(), out);
            System.out.print(out);
        } finally {
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // Needs an explicit component in the intent; the cast is unchecked, so the name is not
        // checked here against Activity.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static void texts(View view, StringBuilder out) {
        // A hidden view hides its whole subtree, so the walk stops there; empty texts are skipped.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  text: ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
