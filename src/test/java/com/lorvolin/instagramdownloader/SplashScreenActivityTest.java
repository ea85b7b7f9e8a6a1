/*
 * Starts the app the way a launcher would and checks two things: the splash stays up at least two
 * seconds before finishing itself, and it then opens a working main screen.
 */
package com.lorvolin.instagramdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Also the app's start in its host: see the README. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Test
    public void launcherShowsSplashThenOpensMainScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The class comes from the package's launch intent, so the test follows whatever the
        // manifest names as the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        long start = System.currentTimeMillis();
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();

        // until advances the main looper 10 ms for each real 10 ms sleep, so the wall-clock check
        // below holds whether the delay is posted to the looper or waited out elsewhere.
        Intent next = TestSupport.until(
                () -> splash.isFinishing() ? shadowOf(splash).getNextStartedActivity() : null);
        assertTrue(System.currentTimeMillis() - start >= 2000);
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertNotNull(main.findViewById(R.id.url_adres));
    }
}
