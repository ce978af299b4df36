/*
 * Callback that receives a clicked view together with its position.
 */
package com.prilano.greenradio.controller;

import android.view.View;

public interface ClickListener{
    void onClick(View view, int position);
}
