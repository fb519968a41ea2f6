/*
 * Checks the opening menu. On start it must show the strobe button and a hidden progress bar, log
 * once for Fabric and request an interstitial ad at least once, and it must request one more on
 * each return. Pressing the strobe button starts the strobe screen after a delay, with the button
 * disabled and the bar shown meanwhile. Ad and crash calls are counted through ShadowLog, since
 * their stubs only log.
 */
package com.privevel.strobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Test
    public void startsWithTheStroboButtonAHiddenProgressBarAndAnInterstitialRequest() {
        ActivityController<MainMenu> controller = Robolectric.buildActivity(MainMenu.class).setup();
        MainMenu menu = controller.get();

        assertTrue(menu.stroboButton.isShown());
        assertEquals(View.INVISIBLE, menu.progressBar.getVisibility());
        assertEquals(1, ShadowLog.getLogsForTag("Fabric").size());
        int requests = ShadowLog.getLogsForTag("Ads").size();
        assertTrue(requests > 0);

        // Leaving the screen and returning must log exactly one more Ads entry.
        controller.pause().stop().restart().resume();
        assertEquals(requests + 1, ShadowLog.getLogsForTag("Ads").size());
    }

    @Test
    public void stroboButtonOpensTheStrobeScreenAfterTheWait() throws Exception {
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();

        menu.stroboButton.performClick();
        assertFalse(menu.stroboButton.isClickable());
        assertEquals(View.VISIBLE, menu.progressBar.getVisibility());
        assertNull(shadowOf(menu).peekNextStartedActivity());

        // The start is delayed, so the test polls, idling the main looper, until an intent
        // appears; the button and the bar must then be back to idle.
        StrobeScreenTest.waitUntil(() -> shadowOf(menu).peekNextStartedActivity() != null);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(menu.stroboButton.isClickable());
        assertEquals(View.INVISIBLE, menu.progressBar.getVisibility());
    }
}
