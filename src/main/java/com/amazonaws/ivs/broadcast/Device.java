/*
 * Declares what a device exposes: a tag, plus a descriptor holding a URN string and whether it is
 * a camera or a screen.
 */
package com.amazonaws.ivs.broadcast;

/**
 * An image-processed device that the library's caller hands to the Mixer.
 */
public interface Device {
    String getTag();

    Descriptor getDescriptor();

    public static class Descriptor {
        public String urn;
        public DeviceType type;

        public enum DeviceType {
            CAMERA,
            SCREEN
        }
    }
}
