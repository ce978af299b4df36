/*
 * Connects an OctoshapeExtractor to a VideoPlayerView. initExtractor stores the view and the play
 * callback, builds the extractor and gives it the resource URL. When the extractor reports a
 * resolved stream, the resource is pointed at the HLS URL, a player-event listener is added and
 * playback is requested. Later, playback start and completion events are passed to the Octoshape
 * media player listener, but only in Octoshape delivery mode.
 */
package com.akamai.amp.media.octoshape;

import com.akamai.amp.media.IPlayerEventsListener;
import com.akamai.amp.media.VideoPlayerView;
import com.akamai.amp.utils.LogManager;

import octoshape.osa2.Problem;
import octoshape.osa2.android.listeners.MediaPlayerListener;

public class OctoshapeAdapter implements OctoshapeExtractor.OctoshapeListener {

    public OctoshapeExtractor octoExtractor;
    public OctoshapeActions octoListener;
    public VideoPlayerView modeSelected;
    public MediaPlayerListener octoMediaPlayerListener;
    
		/* Interfaces of Octoshape */

    /**
     * Called once the Octoshape URL is resolved and ready to be played.
     */
    public interface OctoshapeActions {
        public void playOctoURL();
    }

    public void initExtractor(OctoSystemBuilder osb, VideoPlayerView modeSelected, OctoshapeActions octoListener){
        this.modeSelected = modeSelected;
        this.octoListener = octoListener;
        this.octoExtractor = new OctoshapeExtractor(osb, this);
        String url = modeSelected.mMediaResource.getResourceUrl();

        // Called last because setOctoUrl can start playback at once when the system is already
        // connected, and the callbacks then need modeSelected and octoListener set.
        octoExtractor.setOctoUrl(url);

    }

    @Override
    public void urlFromOctoStream(OctoshapeStream octoStream, MediaPlayerListener mediaPlayerListener) {
        // Kept for eventsForOctoshapeListener, which reports start and completion through it.
        octoMediaPlayerListener = mediaPlayerListener;

        modeSelected.mMediaResource.setOctoshapeStream(octoStream);
        // The resource URL is swapped for the HLS URL before playOctoURL, so the player loads the
        // resolved address rather than the Octoshape one.
        modeSelected.mMediaResource.setResourceURL(octoStream.HLSUrl);
        modeSelected.addEventsListener(eventsForOctoshapeListener);

        octoListener.playOctoURL();
    }

    @Override
    public void onSeekResolved(boolean osaSeek, boolean nativeSeek, boolean live) {

    }

    @Override
    public void octoExtractionFailed(Problem prob) {
        // Problems marked normal are ignored. Any other problem is logged and raised as a player
        // error.
        if (prob.isNormal()) return;

        LogManager.error("OctoshapeExtractor", prob.toString());

        // player error event
        modeSelected.fireEvent(4);
    }

    public void shutdownOctoshapeService(){

    }


    /**
     * Always returns true. It acts only on states 3 and 2, and only when the resource is in
     * Octoshape delivery mode.
     */
    public IPlayerEventsListener eventsForOctoshapeListener = new IPlayerEventsListener() {
        @Override
        public boolean onPlayerEvent(int state) {
            switch (state) {
                case 3: // playback started
                    if (modeSelected.mMediaResource.isOctoshapeDeliveryMode()) {
                        octoMediaPlayerListener.onMediaPlaybackStarted();
                    }
                    break;

                case 2: // playback completed
                    if (modeSelected.mMediaResource.isOctoshapeDeliveryMode()) {
                        octoMediaPlayerListener.onMediaPlaybackCompleted();
                    }
                    break;

                default: break;
            }

            return true;
        }

        @Override
        public boolean onPlayerExtendedEvent(int state, int CompleteRate, int IsSkipable) {
            return true;
        }
    };

}
