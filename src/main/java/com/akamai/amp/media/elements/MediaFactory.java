package com.akamai.amp.media.elements;

import com.akamai.amp.media.elements.loaders.DASHFactoryLoader;
import com.akamai.amp.media.elements.loaders.HLSFactoryLoader;
import com.akamai.amp.media.elements.loaders.IFactoryLoader;
import com.akamai.amp.media.elements.loaders.PMDFactoryLoader;
import com.akamai.amp.media.elements.loaders.SmoothStreamingFactoryLoader;
import com.akamai.amp.media.hls.httpdownloaders.MIMETypeValidationTask;

public class MediaFactory {

    public interface MediaFactoryListener {
        void mediaResourceReady(MediaResource mediaResource);
    }

    private final String OCTOSHAPE_PROTOCOL = "octoshape://";
    private final String FILE_PROTOCOL = "file://";

    private IFactoryLoader hlsLoader;
    private IFactoryLoader dashLoader;
    private IFactoryLoader smoothLoader;
    private IFactoryLoader PMDLoader;

    private String MIMEType = null;

    public MediaFactory(String MIMEType) {
        this.MIMEType = MIMEType;
        hlsLoader = new HLSFactoryLoader();
        dashLoader = new DASHFactoryLoader();
        smoothLoader = new SmoothStreamingFactoryLoader();
        PMDLoader = new PMDFactoryLoader();
    }

    /**
     * When no MIME type was supplied, the resource's original URL must be non-null, because
     * startsWith is called on it.
     */
    public void resolve(final MediaResource mediaResource, final MediaFactoryListener listener) {

        if (MIMEType == null) {

            if (mediaResource.getUrl().startsWith(FILE_PROTOCOL) || mediaResource.getUrl().startsWith(OCTOSHAPE_PROTOCOL)) {
                validateMediaLoader(mediaResource, listener);
            } else {
                MIMETypeValidationTask task = new MIMETypeValidationTask(new MIMETypeValidationTask.MIMETypeValidationListener() {
                    @Override
                    public void mimeTypeResolved(MediaResource mediaResourceWithMimeType) {
                        // If the task reports null, the listener is never called for this
                        // resource.
                        if (mediaResourceWithMimeType != null) {
                            validateMediaLoader(mediaResourceWithMimeType, listener);
                        }
                    }
                });
                task.execute(mediaResource);
            }
        } else
            validateMediaLoader(mediaResource, listener);
    }

    private void validateMediaLoader(MediaResource mediaResource, MediaFactoryListener listener) {

        // A MIME type given to the constructor overrides the one the resource carried, so every
        // canHandle check below sees it.
        if (MIMEType != null){
            mediaResource.setMimeType(MIMEType);
        }

        // This uses the redirected URL when one is set, so the Octoshape check here can differ
        // from the one in resolve, which reads the original URL.
        String url = mediaResource.getResourceUrl();

        if (url != null && url.startsWith(OCTOSHAPE_PROTOCOL)) {
            // 1 is the Octoshape delivery mode
            mediaResource.setDeliveryMode(1);
            mediaResource.setLoader(hlsLoader);
        } else if (hlsLoader.canHandle(mediaResource)) {
            mediaResource.setLoader(hlsLoader);
        } else if (dashLoader.canHandle(mediaResource)) {
            mediaResource.setLoader(dashLoader);
        } else if (PMDLoader.canHandle(mediaResource)) {
            mediaResource.setLoader(PMDLoader);
        } else if (smoothLoader.canHandle(mediaResource)) {
            mediaResource.setLoader(smoothLoader);
        }

        listener.mediaResourceReady(mediaResource);
    }
}
