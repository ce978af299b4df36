// Test host stand-in for comScore's StreamingAnalytics (com.comscore:android-analytics): the SDK's
// class runs in its Android native library, which the JVM under Robolectric cannot load, and
// Robolectric cannot instrument the class either. On the test class path this one comes before the
// SDK's; it has the members the app calls and measures nothing. The app itself uses the real SDK.
package com.comscore.streaming;

public class StreamingAnalytics {

    public void createPlaybackSession() {
    }

    public void notifyPlay() {
    }

    public void notifyPause() {
    }

    public void notifyEnd() {
    }

    public void notifyBufferStart() {
    }

    public void notifyBufferStop() {
    }

    public void notifySeekStart() {
    }
}
