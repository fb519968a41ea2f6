package com.privevel.strobo;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

/** The device's camera, which another app may take: once busy, opening it fails as on a phone. */
@Implements(Camera.class)
public class BusyCamera extends ShadowCamera {

    static boolean busy;

    @Implementation
    protected static Camera open() {
        if (busy) {
            throw new RuntimeException("Fail to connect to camera service");
        }
        return ShadowCamera.open();
    }

    /** The camera that the app holds, read without opening one. */
    static Camera cam() {
        Object singleton = ReflectionHelpers.getStaticField(CameraInstanceSingleton.class, "ourInstance");
        return singleton == null ? null : ReflectionHelpers.getField(singleton, "cam");
    }

    static boolean torch() {
        String mode = null;
        // The thread rewrites the mode while it is read here: a read in between finds none.
        while (cam() != null && mode == null) {
            mode = cam().getParameters().getFlashMode();
        }
        return Camera.Parameters.FLASH_MODE_TORCH.equals(mode);
    }
}
