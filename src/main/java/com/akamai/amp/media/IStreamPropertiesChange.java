/*
 * Callbacks for video and audio format changes, buffering start and end, playback finish and
 * errors, each returning int.
 */
package com.akamai.amp.media;

public interface IStreamPropertiesChange {
    int onVideoPropertiesChange(int width,int height,int gopSize,int fps);
    int onAudioPropertiesChange(int channels,int sampleRate,int bitrate);
    int onStartBuffering();
    int onEndBuffering();
    int onPlaybackFinished();
    int onError();
}
