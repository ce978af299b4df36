// Stand-in for the Brightcove IMA plugin (not served): makes the container that IMA ads are shown in.
package com.brightcove.ima;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;

public interface AdDisplayContainerFactory {

    AdDisplayContainer createAdDisplayContainer(GoogleIMAVideoAdPlayer videoAdPlayer);

    ViewGroup getViewContainer();
}
