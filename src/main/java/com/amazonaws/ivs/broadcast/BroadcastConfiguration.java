/*
 * Defines the mixer slot type, which names a region with a position and size, and a static check
 * that slot names are non-empty.
 */
package com.amazonaws.ivs.broadcast;

import android.graphics.PointF;

public class BroadcastConfiguration {
    /**
     * A slot name is valid when it is neither null nor empty.
     */
    static boolean validateSlotName(final String name) {
        return name != null && !name.isEmpty();
    }

    public static class Mixer {
        public static class Slot {
            public String name;
            public PointF position;
            public PointF size;
        }
    }
}
