/*
 * Checks that each screen, once set up, has set all three system-bar hiding flags on its content
 * view. It also checks that the places screen moves its controls out of view when the bars hide
 * and back when they return.
 */
package com.jalravia.Alfredofree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;

/** Job 13: each screen hides the system bars once it has opened. */
public class FullscreenTest extends AppTest {

    /**
     * The masking with HIDDEN below ignores any other visibility flags a screen sets, so only
     * these three bits must be present.
     */
    private static final int HIDDEN = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

    @Test
    public void everyScreenHidesTheBarsOnceOpened() {
        for (Class<? extends Activity> screen : Arrays.asList(
                FullscreenActivity.class, places.class, tracks.class, screen.class)) {
            Activity opened = open(screen, new Intent());
            int flags = opened.findViewById(R.id.fullscreen_content).getSystemUiVisibility();
            assertEquals(screen.getSimpleName(), HIDDEN, flags & HIDDEN);
        }
    }

    @Test
    public void placesSlidesItsControlsWithTheBars() {
        places screen = open(places.class, new Intent());
        View content = screen.findViewById(R.id.fullscreen_content);
        View controls = screen.findViewById(R.id.fullscreen_content_controls);
        // A zero height would let the translation checks below pass without any movement.
        assertTrue(controls.getHeight() > 0);

        // The flag change is dispatched as the system would. After a second of looper time the
        // controls are shifted down by their own height, and they return to zero once the flags
        // clear.
        content.dispatchSystemUiVisibilityChanged(HIDDEN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(controls.getHeight(), controls.getTranslationY(), 0);

        content.dispatchSystemUiVisibilityChanged(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, controls.getTranslationY(), 0);
    }
}
