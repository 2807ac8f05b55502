/*
 * Starts the app through its launch intent and checks the splash screen's version text, its
 * animated title, and that its timer opens the sign-in screen exactly once and only while the
 * splash still exists.
 */
package com.alnovo.eosdealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.romainpiel.shimmer.ShimmerTextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

/**
 * The README's start command: starts the launcher activity the manifest names, lets the splash
 * timer run, and prints the screen in front with its visible text.
 */
public class AppStartTest extends AppTest {

    @Test
    public void splashShowsTheVersionThenTheSignInScreen() throws Exception {
        // The launcher is looked up from the manifest, so the test follows whichever activity the
        // manifest names.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.alnovo.eosdealer");
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, resume and visible, so the splash timer is already scheduled.
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        assertEquals("Version 1.0", text(splash, R.id.txtVersionName));

        // Advancing the main looper clock by four seconds lets the splash delay run; the splash
        // then finishes, and its next started activity is the one it opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        // That intent builds the next screen for real, so its own setup runs too.
        Activity front = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        idle();

        List<String> visible = texts(front.getWindow().getDecorView());
        System.out.println("Screen in front: " + front.getClass().getSimpleName());
        System.out.println("Visible text: " + visible);
        // The sign-in screen is recognised by its class and by a visible "Next" label.
        assertEquals(LoginActivity.class, front.getClass());
        assertTrue(visible.contains("Next"));
    }

    @Test
    public void splashAnimatesItsTitle() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShimmerTextView title = (ShimmerTextView) splash.findViewById(R.id.txtShimmer);
        assertNotNull(title.getAnimation());
    }

    @Test
    public void leavingTheSplashOpensSignInOnceOnReturnAndNeverOnceGone() {
        // the panning keeps the clock moving once the splash is visible, so it is left before that
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create().start().resume();
        // Pausing and resuming before the timer fires must not schedule a second start.
        controller.pause().resume().visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNotNull(shadowOf(controller.get()).getNextStartedActivity());
        // getNextStartedActivity removes the intent it returns, so this null proves that only one
        // start was made.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        controller = Robolectric.buildActivity(SplashActivity.class).create().start().resume();
        // Once destroyed, the splash must start nothing when its delay would have passed.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
