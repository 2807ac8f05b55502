package com.alnovo.eosdealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/**
 * The README's start command: starts the launcher activity the manifest names, lets the splash
 * timer run, and prints the screen in front with its visible text.
 */
public class AppStartTest extends AppTest {

    @Test
    public void splashShowsTheVersionThenTheSignInScreen() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.alnovo.eosdealer");
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        assertEquals("Version 1.0", text(splash, R.id.txtVersionName));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity front = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        idle();

        List<String> visible = texts(front.getWindow().getDecorView());
        System.out.println("Screen in front: " + front.getClass().getSimpleName());
        System.out.println("Visible text: " + visible);
        assertEquals(LoginActivity.class, front.getClass());
        assertTrue(visible.contains("Next"));
    }
}
