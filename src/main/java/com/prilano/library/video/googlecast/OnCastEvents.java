/*
 * Callback base for cast events, with one empty method per event, so a subclass overrides only the
 * events it needs. Each method receives a CastManager first, then whatever the event carries: the
 * device, media status, session id, error code or resume flag. The session methods take the same
 * values as the Cast framework's session listener callbacks. Because the class is abstract but has
 * no abstract methods, it must be subclassed, often anonymously, even though no override is
 * required.
 */
package com.prilano.library.video.googlecast;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaStatus;

public abstract class OnCastEvents {

    public void
    onCastDeviceConnected(final CastManager castManager, final CastDevice castDevice) {
    }

    public void
    onCastDeviceNotConnected(final CastManager castManager) {
    }

    public void
    onRemoteMediaOnClientStatusUpdated(final CastManager castManager, final MediaStatus mediaStatus) {
    }

    public void
    onRemoteMediaClientOnPreloadStatusUpdated(final CastManager castManager, final MediaStatus mediaStatus) {
    }

    public void
    onRemoteMediaClientOnSendingRemoteMediaRequest(final CastManager castManager, final MediaStatus mediaStatus) {
    }

    public void
    onRemoteMediaClientOnQueueStatusUpdated(final CastManager castManager, final MediaStatus mediaStatus) {
    }

    /**
     * Progress and duration arrive as separate values next to the status; the default ignores all
     * three.
     */
    public void
    onRemoteMediaClientOnProgressUpdated(final CastManager castManager, final MediaStatus mediaStatus, final long progress, final long duration) {
    }

    public void
    onRemoteMediaClientOnMetadataUpdated(final CastManager castManager, final MediaStatus mediaStatus) {
    }

    public void
    onNoCastDevicesAvailable(final CastManager castManager) {
    }

    /**
     * errorId is passed through as an int code and is not interpreted here.
     */
    public void
    onSessionEnded(final CastManager castManager, final int errorId) {
    }

    public void
    onSessionEnding(final CastManager castManager) {
    }

    public void
    onSessionResumeFailed(final CastManager castManager, final int errorId) {
    }

    /**
     * wasSuspended tells a resume after suspension apart from other resumes.
     */
    public void
    onSessionResumed(final CastManager castManager, final boolean wasSuspended) {
    }

    public void
    onSessionResuming(final CastManager castManager, final String sessionId) {
    }

    public void
    onSessionStartFailed(final CastManager castManager, final int errorId) {
    }

    public void
    onSessionStarted(final CastManager castManager, final String sessionId) {
    }

    public void
    onSessionStarting(final CastManager castManager) {
    }

    public void
    onSessionSuspended(final CastManager castManager, final int errorId) {
    }
}
