/*
 * Callback that TopStoriesFragment implements to rebuild its list after the text size changes.
 */
package com.prilano.greenradio.controller;

public interface TextSizeChangeListener {
    public void onTextSizeChange();
}
