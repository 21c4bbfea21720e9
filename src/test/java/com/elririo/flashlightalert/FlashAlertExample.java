/*
 * Prints a timeline of torch changes for one incoming call and then one SMS, with the receivers
 * registered by the manifest and Robolectric standing in for the phone. A torch callback counts
 * each switch-on and prints the elapsed milliseconds. begin() resets the start time and the count
 * before each event, so each printed total covers that one event only.
 */
package com.elririo.flashlightalert;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.elririo.flashlightalert.SharedPreference.MySharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

/**
 * Runs the app in its host: Robolectric plays the phone (calls, SMS, camera, ringer) and delivers
 * the broadcasts to the receivers that the manifest registers. Run it with
 * mvn -q -B test -Dtest=FlashAlertExample
 */
@RunWith(RobolectricTestRunner.class)
public class FlashAlertExample {

    /**
     * Both fields are shared between the torch callback and begin(), and begin() resets both
     * before each event.
     */
    private long eventStart;
    private int torchOnCount;

    @Test
    public void incomingCallThenSms() {
        Application app = RuntimeEnvironment.getApplication();
        CameraManager cameraManager = app.getSystemService(CameraManager.class);
        shadowOf(cameraManager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        cameraManager.registerTorchCallback(new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String cameraId, boolean enabled) {
                if (enabled) {
                    torchOnCount++;
                }
                // Integer division turns nanoseconds into whole milliseconds, for example
                // 350,400,000 ns prints as 350 ms.
                System.out.println("  " + (System.nanoTime() - eventStart) / 1000000 + " ms: torch " + (enabled ? "on" : "off"));
            }
        }, null);

        MySharedPreference settings = new MySharedPreference(app);
        settings.setFlashCall(true);
        settings.setFlashRing(true);
        settings.setFlashCallTimes(3);
        // These lengths are the reverse of the timing test's 100 on and 300 off, so the printed on
        // spans come out longer than the off gaps.
        settings.setFlashCallOnLength(300);
        settings.setFlashCallOffLength(100);
        settings.setFlashSMS(true);
        app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_NORMAL);

        System.out.println("Incoming call, ringer mode normal:");
        begin();
        // The call state is set before the broadcast so that a receiver that queries
        // TelephonyManager finds it ringing.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        // Draining the looper before printing makes sure every blink of the call is counted.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("The torch went on " + torchOnCount + " times for the call.");

        System.out.println("Incoming SMS:");
        begin();
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("The torch went on " + torchOnCount + " times for the SMS.");
    }

    private void begin() {
        eventStart = System.nanoTime();
        torchOnCount = 0;
    }
}
