package com.akamai.amp.media.audio;

import android.content.Context;
import android.media.AudioManager;

/**
 * Requests and abandons audio focus for the player and tracks whether it holds it.
 */
public class AudioFocusManager {
    private final AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener focusListener;
    private boolean requested;
    private boolean granted;

    public AudioFocusManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void requestAudioFocus(final AudioManager.OnAudioFocusChangeListener listener) {
        focusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                granted = focusChange == AudioManager.AUDIOFOCUS_GAIN;
                listener.onAudioFocusChange(focusChange);
            }
        };
        requested = true;
        granted = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void abandonAudioFocus() {
        if (focusListener != null) {
            audioManager.abandonAudioFocus(focusListener);
            focusListener = null;
        }
        requested = false;
        granted = false;
    }

    public boolean isAudioFocusRequested() {
        return requested;
    }

    public boolean isAudioFocusGranted() {
        return granted;
    }
}
