/*
 * Drives the torch from a notification button. A start command with the "light" action creates a
 * FlashlightController and toggles the torch once. Any later start command stops the service, and
 * its onDestroy releases the controller and clears the static field. That static field also serves
 * as the running flag read by isRunning.
 */
package com.obdazo.eyepp.service;

import app.helper.FlashlightController;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.frame.DeviceUtils;

public class LightSdd extends Service {
    private static FlashlightController lightController;
    /**
     * True from the first "light" command until onDestroy nulls the controller.
     */
    public static boolean isRunning() {
        return lightController != null;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            lightController.release();
            lightController = null;
            stopForeground(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try{
            DeviceUtils.collapseStatusBar();
            if (intent == null) {
                stopSelf();
            } else {
                if ("light".equals(intent.getAction())) {
                    // A second tap arrives with the controller already set, so it stops the
                    // service instead of toggling again; the controller is then released in
                    // onDestroy.
                    if (lightController == null) {
                        lightController = new FlashlightController();
                        lightController.toggleTorch();
                    } else {
                        stopSelf();
                    }
                } else {
                    stopSelf();
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
