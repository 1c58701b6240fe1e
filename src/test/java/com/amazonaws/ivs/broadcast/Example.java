/*
 * Runs a full Mixer session and prints each result instead of asserting it. The test adds two
 * slots, binds a camera to one, and moves the other with a transition. It then prints the layout
 * and binding, shows that a bad slot name is rejected, and unbinds, removes and releases.
 * Afterwards it prints the first line of a shader resource and a PerfHelper snapshot of model, id,
 * memory and battery.
 */
package com.amazonaws.ivs.broadcast;

import android.content.Context;
import android.graphics.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's example, run under Robolectric with `mvn -q test -Dtest=Example`: a host driving
 * the Mixer, reading a shader and taking a performance snapshot.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() {
        // The engine is loaded before any Mixer is built, the same way MixerTest's helper does it.
        Platform.loadBroadcastLibrary();
        Thread owner = Thread.currentThread();
        // 1 is the session number. The callback throws whenever it runs on a thread other than the
        // one that built the Mixer, which keeps every Mixer call on this test thread.
        Mixer mixer = new Mixer(1, bindOrTransition -> {
            if (Thread.currentThread() != owner) throw new IllegalStateException("Mixer used off its thread");
        });

        BroadcastConfiguration.Mixer.Slot main = new BroadcastConfiguration.Mixer.Slot();
        main.name = "main";
        main.position = new PointF(0, 0);
        main.size = new PointF(1280, 720);
        BroadcastConfiguration.Mixer.Slot pip = new BroadcastConfiguration.Mixer.Slot();
        pip.name = "pip";
        pip.position = new PointF(0, 0);
        pip.size = new PointF(320, 180);
        // Each addSlot returns whether the slot was added; both results are printed on one line.
        System.out.println("addSlot main: " + mixer.addSlot(main) + ", pip: " + mixer.addSlot(pip));

        Device.Descriptor descriptor = new Device.Descriptor();
        descriptor.urn = "urn:camera:front";
        descriptor.type = Device.Descriptor.DeviceType.CAMERA;
        Device camera = new Device() {
            public String getTag() {
                return "front-camera";
            }

            public Device.Descriptor getDescriptor() {
                return descriptor;
            }
        };
        System.out.println("bind camera to main: " + mixer.bind(camera, "main"));

        // corner has no name because transition takes the slot name separately. Its position and
        // size place pip in the bottom-right of main: 940+320 = 1260 and 520+180 = 700, both
        // inside 1280x720.
        BroadcastConfiguration.Mixer.Slot corner = new BroadcastConfiguration.Mixer.Slot();
        corner.position = new PointF(940, 520);
        corner.size = new PointF(320, 180);
        // The Runnable is the completion action; MixerTest shows it runs exactly once when a
        // transition succeeds.
        System.out.println("transition pip: " + mixer.transition("pip", corner, 0.3,
                () -> System.out.println("  pip transition complete")));

        for (BroadcastConfiguration.Mixer.Slot slot : mixer.getSlots()) {
            System.out.println("slot " + slot.name + " at " + slot.position + " size " + slot.size);
        }
        System.out.println("camera bound to: " + mixer.getDeviceBinding(camera));
        // An empty slot name is rejected, so this prints false and the camera stays bound to main.
        System.out.println("bind to empty slot name: " + mixer.bind(camera, ""));
        System.out.println("unbind camera: " + mixer.unbind(camera));
        System.out.println("removeSlot pip: " + mixer.removeSlot("pip"));
        mixer.release();

        Context context = RuntimeEnvironment.getApplication();
        // split keeps only the first line of the shader text. An unknown resource name would make
        // readResource return null, and this line would then throw.
        System.out.println("es2_nv12_bgra starts: " + Platform.readResource(context, "es2_nv12_bgra").split("\n")[0]);
        PerfHelper perf = new PerfHelper(context);
        System.out.println("perf: model=" + perf.device_model + " id=" + perf.device_random_id
                + " java=" + perf.memory_java + " native=" + perf.memory_native
                + " battery=" + perf.battery_level + "% " + perf.battery_temp + "C");
    }
}
