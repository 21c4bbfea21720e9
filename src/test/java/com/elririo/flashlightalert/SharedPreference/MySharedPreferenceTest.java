/*
 * Checks that values written through one MySharedPreference reach a second instance built on the
 * same context, and that keys never written return their defaults.
 */
package com.elririo.flashlightalert.SharedPreference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MySharedPreferenceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void storedValuesReachANewInstanceAndOthersKeepTheirDefaults() {
        MySharedPreference writer = new MySharedPreference(context);
        writer.setFlashCall(true);
        writer.setFlashVibrate(true);
        writer.setFlashCallOnLength(300);
        writer.setFlashCallTimes(5);

        // A new instance on the same context has to read the stored values back, so a value kept
        // only in the writer's fields would fail here.
        MySharedPreference reader = new MySharedPreference(context);
        assertTrue(reader.getFlashCall());
        assertTrue(reader.getFlashVibrate());
        assertEquals(300, reader.getFlashCallOnLength());
        assertEquals(5, reader.getFlashCallTimes());

        // Untouched keys give the defaults: false for flags, 100 for the off length, 2 for
        // missed-call times and 1 for the times position.
        assertFalse(reader.getFlashSMS());
        assertFalse(reader.getFlashRing());
        assertEquals(100, reader.getFlashCallOffLength());
        assertEquals(2, reader.getFlashMisdCallTimes());
        assertEquals(1, reader.getFlashCallTimesPosition());
    }
}
