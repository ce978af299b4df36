/*
 * Forwards each call-state change, unchanged, to the CallStateListener given at construction.
 */
package com.prilano.greenradio.util;

import android.telephony.TelephonyCallback;

public class MyTelephonyCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener {

    private final CallStateListener callStateListener;

    public MyTelephonyCallback(CallStateListener callStateListener) {
        this.callStateListener = callStateListener;
    }

    @Override
    public void onCallStateChanged(int state) {
        callStateListener.onCallStateChanged(state);
    }
}
