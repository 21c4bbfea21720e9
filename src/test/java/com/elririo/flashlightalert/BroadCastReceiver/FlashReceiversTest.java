/*
 * Tests the call and SMS flash receivers end to end: each test stores preferences, sets the ringer
 * mode and call state, sends a broadcast, then drains the main looper so every blink has finished
 * before the assertions run. A torch callback registered before each test appends a
 * System.nanoTime stamp to onTimes or offTimes and keeps the last state in torchOn, which the
 * tests compare with the stored counts and lengths. The tests below API 23 fake SDK_INT and
 * instead read each registered receiver's camera field, since that path raises no torch callbacks.
 */
package com.elririo.flashlightalert.BroadCastReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.elririo.flashlightalert.SharedPreference.MySharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives both receivers as Android reaches them: through the manifest's registration, by the
 * application's broadcasts. Robolectric keeps one instance of each receiver for a whole test.
 */
@RunWith(RobolectricTestRunner.class)
public class FlashReceiversTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final MySharedPreference prefs = new MySharedPreference(app);
    /**
     * Filled only by the callback from giveTheDeviceATorch; entry i of onTimes and entry i of
     * offTimes belong to the same blink, so their difference is how long that blink stayed lit.
     */
    private final List<Long> onTimes = new ArrayList<>();
    private final List<Long> offTimes = new ArrayList<>();
    /**
     * The torch state most recently reported; false after a broadcast means the receiver left the
     * torch off.
     */
    private boolean torchOn;

    @Before
    public void giveTheDeviceATorch() {
        // Adding a camera under id "0" with default characteristics gives the receivers a torch to
        // switch; without it there would be no camera to turn on and no callbacks.
        CameraManager cameraManager = app.getSystemService(CameraManager.class);
        shadowOf(cameraManager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        cameraManager.registerTorchCallback(new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String cameraId, boolean enabled) {
                (enabled ? onTimes : offTimes).add(System.nanoTime());
                torchOn = enabled;
            }
        }, null);
    }

    /**
     * The ringer mode and the telephony call state are set before the broadcast, so a receiver
     * that reads either one sees the state that the extra describes.
     */
    private void call(int ringerMode, int callState, String extraState) {
        app.getSystemService(AudioManager.class).setRingerMode(ringerMode);
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(callState, "5550100");
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, extraState));
        // Runs the work queued on the main looper, so that all on and off steps have happened
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** As on a device, which makes a new instance of a manifest receiver for each broadcast. */
    private void callToNewReceiver(int callState, String extraState) {
        // onReceive is called directly on a new receiver rather than through sendBroadcast, so no
        // field of an earlier instance can carry state into this call.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(callState, "5550100");
        new IncomingCallReceiver().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, extraState));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void sms(int ringerMode) {
        app.getSystemService(AudioManager.class).setRingerMode(ringerMode);
        // The intent has no extras; only the ringer mode changes between the SMS cases.
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ringingCallFlashesTheStoredTimesWithOnStepsShorterThanOffSteps() {
        prefs.setFlashCall(true);
        prefs.setFlashRing(true);
        // Three blinks of 100 ms on and 300 ms off. Only the order is checked, not exact
        // durations: each on step must be shorter than the off gap after it.
        prefs.setFlashCallTimes(3);
        prefs.setFlashCallOnLength(100);
        prefs.setFlashCallOffLength(300);

        call(AudioManager.RINGER_MODE_NORMAL, TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING);

        assertEquals(3, onTimes.size());
        assertEquals(3, offTimes.size());
        assertFalse(torchOn);
        // Two iterations cover three blinks: with i = 1, off step 1 runs from offTimes[1] to
        // onTimes[2], and the third off has no later on to measure against.
        for (int i = 0; i < 2; i++) {
            long on = offTimes.get(i) - onTimes.get(i);
            long off = onTimes.get(i + 1) - offTimes.get(i);
            assertTrue("on step " + on + " ns, off step " + off + " ns", on < off);
        }
    }

    @Test
    public void missedCallFlagBlinksTheDefaultTwiceOnRingingOnly() {
        // No count is stored, so the two blinks asserted below come from a default value;
        // MySharedPreferenceTest reads 2 from getFlashMisdCallTimes.
        prefs.setFlashMissedCall(true);
        prefs.setFlashVibrate(true);

        // Under a vibrate ringer, offhook and idle broadcasts must leave the torch untouched; only
        // the ringing broadcast may blink.
        call(AudioManager.RINGER_MODE_VIBRATE, TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK);
        call(AudioManager.RINGER_MODE_VIBRATE, TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(onTimes.isEmpty());

        call(AudioManager.RINGER_MODE_VIBRATE, TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING);
        assertEquals(2, onTimes.size());
        assertFalse(torchOn);
    }

    @Test
    public void aLaterCallBlinksOnceThoughTheStatesOfEarlierCallsWereBroadcast() {
        prefs.setFlashCall(true);
        prefs.setFlashRing(true);
        app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_NORMAL);

        callToNewReceiver(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING);
        callToNewReceiver(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK);
        // Hung up. The idle broadcast is left out: Robolectric calls a new listener before it
        // records it, so one that stops listening at once would stay; on a device it is gone.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        // Clearing the list keeps the first call's blinks out of the count, so exactly two means
        // nothing left over from the earlier call added more.
        onTimes.clear();

        callToNewReceiver(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING);
        assertEquals(2, onTimes.size());
    }

    @Test
    public void ringerModeWhoseFlagIsOffDoesNotBlink() {
        prefs.setFlashCall(true);
        prefs.setFlashSMS(true);
        prefs.setFlashRing(true);

        // The ring flag matches only the normal ringer, so a call under silent and an SMS under
        // vibrate must both stay dark.
        call(AudioManager.RINGER_MODE_SILENT, TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING);
        sms(AudioManager.RINGER_MODE_VIBRATE);

        assertTrue(onTimes.isEmpty());
    }

    @Test
    public void smsFlashesSixTimesOnlyWithTheSmsFlagOn() {
        // The silent flag alone is not enough: an SMS needs the SMS flag as well, which the second
        // broadcast adds.
        prefs.setFlashSilent(true);
        sms(AudioManager.RINGER_MODE_SILENT);
        assertTrue(onTimes.isEmpty());

        prefs.setFlashSMS(true);
        sms(AudioManager.RINGER_MODE_SILENT);
        assertEquals(6, onTimes.size());
        assertFalse(torchOn);
    }

    @Test
    public void belowApi23BothReceiversUseTheOldCamera() {
        // Both receivers are found with the same lookup because Robolectric keeps a single
        // instance of each for the whole test, so their camera fields can still be read after the
        // broadcasts.
        ringAndTextBelowApi23();
        assertOldCameraLitAndReleased(IncomingCallReceiver.class);
        assertOldCameraLitAndReleased(IncomingSmsReceiver.class);
        // The empty lists show that the old Camera API path never switched the torch through
        // CameraManager.
        assertTrue(onTimes.isEmpty() && offTimes.isEmpty());
    }

    /** Another app holds the camera. */
    @Implements(Camera.class)
    public static class ShadowBusyCamera extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            // Thrown in place of a real open(), as when another app holds the camera.
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = ShadowBusyCamera.class)
    public void belowApi23ABusyCameraStopsTheBlinkWithoutAnError() {
        ringAndTextBelowApi23();
        // The receivers must handle the failed open without writing anything under this log tag.
        assertTrue(ShadowLog.getLogsForTag("Phone Receive Error").isEmpty());
    }

    private void ringAndTextBelowApi23() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is written through reflection, and the finally block restores the real value
        // even if a broadcast throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            prefs.setFlashCall(true);
            prefs.setFlashSMS(true);
            prefs.setFlashRing(true);

            call(AudioManager.RINGER_MODE_NORMAL, TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING);
            sms(AudioManager.RINGER_MODE_NORMAL);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /**
     * Takes the first registered receiver of the given type, checks that its camera field was set
     * to torch mode and later released, and fails if no receiver of that type is registered.
     */
    private void assertOldCameraLitAndReleased(Class<? extends BroadcastReceiver> type) {
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (type.isInstance(wrapper.getBroadcastReceiver())) {
                Camera camera = ReflectionHelpers.getField(wrapper.getBroadcastReceiver(), "camera");
                assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
                assertTrue(shadowOf(camera).isReleased());
                return;
            }
        }
        throw new AssertionError(type + " is not registered");
    }
}
