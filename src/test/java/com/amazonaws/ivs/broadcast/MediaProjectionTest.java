/*
 * Tests MediaProjection's reference counting. A wrapper built from consent Intent data owns its
 * projection and stops it once retains and releases bring the count to zero. A wrapper around an
 * existing projection only drops its reference and never stops it. A binder-backed
 * IMediaProjection records each stop call in the shared stops field.
 */
package com.amazonaws.ivs.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaProjectionTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private int stops;

    /** Intent data as the system's projection consent hands it back, with a projection that counts stops. */
    private Intent projectionData() {
        // The binder and the projection point at each other: asBinder returns this binder, and
        // attachInterface makes the binder's local-interface lookup return this same projection
        // object.
        Binder binder = new Binder();
        IMediaProjection projection = new IMediaProjection.Default() {
            @Override
            public void stop() {
                stops++;
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }
        };
        binder.attachInterface(projection, IMediaProjection.class.getName());
        Bundle extras = new Bundle();
        // The binder goes under the extra key that the consent result carries the projection in.
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
        return new Intent().putExtras(extras);
    }

    @Test
    public void ownedProjectionStopsWhenCountReachesZero() {
        MediaProjection wrapper = new MediaProjection(projectionData(), context);
        assertNotNull(wrapper.getProjection());
        // retain brings the count to two, so the first release leaves one reference and no stop.
        // The second release reaches zero, stops the projection once, and clears getProjection.
        wrapper.retain();
        wrapper.release();
        assertEquals(0, stops);
        wrapper.release();
        assertEquals(1, stops);
        assertNull(wrapper.getProjection());

        // release, retain and cleanup after the stop all leave stops at 1, so an owned projection
        // is stopped at most once.
        wrapper.release();
        wrapper.retain();
        wrapper.cleanup();
        assertEquals(1, stops);
    }

    @Test
    public void handedInProjectionIsNeverStopped() {
        // The projection is borrowed from an owning wrapper that is never released, so nothing in
        // this test stops it through that owner.
        android.media.projection.MediaProjection projection = new MediaProjection(projectionData(), context).getProjection();
        MediaProjection wrapper = new MediaProjection(projection);
        wrapper.release();
        assertNull(wrapper.getProjection());
        // cleanup on a second wrapper that did not create the projection also leaves it running.
        new MediaProjection(projection).cleanup();
        assertEquals(0, stops);
    }
}
