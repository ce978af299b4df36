// Stand-in for the vendor's private ExoPlayer 2.9 fork (not served): keeps its parameters.
package com.akamai.exoplayer2.trackselection;

import com.akamai.exoplayer2.source.TrackGroupArray;

import java.util.HashMap;
import java.util.Map;

public class DefaultTrackSelector extends MappingTrackSelector {
    private Parameters parameters = new Parameters(Integer.MAX_VALUE, new HashMap<Integer, SelectionOverride>());

    /**
     * Ignores the factory, unlike ExoPlayer, which adapts video tracks with it.
     */
    public DefaultTrackSelector(AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory) {
    }

    public Parameters getParameters() {
        return parameters;
    }

    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
    }

    public ParametersBuilder buildUponParameters() {
        return parameters.buildUpon();
    }

    public static final class Parameters {
        public final int maxVideoBitrate;
        private final Map<Integer, SelectionOverride> overrides;

        Parameters(int maxVideoBitrate, Map<Integer, SelectionOverride> overrides) {
            this.maxVideoBitrate = maxVideoBitrate;
            this.overrides = overrides;
        }

        public ParametersBuilder buildUpon() {
            return new ParametersBuilder(maxVideoBitrate, new HashMap<>(overrides));
        }

        /**
         * Ignores groups, unlike ExoPlayer, which keeps overrides per renderer and
         * TrackGroupArray.
         */
        public SelectionOverride getSelectionOverride(int rendererIndex, TrackGroupArray groups) {
            return overrides.get(rendererIndex);
        }
    }

    public static final class ParametersBuilder {
        private int maxVideoBitrate;
        private final Map<Integer, SelectionOverride> overrides;

        ParametersBuilder(int maxVideoBitrate, Map<Integer, SelectionOverride> overrides) {
            this.maxVideoBitrate = maxVideoBitrate;
            this.overrides = overrides;
        }

        public ParametersBuilder setSelectionOverride(int rendererIndex, TrackGroupArray groups, SelectionOverride override) {
            overrides.put(rendererIndex, override);
            return this;
        }

        public ParametersBuilder clearSelectionOverrides(int rendererIndex) {
            overrides.remove(rendererIndex);
            return this;
        }

        /**
         * Disabling is dropped here, while ExoPlayer would disable the renderer.
         */
        public ParametersBuilder setRendererDisabled(int rendererIndex, boolean disabled) {
            return this;
        }

        public ParametersBuilder setMaxVideoBitrate(int maxVideoBitrate) {
            this.maxVideoBitrate = maxVideoBitrate;
            return this;
        }

        public Parameters build() {
            return new Parameters(maxVideoBitrate, overrides);
        }
    }

    public static final class SelectionOverride {
        public final int groupIndex;
        public final int[] tracks;

        public SelectionOverride(int groupIndex, int... tracks) {
            this.groupIndex = groupIndex;
            this.tracks = tracks;
        }
    }
}
