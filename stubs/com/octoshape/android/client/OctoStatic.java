// Stand-in for the Octoshape P2P streaming client (not served).
package com.octoshape.android.client;

import android.content.Context;

import octoshape.osa2.android.OctoshapeSystem;
import octoshape.osa2.listeners.ProblemListener;

public class OctoStatic {
    public static OctoshapeSystem create(Context context, ProblemListener problemListener, OctoshapePortListener portListener) {
        return new OctoshapeSystem();
    }

    public static void enableLog(boolean enable, Object logger) {
    }

    public static void terminate(Runnable terminatedListener) {
        if (terminatedListener != null) {
            terminatedListener.run();
        }
    }
}
