/*
 * Starts the app's launcher activity under Robolectric with no AppDriver or test server, waits for
 * the splash to start the next activity, and checks that it is the anonymous entry.
 */
package com.dramenex.shoppingapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dramenex.shoppingapp.view.screens.anonymous.AnonymousLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherWithoutServerRoutesToAnonymousEntry() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher class comes from the manifest's launch intent, so the test follows
        // whichever activity the manifest names.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();

        Intent next = null;
        // Polls for up to 20 s, each pass advancing the main looper 100 ms and sleeping 20 ms of
        // real time for background work; if nothing starts, next stays null and the final line
        // throws a NullPointerException.
        for (long end = System.currentTimeMillis() + 20000; next == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(AnonymousLoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
