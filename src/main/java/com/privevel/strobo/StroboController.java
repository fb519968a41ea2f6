/*
 * Drives the flashlight from an endless background loop, steered by the static volatile fields
 * flag, timeOff and paused. The loop first uses the CameraInstanceSingleton calls. If anything
 * throws, it releases the camera. Below Android M it then shows a restart dialog. On M and later
 * it runs the same loop through CameraManager torch mode, and a failure there also ends in the
 * dialog.
 */
package com.privevel.strobo;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.crashlytics.android.Crashlytics;

//Implementacao da Thread responsavel por criar o parpadejo do Strobo Led

public class StroboController extends Thread {

    //Tempo...
    public static volatile int timeOff = 750;
    //Variaveis de controle do Flag...
    public static volatile boolean flag = false;
    /**
     * flag, timeOff and paused are static and are read on every loop pass. Other code steers a
     * running strobe by setting them. They are volatile, so the thread sees each change.
     */
    public static volatile boolean paused = false;
    /**
     * True once a pass has touched the camera, so a pause releases or darkens the torch only once
     * instead of on every paused spin.
     */
    private boolean flagCamera;
    private Context ctx;

    /**
     * Milliseconds the torch stays lit in each blink, fixed for the thread's life; the dark time
     * comes from the static timeOff.
     */
    private int timeOn;

    public StroboController(int timeOn, Context ctx) {
        this.timeOn = timeOn;
        this.ctx = ctx;
    }

    @SuppressLint("NewApi")
    @Override
    public void run() {


        try {

            // Only an exception leaves this loop. Each getInstance call reopens the camera if a
            // pause released it.
            while (true) {
                if (!paused) {
                    flagCamera = true;
                    // A timeOff of 750 means steady light: with flag set the torch is switched on
                    // and left on, and no blink loop runs.
                    if (timeOff == 750 && flag) {

                        CameraInstanceSingleton.getInstance().flashLightOn();
                    } else if (flag == false) {
                        //Desativa a Camera quando a flag for Falsa!
                        CameraInstanceSingleton.getInstance().flashLightOff();
                    }
                    // Blinks until flag is cleared, timeOff returns to 750, or paused is set. One
                    // cycle lasts timeOn plus timeOff: with timeOn 100 and timeOff 400 it takes
                    // 500 ms, which is two flashes a second.
                    while (flag && timeOff != 750 && !paused) {
                        CameraInstanceSingleton.getInstance().flashLightOff();
                        CameraInstanceSingleton.getInstance().setFlashOff();
                        // The two calls above force the torch off in the camera and in the cached
                        // parameters. This toggle reads the camera's own mode, so it turns the
                        // torch on, and the toggle after timeOn turns it off again.
                        CameraInstanceSingleton.getInstance().startAndStop();
                        try {
                            Thread.sleep(timeOn);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        CameraInstanceSingleton.getInstance().startAndStop();
                        try {
                            Thread.sleep(timeOff);
                        } catch (InterruptedException e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                        }
                    }
                } else {
                    // The first paused pass frees the camera; later paused passes do nothing until
                    // paused is cleared.
                    if (flagCamera) {
                        CameraInstanceSingleton.getInstance().releaseCam();
                        flagCamera = false;
                    }
                }
            }
        } catch (Exception e) {
            // The release sits in its own try because getInstance reopens the camera and may throw
            // again.
            Crashlytics.logException(e);
            try {
                CameraInstanceSingleton.getInstance().releaseCam();
            } catch (Exception exx) {
                Crashlytics.logException(exx);
            }

            // The dialog is posted to the main looper because it must be built on the UI thread.
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                        builder.setMessage(ctx.getString(R.string.ops_exit));
                        builder.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent mStartActivity = new Intent(ctx, MainMenu.class);
                                int mPendingIntentId = 123456;
                                // FLAG_CANCEL_CURRENT replaces any earlier pending intent with the
                                // same request code, so only one relaunch is scheduled.
                                PendingIntent mPendingIntent = PendingIntent.getActivity(ctx, mPendingIntentId,
                                        mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
                                AlarmManager mgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
                                // The RTC alarm fires MainMenu one second from now, after
                                // System.exit has ended this process.
                                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, mPendingIntent);
                                System.exit(0);
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                };
                mainHandler.post(myRunnable);
            }else{
                try {
                    CameraManager camManager = (CameraManager) ctx.getSystemService(Context.CAMERA_SERVICE);
                    // setTorchMode on the first listed camera id needs no open camera object.
                    String cameraId = camManager.getCameraIdList()[0];
                    while (true) {
                        if (!paused) {
                            flagCamera = true;
                            if (timeOff == 750 && flag) {
                                camManager.setTorchMode(cameraId, true);
                            } else if (flag == false) {
                                //Desativa a Camera quando a flag for Falsa!
                                camManager.setTorchMode(cameraId, false);
                            }
                            // Unlike the first loop, this cycle starts dark: it waits timeOff,
                            // lights for timeOn, then goes dark again.
                            while (flag && timeOff != 750 && !paused) {
                                Thread.sleep(timeOff);
                                camManager.setTorchMode(cameraId, true);
                                Thread.sleep(timeOn);
                                camManager.setTorchMode(cameraId, false);
                            }
                        } else if (flagCamera) {
                            camManager.setTorchMode(cameraId, false);
                            flagCamera = false;
                        }
                    }
                } catch (Exception e2) {
                    // Any failure here, including an interrupted sleep, ends in the same restart
                    // dialog.
                    Crashlytics.logException(e2);
                    e2.printStackTrace();
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    Runnable myRunnable = new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                            builder.setMessage(ctx.getString(R.string.ops_exit));
                            builder.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent mStartActivity = new Intent(ctx, MainMenu.class);
                                    int mPendingIntentId = 123456;
                                    PendingIntent mPendingIntent = PendingIntent.getActivity(ctx, mPendingIntentId,
                                            mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
                                    AlarmManager mgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
                                    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, mPendingIntent);
                                    System.exit(0);
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }
                    };
                    mainHandler.post(myRunnable);
                }


            }
        }
    }

}
