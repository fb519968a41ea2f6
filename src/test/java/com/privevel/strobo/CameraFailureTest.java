/*
 * Checks the app's fallback when the old camera API is taken by another app. After a pause and
 * resume, the strobe thread must light the torch through camera2's camera "0" instead. Once that
 * camera is gone too, a dialog must show the exit message with an OK button. Runs with BusyCamera
 * as the Camera shadow so that opening can be made to fail.
 */
package com.privevel.strobo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BusyCamera.class)
public class CameraFailureTest {

    @Test
    public void camera2TorchTakesOverAndTheRestartDialogShowsWhenThatFailsToo() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // Camera "0" starts with its torch off, so the later wait for it to turn on proves the app
        // switched it on.
        cameras.setTorchMode("0", false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.liga_desliga).performClick();
        StrobeScreenTest.waitUntil(BusyCamera::torch);

        // Another app takes the camera while the screen is away.
        BusyCamera.busy = true;
        // Pausing makes the thread release the camera, and on resume its reopen fails because busy
        // is already set.
        controller.pause();
        StrobeScreenTest.waitUntil(() -> BusyCamera.cam() == null);
        controller.resume();
        StrobeScreenTest.waitUntil(() -> shadowOf(cameras).getTorchMode("0"));

        // Removing camera "0" makes camera2 fail as well, leaving the app no way to light the
        // torch.
        shadowOf(cameras).removeCamera("0");
        StrobeScreenTest.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.ops_exit),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(app.getString(R.string.Ok),
                ((TextView) dialog.findViewById(android.R.id.button1)).getText().toString());
    }
}
