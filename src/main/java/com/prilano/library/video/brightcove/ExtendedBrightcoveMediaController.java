/*
 * Builds a Brightcove media controller whose control bar is customised through a Builder. The
 * private constructor runs the base controller with the builder's video view and layout, then
 * binds the standard controls by id. It then optionally inserts share and cast buttons and
 * registers a listener that draws ad cue points on the seek bar. Last, it removes any controls the
 * builder asked to hide. All options must be set before build, since the constructor reads them
 * once, and share and cast stay null when not requested.
 */
package com.prilano.library.video.brightcove;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.mediarouter.app.MediaRouteButton;

import com.brightcove.player.mediacontroller.BrightcoveControlBar;
import com.brightcove.player.mediacontroller.BrightcoveMediaController;
import com.brightcove.player.mediacontroller.BrightcoveSeekBar;
import com.brightcove.player.view.BaseVideoView;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.prilano.library.video.R;

import java.util.ArrayList;
import java.util.List;

import java9.util.Optional;

public class ExtendedBrightcoveMediaController extends BrightcoveMediaController {

    public static final String NAME = ExtendedBrightcoveMediaController.class.getSimpleName();

    /**
     * Public handles to the bar's controls, bound once by id; a hidden control keeps its reference
     * but is no longer in the layout.
     */
    public final Button play;
    public final Button rewind;
    public final TextView currentTime;
    public final TextView endTime;
    public final BrightcoveSeekBar seekBar;
    public final ViewGroup topContainer;
    public final Button live;
    public final Button captions;
    public final Button fullScreen;
    public final ViewGroup bottomContainer;
    public final ImageButton share;
    public final MediaRouteButton cast;

    private ExtendedBrightcoveMediaController(final Builder builder) {
        super(builder.baseVideoView, builder.layoutId);

        final BrightcoveControlBar control = getBrightcoveControlBar();

        // Detaches the listener the base controller holds for configurationChanged events.
        removeListener("configurationChanged");

        play = control.findViewById(R.id.play);
        rewind = control.findViewById(R.id.rewind);
        currentTime = control.findViewById(R.id.current_time);
        endTime = control.findViewById(R.id.end_time);
        seekBar = control.findViewById(R.id.seek_bar);
        // The seek bar's and live button's parents are captured before any hide step can remove
        // those views.
        topContainer = (ViewGroup) seekBar.getParent();
        live = control.findViewById(R.id.live);
        captions = control.findViewById(R.id.captions);
        fullScreen = control.findViewById(R.id.full_screen);
        control.setAlign(builder.alignBottom);
        bottomContainer = (ViewGroup) live.getParent();

        final Context context = control.getContext();
        final ViewGroup playContainer = (ViewGroup) play.getParent();
        final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) play.getLayoutParams();
        // New buttons go right after rewind. If rewind is not a child of the play container,
        // indexOfChild gives -1 and the index becomes 0, so they go first. The index is taken
        // before rewind may be hidden, and hiding it later shifts them one place left.
        final int index = playContainer.indexOfChild(rewind) + 1;
        LinearLayout.LayoutParams layoutParams;

        if(builder.shareOnClickListener != null){
            // Copying the play button's margin params gives the share button the same margins,
            // with its height stretched to the container.
            layoutParams = new LinearLayout.LayoutParams(marginLayoutParams);
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            share = new ImageButton(context);
            share.setBackground(null);
            share.setImageResource(R.drawable.ic_share_white);
            share.setAdjustViewBounds(true);
            share.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            share.setOnClickListener(builder.shareOnClickListener);
            playContainer.addView(share, index, layoutParams);
        }else{
            share = null;
        }

        // Markers stay off unless showAdMarkers supplied both a positive width and a positive
        // height; both default to zero.
        if (builder.adMarkersWidth > 0.0f && builder.adMarkersHeight > 0) {
            // Runs once the IMA ads manager has loaded. Each mapping step turns a missing event, a
            // missing property or a non-AdsManager value into an empty Optional, so nothing is
            // drawn in those cases.
            addListener("adsManagerLoaded", event ->
                    Optional.ofNullable(event)
                            .map(loadedEvent -> loadedEvent.properties)
                            .map(properties -> properties.get("adsManager"))
                            .filter(object -> object instanceof AdsManager)
                            .map(object -> (AdsManager) object)
                            .map(AdsManager::getAdCuePoints)
                            .ifPresent(adCuePoints -> {
                                seekBar.setMarkerColor(builder.adMarkersColor);
                                seekBar.setMarkerWidth(builder.adMarkersWidth);
                                seekBar.setMarkerHeight(builder.adMarkersHeight);
                                for (final Float adCuePoint : adCuePoints) {
                                    Optional.ofNullable(adCuePoint).ifPresent(value -> {
                                        // negative cue points (post-roll) go to the end of the bar, others are seconds
                                        final int marker = value < 0.0f ? seekBar.getMax() : (int) (value * 1000.0f);
                                        seekBar.addMarker(marker);
                                    });
                                }
                            })
            );
        }

        if (builder.withCast) {
            layoutParams = new LinearLayout.LayoutParams(marginLayoutParams);
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Inflated without attaching so the params below apply; it starts GONE and this
            // constructor leaves it hidden.
            cast = (MediaRouteButton) LayoutInflater.from(context).inflate(R.layout.mediaroutebutton, playContainer, false);
            cast.setVisibility(View.GONE);
            // Added at the same index as share, so cast sits directly after rewind and share moves
            // one place right.
            playContainer.addView(cast, index, layoutParams);
            // A drawable id of 0 or less keeps the button's default remote indicator.
            if (builder.castRemoteIndicatorDrawableId > 0 && context.getResources() != null) {
                cast.setRemoteIndicatorDrawable(context.getResources().getDrawable(builder.castRemoteIndicatorDrawableId));
            }
        }else{
            cast = null;
        }

        // Each hide option removes the view from whatever parent holds it. This runs after the
        // insertions, so the insertion index was computed on the full layout.
        if (builder.hideFullScreen) {
            ((ViewGroup) fullScreen.getParent()).removeView(fullScreen);
        }
        if (builder.hideRewind) {
            ((ViewGroup) rewind.getParent()).removeView(rewind);
        }
        if (builder.hideSeekBar) {
            ((ViewGroup) seekBar.getParent()).removeView(seekBar);
        }
        if (builder.hideCurrentTime) {
            ((ViewGroup) currentTime.getParent()).removeView(currentTime);
        }
        if (builder.hideEndTime) {
            ((ViewGroup) endTime.getParent()).removeView(endTime);
        }

    }

    public static final class Builder {

        private final BaseVideoView baseVideoView;
        private final int layoutId;
        private final List<Float> adMarkers;
        /**
         * The control bar aligns to the bottom unless alignBottom(false) is called.
         */
        private boolean alignBottom = true;
        private boolean hideFullScreen;
        private boolean hideRewind;
        private boolean hideSeekBar;
        private boolean hideCurrentTime;
        private boolean hideEndTime;
        private int adMarkersColor;
        private float adMarkersWidth;
        private int adMarkersHeight;
        private boolean withCast;
        private int castRemoteIndicatorDrawableId;
        private View.OnClickListener shareOnClickListener;

        public Builder(final BaseVideoView baseVideoView, final int layoutId) {
            super();
            this.baseVideoView = baseVideoView;
            // A layoutId of 0 or less falls back to the default controller layout.
            this.layoutId = layoutId > 0 ? layoutId : R.layout.extendedbrightcovemediacontroller_;
            adMarkers = new ArrayList<>();
        }

        public Builder hideFullScreen() {
            hideFullScreen = true;
            return this;
        }

        public Builder hideRewind() {
            hideRewind = true;
            return this;
        }

        public Builder hideSeekBar() {
            hideSeekBar = true;
            return this;
        }

        public Builder hideCurrentTime() {
            hideCurrentTime = true;
            return this;
        }

        public Builder hideEndTime() {
            hideEndTime = true;
            return this;
        }

        /**
         * Width is a float and height an int, both in pixels; either one at zero or below disables
         * the markers.
         */
        public Builder showAdMarkers(final int color, final float widthInPx, final int heightInPx) {
            adMarkersColor = color;
            adMarkersWidth = widthInPx;
            adMarkersHeight = heightInPx;
            return this;
        }

        public Builder withShareButton(final View.OnClickListener onClickListener) {
            shareOnClickListener = onClickListener;
            return this;
        }

        /**
         * Also turns the cast button on; pass 0 to keep its default remote indicator.
         */
        public Builder withCastButton(final int castRemoteIndicatorDrawableId) {
            withCast = true;
            this.castRemoteIndicatorDrawableId = castRemoteIndicatorDrawableId;
            return this;
        }

        public Builder alignBottom(final boolean alignBottom) {
            this.alignBottom = alignBottom;
            return this;
        }

        /**
         * Settings are read once here, so changing the builder afterwards does not affect the
         * built controller.
         */
        public ExtendedBrightcoveMediaController build() {
            return new ExtendedBrightcoveMediaController(this);
        }

    }

}
