/*
 * Wraps a platform screen-capture projection in a reference count so several holders can share it,
 * and stops it only if this wrapper created it. Each constructor starts the count at one, retain
 * adds a holder, and release drops one. The last release clears the projection and stops it when
 * owned. cleanup clears the projection at once and logs an error if the count is not zero.
 */
package com.amazonaws.ivs.broadcast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;

class MediaProjection {
    private android.media.projection.MediaProjection projection;
    /**
     * True only when the projection was created here from the permission result intent; a
     * projection passed in from outside is never stopped by this class.
     */
    private final boolean owned;
    private int instanceCount = 0;

    MediaProjection(Intent mediaProjectionData, Context context) {
        synchronized (this) {
            // Always passes RESULT_OK, so mediaProjectionData is expected to be the result of an
            // approved capture request.
            projection = ((MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE)).
                    getMediaProjection(Activity.RESULT_OK, mediaProjectionData);
            this.owned = true;
            this.instanceCount = 1;
        }
    }

    MediaProjection(android.media.projection.MediaProjection projection) {
        synchronized (this) {
            this.projection = projection;
            this.owned = false;
            this.instanceCount = 1;
        }
    }

    synchronized android.media.projection.MediaProjection getProjection() {
        return projection;
    }

    MediaProjection retain() {
        this.increment();
        return this;
    }

    void release() {
        this.decrement();
    }

    synchronized void cleanup() {
        if (projection != null) {
            if (owned) {
                projection.stop();
            }
            projection = null;
        }
        // The count is expected to be zero here. For example, construction (1), one retain (2) and
        // one release (1) reach cleanup with a count of 1, which is logged.
        if (instanceCount != 0) {
            Logging.e("Unbalanced retain/release discovered in MediaProjection: " + String.format("%d", instanceCount));
        }
    }

    private synchronized void increment() {
        // Once the projection is cleared, retain no longer counts, and any later release is
        // ignored as well.
        if (projection != null) {
            instanceCount += 1;
        }
    }

    private synchronized void decrement() {
        // This guard keeps extra releases from driving the count below zero.
        if (instanceCount <= 0 || projection == null) return;
        instanceCount -= 1;
        if (instanceCount == 0) {
            if (this.owned) this.projection.stop();
            this.projection = null;
        }
    }
}
