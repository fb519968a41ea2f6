package com.privevel.strobo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

public class CameraInstanceSingleton {

    private static CameraInstanceSingleton ourInstance;
    private Camera cam = null;
    private Camera.Parameters parameters = null;

    private CameraInstanceSingleton() {

    }

    /**
     * Every call reopens the camera if releaseCam closed it and rereads its parameters. Callers
     * therefore get a live camera again after a pause, and parameters match it.
     */
    public static CameraInstanceSingleton getInstance() {
        if (ourInstance == null) {
            ourInstance = new CameraInstanceSingleton();
        }
        //Abre a camera
        ourInstance.openCam();
        ourInstance.parameters = ourInstance.cam.getParameters();
        return ourInstance;
    }

    /**
     * Reads the mode from the camera itself, not from parameters, and flips between torch and off.
     * startPreview follows each setParameters.
     */
    public void startAndStop() {
        if (cam.getParameters().getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        } else {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        }
        cam.setParameters(parameters);
        cam.startPreview();
    }

    public void flashLightOn() {

            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);

        cam.setParameters(parameters);
        cam.startPreview();
    }

    public void flashLightOff() {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

        cam.setParameters(parameters);
        cam.startPreview();
    }

    public boolean hasFlash(Context context) {
        return context.getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * Changes only the cached parameters. Nothing reaches the camera until setParameters runs.
     */
    public void setFlashOff() {
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    /**
     * Does nothing when the camera is already released. A later getInstance or openCam opens it
     * again.
     */
    public void releaseCam() {
        if (cam != null) {
            cam.stopPreview();
            cam.release();
            cam = null;
        }
    }
    public void openCam(){
        if(cam == null) {
            cam = Camera.open();
        }
    }

    public Camera getCam() {
        return cam;
    }

    public Camera.Parameters getParameters(){
        return parameters;
    }

    public void stopImagePreview(){
        //Nao fazer nada
    }


}
