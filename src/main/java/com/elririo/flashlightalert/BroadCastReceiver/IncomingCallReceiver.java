/*
 * Flashes the camera light while an incoming call rings. Each broadcast reads the call on-length,
 * off-length and repeat count into fields and builds a string of '0'/'1' steps. It then registers
 * a listener whose callbacks reach those fields through the enclosing instance. On RINGING the
 * listener checks the flash preference that matches the current ringer mode. If call or
 * missed-call flashing is also enabled, it plays the pattern synchronously, with Thread.sleep
 * between steps: through the old Camera API below API 23, and through CameraManager torch mode
 * from API 23 on.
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
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.elririo.flashlightalert.SharedPreference.MySharedPreference;

/**
 * Reads the call flash settings on every broadcast, builds the blink pattern and registers a
 * call-state listener. The blinking itself runs later, from the listener, when the phone rings.
 * The listener unregisters itself when the phone is idle again.
 */
public class IncomingCallReceiver extends BroadcastReceiver {

    /**
     * Old-API camera handle, opened on each on step of flashblink1 and released on the following
     * off step, so it is held only while the torch is lit.
     */
    private Camera camera;
    private Camera.Parameters params;
    CameraManager mCameraManager;
    /**
     * Set in onReceive and used later by the listener to reach the telephony, audio and camera
     * services.
     */
    Context mContext = null;
    /**
     * Milliseconds slept after an on step and after an off step; both come from the int call
     * preferences, which default to 100.
     */
    long onDelay, offDelay;
    MySharedPreference mySharedPreference;
    /**
     * Blink steps: '0' turns the torch on and '1' turns it off.
     */
    String blinkPattern = "";
    /**
     * Camera id chosen by the latest on step of flashblink2; the off step that follows turns off
     * the torch on this same id.
     */
    String mCameraId = "";
    /**
     * Set on the first RINGING callback handled through this receiver; while it is true, further
     * RINGING callbacks start no pattern.
     */
    boolean inprocess = false;


    /**
     * Only prepares state and registers a new listener, so every broadcast adds one listener,
     * which stays registered until it sees IDLE.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        mySharedPreference = new MySharedPreference(mContext);
        // The stored int preferences widen to long here for Thread.sleep.
        onDelay = mySharedPreference.getFlashCallOnLength();
        offDelay = mySharedPreference.getFlashCallOffLength();

        // Cleared first because the pattern below is built by appending; without this, a second
        // broadcast to the same instance would double the steps.
        blinkPattern = "";

        // One "01" pair per flash: the default count of 2 gives "0101", that is on, off, on, off.
        // A count of 0 or less leaves the string empty, so no step runs.
        for (int i = 0; i < mySharedPreference.getFlashCallTimes(); i++) {
            blinkPattern = blinkPattern + "01";
        }
        // Nothing blinks yet; the torch is driven only once the listener reports RINGING. A
        // failure to get the service or to register is logged, and the broadcast then ends without
        // flashing.
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            telephony.listen(new MyPhoneStateListener(), PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            Log.e("Phone Receive Error", " " + e);

        }

    }

    /**
     * Its callbacks read and write the enclosing receiver's fields (context, preferences, delays,
     * pattern, inprocess), so they depend on onReceive having set them first.
     */
    private class MyPhoneStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            Log.d("MyPhoneListener", state + "   incoming no:" + incomingNumber);


            // This switch only logs each state and, on IDLE, unregisters the listener; whether to
            // flash is decided by the separate RINGING check below.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.d("onCallStateChanged123", "IDLE");
                    // The call is over: stop listening, so that listeners do not pile up and blink
                    // again on later calls.
                    ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).listen(this, PhoneStateListener.LISTEN_NONE);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.d("onCallStateChanged123", "OFFHOOK");
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.d("onCallStateChanged123", "Ringing");
                    break;
                default:
                    Log.d("TAG", "Unknown phone state=" + state);
            }

            // Flashing starts only while ringing; OFFHOOK and IDLE start nothing here.
            if (state == TelephonyManager.CALL_STATE_RINGING) {

                // The ringer mode selects the preference that must be on: silent uses
                // getFlashSilent, vibrate uses getFlashVibrate and normal uses getFlashRing. Any
                // other mode matches no case, and nothing flashes.
                AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                switch (am.getRingerMode()) {
                    case AudioManager.RINGER_MODE_SILENT:
                            // The flag is set before the preferences are checked, so a ringing
                            // call that does not flash also counts as handled.
                            if (!inprocess) {
                                inprocess = true;
                                // Below API 23 the old Camera API is used, because
                                // CameraManager.setTorchMode exists only from API 23.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                    // Call flashing and missed-call flashing play the same
                                    // pattern. Either one, together with the silent preference,
                                    // starts a blink; with both off, nothing happens.
                                    if (mySharedPreference.getFlashCall() && mySharedPreference.getFlashSilent()) {

                                        flashblink1();

                                    } else if (mySharedPreference.getFlashMissedCall() && mySharedPreference.getFlashSilent()) {
                                        //started missed call mode--------------------------------------

                                        flashblink1();
                                    }
                                } else {
                                    if (mySharedPreference.getFlashCall() && mySharedPreference.getFlashSilent()) {

                                        flashblink2();

                                    } else if (mySharedPreference.getFlashMissedCall() && mySharedPreference.getFlashSilent()) {
                                        //started missed call mode--------------------------------------

                                        flashblink2();
                                    }
                                }
                            }
                        break;
                    // Same flow as the silent case, gated by the vibrate preference instead.
                    case AudioManager.RINGER_MODE_VIBRATE:
                        if (!inprocess) {
                            inprocess = true;
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                if (mySharedPreference.getFlashCall() && mySharedPreference.getFlashVibrate()) {

                                    flashblink1();

                                } else if (mySharedPreference.getFlashMissedCall() && mySharedPreference.getFlashVibrate()) {
                                    //started missed call mode--------------------------------------

                                    flashblink1();
                                }
                            } else {
                                if (mySharedPreference.getFlashCall() && mySharedPreference.getFlashVibrate()) {

                                    flashblink2();

                                } else if (mySharedPreference.getFlashMissedCall() && mySharedPreference.getFlashVibrate()) {
                                    //started missed call mode--------------------------------------

                                    flashblink2();
                                }
                            }
                        }
                        break;
                    // Same flow again, gated by the ring preference for normal ringer mode.
                    case AudioManager.RINGER_MODE_NORMAL:
                        if (!inprocess) {
                            inprocess = true;
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                if (mySharedPreference.getFlashCall() && mySharedPreference.getFlashRing()) {

                                    flashblink1();

                                } else if (mySharedPreference.getFlashMissedCall() && mySharedPreference.getFlashRing()) {
                                    //started missed call mode--------------------------------------

                                    flashblink1();
                                }
                            } else {
                                if (mySharedPreference.getFlashCall() && mySharedPreference.getFlashRing()) {

                                    flashblink2();

                                } else if (mySharedPreference.getFlashMissedCall() && mySharedPreference.getFlashRing()) {
                                    //started missed call mode--------------------------------------

                                    flashblink2();
                                }
                            }
                        }
                        break;
                }

            }

        }

        //for android api less then 23 ---------------------------------------------

        public void flashblink1() {
            // Each '0' opens the camera that the next '1' releases. This relies on the pattern
            // starting with '0' and alternating, which the "01" pairs built in onReceive ensure.
            // With 100/100 ms and "0101", the light is on twice for about 100 ms each.
            for (int i = 0; i < blinkPattern.length(); i++) {


                if (blinkPattern.charAt(i) == '0') {
                    try {
                        // Camera.open() with no argument opens the first back-facing camera; torch
                        // flash mode is applied through its parameters before preview starts.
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
                    try {
                        // The torch stays lit while this thread sleeps, which blocks the thread
                        // delivering call-state callbacks until the whole pattern has run.
                        Thread.sleep(onDelay);
                    } catch (Exception e) {
                        Log.i("exceptionException", "This is an blinking exception");
                        e.printStackTrace();
                    }
                } else {
                    // Stopping preview and releasing the camera turns the light off and lets the
                    // next on step open the camera again.
                    camera.stopPreview();
                    camera.release();
                    try {
                        // Off duration before the next on step, or before the method returns after
                        // the last pair.
                        Thread.sleep(offDelay);
                    } catch (Exception e) {
                        Log.i("exceptionException", "This is an blinking exception");
                        e.printStackTrace();
                    }

                }

            }
        }

        //for android api 23 and above ---------------------------------------------

        @TargetApi(Build.VERSION_CODES.M)
        public void flashblink2() {

            // Repeats the version check, so the API 23 calls below are never reached on an older
            // device even when this method is called directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mCameraManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);

                // onDelay is slept after an on step and offDelay after an off step, as in
                // flashblink1. With the defaults 100/100 and "0101", the torch is on for 100 ms
                // twice and off for 100 ms twice, about 400 ms in total.
                for (int i = 0; i < blinkPattern.length(); i++) {


                    if (blinkPattern.charAt(i) == '0') {
                        try {
                            // The first id in the list is used, looked up again on every on step,
                            // and kept in mCameraId for the matching off step.
                            mCameraId = mCameraManager.getCameraIdList()[0];
                            mCameraManager.setTorchMode(mCameraId, true);
                        } catch (CameraAccessException e) {
                            // A CameraAccessException only prints a stack trace; the sleep that
                            // follows still runs, so the pattern's timing is kept.
                            e.printStackTrace();
                        }
                        try {
                            Thread.sleep(onDelay);
                        } catch (Exception e) {
                            Log.i("exceptionException", "This is an blinking exception");
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // Turns off the torch on the id stored by the preceding on step.
                            mCameraManager.setTorchMode(mCameraId, false);
                        } catch (CameraAccessException e) {
                            e.printStackTrace();
                        }
                        try {
                            Thread.sleep(offDelay);
                        } catch (Exception e) {
                            Log.i("exceptionException", "This is an blinking exception");
                            e.printStackTrace();
                        }

                    }

                }
            }

        }
    }
}
