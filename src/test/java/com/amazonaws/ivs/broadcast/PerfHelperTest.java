/*
 * Checks that one PerfHelper snapshot takes battery level and temperature from the sticky battery
 * broadcast and the model from Build. It also checks that the random id it generates is saved in
 * shared preferences and reused by later instances.
 */
package com.amazonaws.ivs.broadcast;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class PerfHelperTest {
    /** One method, since the battery receiver is registered once per process. */
    @Test
    public void snapshotReadsBatteryModelAndKeptId() {
        Context context = RuntimeEnvironment.getApplication();
        // The sticky broadcast is sent before PerfHelper is built, so the values are already there
        // when the battery intent is read.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45)
                .putExtra(BatteryManager.EXTRA_SCALE, 50)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312));

        PerfHelper perf = new PerfHelper(context);
        // The level is scaled to a percentage: 45 / 50 × 100 = 90.
        assertEquals(90, perf.battery_level);
        // Temperature arrives in tenths of a degree, so 312 becomes 31.2.
        assertEquals(31.2f, perf.battery_temp, 0.001f);
        assertEquals(Build.MODEL, perf.device_model);
        // Parsing the id and printing it back unchanged shows that the id is a canonical lowercase
        // UUID string.
        assertEquals(perf.device_random_id, UUID.fromString(perf.device_random_id).toString());
        assertEquals(perf.device_random_id, context.getSharedPreferences("perf_device_random_id", Context.MODE_PRIVATE)
                .getString("device_random_id", null));
        // A second PerfHelper returns the stored id instead of generating a new one.
        assertEquals(perf.device_random_id, new PerfHelper(context).device_random_id);
    }
}
