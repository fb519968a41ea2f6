/*
 * Checks the settings screen: rating, more apps and share open their targets, and each sends an
 * analytics event. A picked background picture's URI is saved with a persisted read grant, while a
 * cancelled pick saves nothing. Restore deletes the saved picture, and the banner and the session
 * are reported. Buttons are reached by their position beside the ad banner, and events are read
 * from the EasyTracker stub's log.
 */
package com.privevel.strobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * JUnit creates a new instance for each test method, so every test gets a fresh screen already
     * taken through setup to resumed.
     */
    private final ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
    private final SettingsActivity settings = controller.get();

    /** Taps the layout's button at that place: avaliar, maisApps, compartilhar, trocaFundo, restauraTela. */
    private void tap(int button) {
        ((ViewGroup) settings.findViewById(R.id.adView).getParent()).getChildAt(button).performClick();
    }

    private String lastHit() {
        // The message of the last entry logged under the EasyTracker tag; it throws if nothing was
        // logged.
        return ShadowLog.getLogsForTag("EasyTracker").get(ShadowLog.getLogsForTag("EasyTracker").size() - 1).msg;
    }

    @Test
    public void rateMoreAppsAndShareOpenTheirTargetsAndSendTheirEvents() {
        tap(0);
        // Each getNextStartedActivity call consumes one intent, so the three taps are checked in
        // the order they were made.
        assertEquals("market://details?id=com.privevel.strobo", shadowOf(settings).getNextStartedActivity().getDataString());
        assertTrue(lastHit().contains("action=AVALIAR"));

        tap(1);
        assertEquals("market://search?q=pub:SampleStudio", shadowOf(settings).getNextStartedActivity().getDataString());
        assertTrue(lastHit().contains("action=MAISAPPS"));

        tap(2);
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Compartilhar", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertTrue(lastHit().contains("action=COMPARTILHAR"));
    }

    @Test
    public void pickedPictureIsSavedWithItsGrantAndACancelledPickSavesNothing() {
        tap(3);
        // receiveResult finds the request code by this same intent, so the later results must pass
        // picker.intent.
        ShadowActivity.IntentForResult picker = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        assertEquals(10, picker.requestCode);

        // A cancelled pick carries null data, and the screen must handle it without a toast or a
        // save.
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(saved().contains(StrobeScreenTest.FUNDO));

        Uri uri = Uri.parse("content://images/fundo.png");
        // NEW_TASK is set beside the read grant, and the persisted-permission check below must
        // still find the URI.
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK));
        assertEquals("Tela Atualizada!", ShadowToast.getTextOfLatestToast());
        assertEquals(uri.toString(), saved().getString(StrobeScreenTest.FUNDO, null));
        // The grant must be persisted, not only used once, so the picture can be read again on
        // later starts.
        assertEquals(uri, settings.getContentResolver().getPersistedUriPermissions().get(0).getUri());
    }

    private android.content.SharedPreferences saved() {
        return settings.getSharedPreferences(StrobeScreenTest.FUNDO, Context.MODE_PRIVATE);
    }

    @Test
    public void restoreRemovesTheSavedPicture() {
        // commit writes synchronously, so the picture is saved before the tap.
        saved().edit().putString(StrobeScreenTest.FUNDO, "content://images/fundo.png").commit();

        tap(4);

        assertFalse(saved().contains(StrobeScreenTest.FUNDO));
        assertEquals("Tela Restaurada!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannerIsAskedForAnAdAndTheSessionIsReported() {
        // The first Ads entry must be the banner's request, which was made during setup.
        assertTrue(ShadowLog.getLogsForTag("Ads").get(0).msg.startsWith("banner requested"));
        assertEquals("activityStart SettingsActivity", lastHit());

        // Stopping must report the end of the session as the last hit.
        controller.pause().stop();
        assertEquals("activityStop SettingsActivity", lastHit());
    }
}
