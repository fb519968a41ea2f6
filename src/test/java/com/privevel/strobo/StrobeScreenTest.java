/*
 * Checks the strobe screen against the shared StroboController thread: steady light, blinking at
 * two speeds, releasing and reopening the camera across pause and resume, the saved background
 * picture, the no-flash toast and the settings button. The thread's static flags are reset before
 * each test. The torch state is read through BusyCamera's reflective helpers, polled in real time.
 */
package com.privevel.strobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** The strobe screen. Its thread is started once per process and serves every test here. */
@RunWith(RobolectricTestRunner.class)
public class StrobeScreenTest {

    /**
     * Name of both the preferences file and the key under which the background picture's URI is
     * saved.
     */
    static final String FUNDO = "PIRADEV_STROBOLED_BG_DRAW_19286437362840";

    /**
     * Polls up to 500 times, 10 ms apart, idling the main looper each time, for about five seconds
     * at most; it then fails if the condition still does not hold.
     */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Samples the torch every 2 ms for one second of real time and counts turns from dark to lit;
     * a torch that stays on or off counts 0.
     */
    private static int flashesInOneSecond() throws InterruptedException {
        int flashes = 0;
        boolean lit = BusyCamera.torch();
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(2)) {
            if (BusyCamera.torch() != lit && (lit = !lit)) {
                flashes++;
            }
        }
        return flashes;
    }

    @Before
    public void phoneWithFlash() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // The thread's flags are static and outlive each test, so they are put back to off and to
        // the steady-light speed.
        StroboController.flag = false;
        StroboController.timeOff = 750;
    }

    @Test
    public void onOffButtonKeepsTheTorchLitUntilSwitchedOff() throws Exception {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();

        screen.findViewById(R.id.liga_desliga).performClick();
        waitUntil(BusyCamera::torch);
        // A timeOff of 750 gives steady light, so no dark-to-lit turn may happen within a second.
        assertEquals(0, flashesInOneSecond());

        screen.findViewById(R.id.liga_desliga).performClick();
        waitUntil(() -> !BusyCamera.torch());
    }

    @Test
    public void speedBarBlinksTheTorchAndANewSpeedTakesEffect() throws Exception {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        SeekBar speed = screen.findViewById(R.id.velocidade);

        // Progress 3 selects a timeOff of 200; with an on time of 50 that is about 4 flashes a
        // second, and the range of 2 to 5 allows for timing.
        speed.setProgress(3);
        screen.findViewById(R.id.liga_desliga).performClick();
        int slow = flashesInOneSecond();
        // Progress 5 selects a timeOff of 50, about 10 flashes a second, so fast must clearly
        // exceed slow.
        speed.setProgress(5);
        int fast = flashesInOneSecond();

        assertTrue("slow " + slow, slow >= 2 && slow <= 5);
        assertTrue("fast " + fast + " slow " + slow, fast > slow + 2);
    }

    @Test
    public void leavingReleasesTheCameraAndComingBackOpensItAgain() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.liga_desliga).performClick();
        waitUntil(BusyCamera::torch);
        Camera first = BusyCamera.cam();

        controller.pause();
        // The camera must be released through the shadow and also dropped from the singleton, so
        // the thread holds no camera while paused.
        waitUntil(() -> shadowOf(first).isReleased() && BusyCamera.cam() == null);
        Thread.sleep(1000); // away for a while: the thread spins on paused meanwhile

        controller.resume();
        // Resuming must open a new camera and light the torch again, since the switch was left on.
        waitUntil(() -> BusyCamera.cam() != null && BusyCamera.torch());
    }

    @Test
    public void savedPictureIsTheBackgroundUntilRestored() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4 by 3 PNG is served at a content URI and saved under FUNDO, so onResume has a
        // picture to decode.
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
        Uri uri = Uri.parse("content://images/fundo.png");
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        app.getSharedPreferences(FUNDO, Context.MODE_PRIVATE).edit().putString(FUNDO, uri.toString()).commit();

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        BitmapDrawable background = (BitmapDrawable) controller.get().findViewById(R.id.fundo).getBackground();
        assertTrue(background.getBitmap() != null);

        app.getSharedPreferences(FUNDO, Context.MODE_PRIVATE).edit().remove(FUNDO).commit();
        // Pausing and resuming run onResume again, which must now clear the background.
        controller.pause().resume();
        assertNull(controller.get().findViewById(R.id.fundo).getBackground());
    }

    @Test
    public void phoneWithoutFlashIsToldSo() {
        // Overrides the flash feature set in phoneWithFlash, so onCreate shows the toast and
        // starts no thread.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);

        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(screen.getString(R.string.sem_flash), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsButtonOpensSettings() {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();

        screen.findViewById(R.id.configuracoes).performClick();

        assertEquals(SettingsActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
