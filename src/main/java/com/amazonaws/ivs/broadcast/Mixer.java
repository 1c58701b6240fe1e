package com.amazonaws.ivs.broadcast;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Mixer allows binding and transitioning processed images from a device on/off a slot.
 */
public class Mixer {
    /**
     * bind, unbind and transition pass true; every other method passes false.
     */
    private final TypedLambda<Boolean> checkThread;

    private long sessionHandle;
    private final AtomicLong transactionId;
    private final HashMap<Long, Runnable> completion;

    /**
     * Bind an image-processed device to a slot.
     *
     * @param device The image-processed device to bind.
     * @param slot   The slot to bind the device to.
     * @return True if the device was successfully bound to the slot, false if not.
     */
    public boolean bind(final Device device, final String slot) {
        // A null device throws, while an invalid slot name returns false before the thread check
        // runs.
        if (device == null) {
            throw new IllegalArgumentException("Device cannot be null");
        }
        if (!BroadcastConfiguration.validateSlotName(slot)) {
            return false;
        }
        checkThread.op(true);
        return bind(sessionHandle, device.getTag(), device.getDescriptor().urn, device.getDescriptor().type.ordinal(), slot);
    }

    /**
     * Unbind an image-processed device.
     *
     * @param device The image-processed device to unbind.
     * @return True if the device was successfully unbound, false if not.
     */
    public boolean unbind(final Device device) {
        if (device == null)
            throw new IllegalArgumentException("Device cannot be null");
        checkThread.op(true);
        return unbind(sessionHandle, device.getTag());
    }

    /**
     * Get the slot binding that a device is assigned to.
     *
     * @param device The device to get the binding of.
     * @return Slot name that the device is assigned to.
     */
    public String getDeviceBinding(final Device device) {
        if (device == null)
            throw new IllegalArgumentException("Device cannot be null");
        // Unlike bind and unbind, this reads the binding without validating anything but the
        // device.
        checkThread.op(false);
        return getDeviceBinding(sessionHandle, device.getTag());
    }

    /**
     * Get the bindings of a slot.
     *
     * @param slot The slot to get the binding of.
     * @return Devices assigned to slot.
     */
    private String[] getSlotBindings(final String slot) {
        if (!BroadcastConfiguration.validateSlotName(slot)) {
            // An invalid slot name yields an empty array rather than an error.
            return new String[0];
        }
        checkThread.op(false);
        String[] rc = getSlotBinding(sessionHandle, slot);
        // A null from the native call becomes an empty array, so callers never receive null.
        return rc == null ? new String[0] : rc;
    }

    /**
     * Set display properties (layout).
     *
     * @param slot             The slot to alter.
     * @param slotProperties   The display properties to apply.
     * @param duration         The duration of the transition.
     * @param transitionAction The runnable to run on completion.
     * @return True if the scene was setup, false if not.
     */
    public boolean transition(final String slot, final BroadcastConfiguration.Mixer.Slot slotProperties, double duration, final Runnable transitionAction) {
        checkThread.op(true);
        // Here the thread check runs before slot validation, the reverse of bind.
        if (!BroadcastConfiguration.validateSlotName(slot)) {
            return false;
        }
        // Every call consumes an id, even when there is no action. Ids start at 0 and increase by
        // one, e.g. the third transition gets id 2.
        long id = transactionId.getAndIncrement();
        if (transitionAction != null) {
            // A stored action stays in the map until onComplete receives its id.
            completion.put(id, transitionAction);
        }
        return transition(sessionHandle, slot, slotProperties, duration, id);
    }

    /**
     * Add a slot to the mixer
     *
     * @param slot The slot to add.
     * @return True if the slot was successfully added, false if not.
     */
    public boolean addSlot(final BroadcastConfiguration.Mixer.Slot slot) {
        checkThread.op(false);
        return addSlot(sessionHandle, slot);
    }

    /**
     * Remove a slot from the mixer.
     *
     * @param slotName The slot name to be removed.
     * @return True if the slot was successfully removed, false if not.
     */
    public boolean removeSlot(final String slotName) {
        if (!BroadcastConfiguration.validateSlotName(slotName)) {
            return false;
        }
        checkThread.op(false);
        return removeSlot(sessionHandle, slotName);
    }

    /**
     * Get all slots in the mixer.
     *
     * @return All slots in the mixer.
     */
    public BroadcastConfiguration.Mixer.Slot[] getSlots() {
        checkThread.op(false);
        return getSlots(sessionHandle);
    }

    Mixer(long sessionHandle, TypedLambda<Boolean> checkThread) {
        this.sessionHandle = sessionHandle;
        this.checkThread = checkThread;
        this.transactionId = new AtomicLong(0);
        this.completion = new HashMap<>();
    }

    // Native interface implementation

    private void onComplete(final long id) {
        // An unknown id, or a transition stored without an action, is ignored. An action is
        // removed only after it returns.
        Runnable r = completion.get(id);
        if (r != null) {
            r.run();
            completion.remove(id);
        }
    }

    // Drops the session handle so this instance no longer uses it.
    void release() {
        checkThread.op(false);
        // After this, any further call passes handle 0 to the native methods.
        sessionHandle = 0;
    }

    private native boolean bind(long sessionHandle, String deviceTag, String deviceUrn, int deviceTypeOrdinal, String slotName);

    private native boolean unbind(long sessionHandle, String deviceTag);

    private native boolean transition(long sessionHandle, String slot, BroadcastConfiguration.Mixer.Slot slotProperties, double transitionDuration, long transactionId);

    private native String getDeviceBinding(long sessionHandle, String deviceTag);

    private native String[] getSlotBinding(long sessionHandle, String slot);

    private native boolean addSlot(long sessionHandle, BroadcastConfiguration.Mixer.Slot slot);

    private native boolean removeSlot(long sessionHandle, String slotName);

    private native BroadcastConfiguration.Mixer.Slot[] getSlots(long sessionHandle);
}
