/*
 * Exercises Mixer through its public calls: the slot list, device bindings, transitions, and
 * behaviour after release. Every test builds a fresh Mixer the way the host does and creates slots
 * and camera devices with small helpers. Results are checked through boolean returns and by
 * reading back getSlots and getDeviceBinding.
 */
package com.amazonaws.ivs.broadcast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MixerTest {
    /** Each test has its own session, since the engine keeps sessions for the whole run. */
    private static long nextSession = 100;

    /** Made as the host makes it: the engine loaded, calls let through on the creating thread only. */
    private static Mixer newMixer() {
        Platform.loadBroadcastLibrary();
        Thread owner = Thread.currentThread();
        // The callback throws on any thread other than the test's, so any Mixer call made from
        // another thread would fail the test.
        return new Mixer(nextSession++, onMixerThread -> {
            if (Thread.currentThread() != owner) throw new IllegalStateException("Mixer used off its thread");
        });
    }

    /**
     * Only the name is set; position and size stay null unless the test assigns them.
     */
    private static BroadcastConfiguration.Mixer.Slot slot(String name) {
        BroadcastConfiguration.Mixer.Slot slot = new BroadcastConfiguration.Mixer.Slot();
        slot.name = name;
        return slot;
    }

    private static Device camera(String tag) {
        Device.Descriptor descriptor = new Device.Descriptor();
        descriptor.urn = "urn:camera:" + tag;
        descriptor.type = Device.Descriptor.DeviceType.CAMERA;
        return new Device() {
            public String getTag() {
                return tag;
            }

            public Device.Descriptor getDescriptor() {
                return descriptor;
            }
        };
    }

    private static String[] names(Mixer mixer) {
        // Maps the slots to their names in getSlots order, which the tests check against the order
        // of addSlot calls.
        return Arrays.stream(mixer.getSlots()).map(slot -> slot.name).toArray(String[]::new);
    }

    @Test
    public void slotsAreAddedInOrderAndRemoved() {
        Mixer mixer = newMixer();
        assertTrue(mixer.addSlot(slot("main")));
        assertTrue(mixer.addSlot(slot("pip")));
        // A second slot with an existing name is rejected, and the list keeps a single "main".
        assertFalse(mixer.addSlot(slot("main")));
        assertArrayEquals(new String[]{"main", "pip"}, names(mixer));

        assertTrue(mixer.removeSlot("main"));
        assertFalse(mixer.removeSlot("main"));
        // An empty name is rejected rather than matched to any slot.
        assertFalse(mixer.removeSlot(""));
        assertArrayEquals(new String[]{"pip"}, names(mixer));
    }

    @Test
    public void devicesBindMoveAndUnbind() {
        Mixer mixer = newMixer();
        mixer.addSlot(slot("main"));
        mixer.addSlot(slot("pip"));
        Device camera = camera("front");
        assertTrue(mixer.bind(camera, "main"));
        assertEquals("main", mixer.getDeviceBinding(camera));
        // Binding a bound device to another slot moves it instead of failing, and the binding then
        // reads back as pip.
        assertTrue(mixer.bind(camera, "pip"));
        assertEquals("pip", mixer.getDeviceBinding(camera));
        // A failed bind leaves the earlier binding in place.
        assertFalse(mixer.bind(camera, ""));
        assertEquals("pip", mixer.getDeviceBinding(camera));

        assertTrue(mixer.unbind(camera));
        assertNull(mixer.getDeviceBinding(camera));
        assertFalse(mixer.unbind(camera));
        // A null device throws rather than returning false, unlike a bad slot name.
        assertThrows(IllegalArgumentException.class, () -> mixer.bind(null, "main"));
    }

    @Test
    public void transitionLaysOutSlotAndRunsActionOnce() {
        Mixer mixer = newMixer();
        mixer.addSlot(slot("main"));
        BroadcastConfiguration.Mixer.Slot layout = slot("main");
        layout.position = new PointF(10, 20);
        layout.size = new PointF(320, 180);
        // A one-element array lets the lambda increment a count it has captured.
        int[] runs = {0};
        assertTrue(mixer.transition("main", layout, 0.5, () -> runs[0]++));
        // The action has already run exactly once by the time transition returns.
        assertEquals(1, runs[0]);
        // main is the only slot, so index 0 is main, and it now reports the layout's position and
        // size.
        assertEquals(new PointF(10, 20), mixer.getSlots()[0].position);
        assertEquals(new PointF(320, 180), mixer.getSlots()[0].size);

        // An unknown or null slot name returns false and never runs the action, so the count stays
        // at 1.
        assertFalse(mixer.transition("side", layout, 0.5, () -> runs[0]++));
        assertFalse(mixer.transition(null, layout, 0.5, () -> runs[0]++));
        assertEquals(1, runs[0]);
    }

    @Test
    public void releasedMixerCallsFail() {
        Mixer mixer = newMixer();
        mixer.addSlot(slot("main"));
        mixer.release();
        // After release, getSlots is empty and further addSlot and bind calls return false instead
        // of throwing.
        assertEquals(0, mixer.getSlots().length);
        assertFalse(mixer.addSlot(slot("main")));
        assertFalse(mixer.bind(camera("front"), "main"));
    }
}
