/*
 * Callback a host gets when an audio row is tapped, with the row position and its item.
 */
package com.prilano.greenradio.controller;

public interface OnAudioClickListener {
    public void onAudioClick(int position, Object item);
}
