/*
 * Takes a snapshot of device and process metrics on construction: device model, a persistent
 * random id, Java heap in use, native heap allocated, and battery level and temperature. Static
 * state shared by all instances under one lock caches the id and holds a single battery receiver
 * registered on the application context. That receiver updates volatile fields, and each snapshot
 * copies them. The first construction registers the receiver and feeds it the current battery
 * intent straight away, so the fields hold readings before they are copied.
 */
package com.amazonaws.ivs.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.text.TextUtils;

import java.util.UUID;

class PerfHelper {
    final String device_model;
    final String device_random_id;
    final long memory_java;
    final long memory_native;
    final int battery_level;
    final float battery_temp;

    private static final Object lock = new Object();
    private static final String DEVICE_RANDOM_ID_PREF_NAME = "perf_device_random_id";
    private static final String DEVICE_RANDOM_ID_KEY = "device_random_id";

    private static String deviceIdValue;
    private static BatteryLevelReceiver batteryLevelReceiver;
    private static volatile int batteryLevel;
    private static volatile float batteryTemp;

    PerfHelper(Context context) {
        synchronized (lock) {
            device_model = Build.MODEL;
            device_random_id = getDeviceRandomIdLocked(context);

            Runtime rt = Runtime.getRuntime();
            // Used Java heap is total minus free; for example, 64 MB total with 24 MB free gives
            // 40 MB.
            memory_java = rt.totalMemory() - rt.freeMemory();
            memory_native = Debug.getNativeHeapAllocatedSize();
            // Must run before the two copies below so that the first instance sees battery
            // readings rather than the zero defaults.
            initBatteryReceiver(context);
            battery_level = batteryLevel;
            battery_temp = batteryTemp;
        }
    }

    private static void initBatteryReceiver(Context context) {
        synchronized (lock) {
            if (batteryLevelReceiver == null) {
                batteryLevelReceiver = new BatteryLevelReceiver();
                Context applicationContext = context.getApplicationContext();

                IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                // For this sticky broadcast, registerReceiver returns the last battery intent or
                // null, which is passed directly to onReceive. The receiver stays registered on
                // the application context, so later broadcasts keep the static fields current.
                Intent batteryStatus = applicationContext.registerReceiver(batteryLevelReceiver, ifilter);
                batteryLevelReceiver.onReceive(applicationContext, batteryStatus);
            }
        }
    }

    private static String getDeviceRandomIdLocked(Context context) {
        // Cached after the first lookup, so later instances in the same process skip the
        // preferences read.
        if (!TextUtils.isEmpty(deviceIdValue)) {
            return deviceIdValue;
        }
        SharedPreferences sp = context.getSharedPreferences(DEVICE_RANDOM_ID_PREF_NAME, Context.MODE_PRIVATE);
        String val = sp.getString(DEVICE_RANDOM_ID_KEY, null);
        if (!TextUtils.isEmpty(val)) {
            deviceIdValue = val;
            return deviceIdValue;
        } else {
            // With no stored id, a new one is generated and persisted with apply, which writes
            // asynchronously; the in-memory cache serves this process meanwhile.
            val = UUID.randomUUID().toString();
            sp.edit().putString(DEVICE_RANDOM_ID_KEY, val).apply();
            deviceIdValue = val;
            return deviceIdValue;
        }
    }

    private static class BatteryLevelReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || !Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                return;
            }

            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);

            // A missing scale (0) skips the update and keeps the previous value. Integer division
            // gives the percentage, e.g. level 45 at scale 50 gives 90.
            if (level >= 0 && scale > 0) {
                batteryLevel = level * 100 / scale;
            }

            int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0); // in 1/10 Celsius
            // The value is in tenths of a degree, so 312 becomes 31.2; zero or negative readings
            // leave the previous value.
            if (temperature > 0) {
                batteryTemp = temperature * .1f;
            }
        }
    }
}
