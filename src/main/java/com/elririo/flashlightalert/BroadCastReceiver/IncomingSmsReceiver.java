/*
 * Flashes the camera light for each broadcast this receiver gets, when SMS flashing and the flash
 * preference for the current ringer mode are both enabled. The pattern is fixed at six on/off
 * pairs. One delay, longDelay, is slept after every step: 50 ms with the old Camera API below API
 * 23, and 200 ms with CameraManager torch mode from API 23. The whole pattern runs synchronously
 * inside onReceive, on the thread that delivered the broadcast.
 */
package com.elririo.flashlightalert.BroadCastReceiver;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.os.Build;
import android.telephony.SmsManager;
import android.util.Log;

import com.elririo.flashlightalert.SharedPreference.MySharedPreference;

public class IncomingSmsReceiver extends BroadcastReceiver {

    final SmsManager sms = SmsManager.getDefault();

    Context mContext = null;
    private Camera camera;
    private Camera.Parameters params;
    CameraManager mCameraManager;
    MySharedPreference mySharedPreference;
    /**
     * Twelve steps, '0' for torch on and '1' for off. That gives 12 × 50 ms = 600 ms with
     * flashblink1, or 12 × 200 ms = 2400 ms with flashblink2.
     */
    String blinkPattern = "010101010101";
    /**
     * Slept after every step, on or off; onReceive sets it for the API level before a blink
     * starts.
     */
    long longDelay = 50;
    String mCameraId = "";


    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getExtras();
        mContext = context;
        mySharedPreference = new MySharedPreference(mContext);


        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // The ringer mode selects the preference to check: silent uses getFlashSilent, vibrate
        // uses getFlashVibrate and normal uses getFlashRing. An unknown mode flashes nothing.
        switch (am.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (mySharedPreference.getFlashSMS() && mySharedPreference.getFlashSilent()) {

                        longDelay = 50;
                        flashblink1();

                    }
                } else {
                    // From API 23 on, the delay is set to 200 ms before the preference check,
                    // whether or not a blink follows.
                    longDelay = 200;
                    if (mySharedPreference.getFlashSMS() && mySharedPreference.getFlashSilent()) {

                        flashblink2();

                    }

                }

                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (mySharedPreference.getFlashSMS() && mySharedPreference.getFlashVibrate()) {

                        longDelay = 50;
                        flashblink1();

                    }
                } else {
                    longDelay = 200;
                    if (mySharedPreference.getFlashSMS() && mySharedPreference.getFlashVibrate()) {

                        flashblink2();

                    }

                }
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (mySharedPreference.getFlashSMS() && mySharedPreference.getFlashRing()) {

                        longDelay = 50;
                        flashblink1();

                    }
                } else {
                    longDelay = 200;
                    if (mySharedPreference.getFlashSMS() && mySharedPreference.getFlashRing()) {

                        flashblink2();

                    }

                }
                break;
        }


    }

    //for android api less then 23 ---------------------------------------------

    public void flashblink1() {

        // Each '0' opens and lights the camera, and the following '1' stops and releases it. This
        // needs the pattern to start with '0' and alternate, as the fixed pattern does.
        for (int i = 0; i < blinkPattern.length(); i++) {


            if (blinkPattern.charAt(i) == '0') {
                try {
                    camera = Camera.open();
                    params = camera.getParameters();
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(params);
                    camera.startPreview();
                } catch (RuntimeException e) {
                    // Another app holds the camera or it refused torch mode: release it, end the pattern.
                    Log.e("Camera Error.", e.getMessage());
                    if (camera != null) {
                        camera.release();
                    }
                    return;
                }
            } else {
                // Stopping preview and releasing the camera turns the light off and frees the
                // camera for the next on step.
                camera.stopPreview();
                camera.release();
            }

            // Runs after both kinds of step, so on and off times are equal.
            try {
                Thread.sleep(longDelay);
            } catch (Exception e) {
                Log.i("exceptionException", "This is an blinking exception");
                e.printStackTrace();
            }

        }
    }

    //for android api 23 and above ---------------------------------------------

    @TargetApi(Build.VERSION_CODES.M)
    public void flashblink2() {

        // Repeats the version guard, so the API 23 calls below are never reached on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mCameraManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);

            for (int i = 0; i < blinkPattern.length(); i++) {


                if (blinkPattern.charAt(i) == '0') {
                    try {
                        // Uses the first id from the list and stores it for the next off step; a
                        // CameraAccessException is only printed, and the pattern goes on.
                        mCameraId = mCameraManager.getCameraIdList()[0];
                        mCameraManager.setTorchMode(mCameraId, true);
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // Turns off the torch on the id stored by the preceding on step.
                        mCameraManager.setTorchMode(mCameraId, false);
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }

                }

                try {
                    Thread.sleep(longDelay);
                } catch (Exception e) {
                    Log.i("exceptionException", "This is an blinking exception");
                    e.printStackTrace();
                }

            }
        }


    }

}
