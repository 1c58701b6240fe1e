/*
 * Checks that Logging filters by level. With the level set to WARN, the debug message is dropped,
 * while the warn and error messages reach the log under Logging.TAG in the order they were sent.
 */
package com.amazonaws.ivs.broadcast;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class LoggingTest {
    @Test
    public void logLevelDropsLowerLevels() {
        Logging.setLogLevel(Log.WARN);
        try {
            Logging.d("debug");
            Logging.w("warn");
            Logging.e("error");
        } finally {
            // The level is restored in finally so that a failing log call cannot leave the WARN
            // threshold in place for later tests.
            Logging.setLogLevel(Log.ERROR);
        }
        List<String> messages = ShadowLog.getLogsForTag(Logging.TAG).stream().map(log -> log.msg).collect(Collectors.toList());
        assertEquals(List.of("warn", "error"), messages);
    }
}
