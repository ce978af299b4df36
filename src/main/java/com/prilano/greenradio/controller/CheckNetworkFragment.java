/*
 * Base for fragments that ask the host AppActivity to check the network whenever they start.
 */
package com.prilano.greenradio.controller;

import androidx.fragment.app.Fragment;

import com.prilano.greenradio.AppActivity;

public abstract class CheckNetworkFragment extends Fragment {
    @Override
    public void onStart() {
        super.onStart();
        ((AppActivity) getActivity()).checkNetwork();
    }
}
