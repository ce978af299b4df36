// Stand-in for the Brightcove IMA plugin (not served): plain. When a video becomes current
// ("willChangeVideo") it asks for its ads with an "adsRequestForVideo" request {video} and keeps
// the "adsRequests" it gets back; ads are an outside service that is not rebuilt, so no ad is
// loaded and the content plays on.
package com.brightcove.ima;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.view.BaseVideoView;
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Brightcove plugin passes these requests to the IMA AdsLoader and plays the ads in the video
 * view. Here they are only kept, so IMA is never called and no ad event is emitted.
 */
public class GoogleIMAComponent {

    private final EventEmitter eventEmitter;
    private final ImaSdkSettings imaSdkSettings;
    private final GoogleIMAVideoAdPlayer videoAdPlayer = new GoogleIMAVideoAdPlayer();
    private final List<AdsRequest> currentAdsRequests = new ArrayList<>();
    private final int willChangeVideoToken;

    private GoogleIMAComponent(Builder builder) {
        eventEmitter = builder.eventEmitter;
        imaSdkSettings = builder.imaSdkSettings;
        willChangeVideoToken = eventEmitter.on("willChangeVideo", event -> eventEmitter.request("adsRequestForVideo",
                Collections.singletonMap("video", event.properties.get("nextVideo")), response -> {
                    currentAdsRequests.clear();
                    final Object requests = response.properties.get("adsRequests");
                    if (requests instanceof List) {
                        for (Object request : (List<?>) requests) {
                            if (request instanceof AdsRequest) {
                                currentAdsRequests.add((AdsRequest) request);
                            }
                        }
                    }
                }));
    }

    public GoogleIMAVideoAdPlayer getVideoAdPlayer() {
        return videoAdPlayer;
    }

    public ImaSdkSettings getImaSdkSettings() {
        return imaSdkSettings;
    }

    /** The ad requests of the current video. */
    public List<AdsRequest> getCurrentAdsRequests() {
        return currentAdsRequests;
    }

    public void removeListeners() {
        eventEmitter.off("willChangeVideo", willChangeVideoToken);
    }

    public static class Builder {

        private final EventEmitter eventEmitter;
        private ImaSdkSettings imaSdkSettings;

        /** The video view is where ads would show; nothing is shown here. */
        public Builder(BaseVideoView videoView, EventEmitter eventEmitter) {
            this.eventEmitter = eventEmitter;
        }

        public Builder setImaSdkSettings(ImaSdkSettings imaSdkSettings) {
            this.imaSdkSettings = imaSdkSettings;
            return this;
        }

        /** No ad is rendered, so the settings are not needed. */
        public Builder setAdsRenderingSettings(AdsRenderingSettings adsRenderingSettings) {
            return this;
        }

        /** No ad is scheduled, so ad rules are not needed. */
        public Builder setUseAdRules(boolean useAdRules) {
            return this;
        }

        /** No ad is shown, so no container is made. */
        public Builder setAdDisplayContainerFactory(AdDisplayContainerFactory factory) {
            return this;
        }

        public GoogleIMAComponent build() {
            return new GoogleIMAComponent(this);
        }
    }
}
