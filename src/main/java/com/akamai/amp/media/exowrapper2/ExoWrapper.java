/*
 * Wraps a SimpleExoPlayer behind a play, pause, seek and quality API for a video view. play stores
 * a MediaResource and a start position, then initializePlayer turns the resource into an internal
 * Intent. If no player exists it builds the DRM session manager, track selector and player. It
 * then picks a DASH, SmoothStreaming, HLS or progressive source from the URL or extension
 * override, merges any sideloaded captions and prepares the player. releasePlayer saves window,
 * position and play-when-ready so the next initializePlayer resumes there, and listeners and
 * surfaces kept in fields are attached again to every new player by onPlayerCreated.
 */
package com.akamai.amp.media.exowrapper2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.akamai.amp.downloader.OfflineStreamKeyProvider;
import com.akamai.amp.media.VideoPlayerContainer;
import com.akamai.amp.media.VideoPlayerView;
import com.akamai.amp.media.VideoPlayerViewExo;
import com.akamai.amp.media.elements.DRMKey;
import com.akamai.amp.media.elements.MediaResource;
import com.akamai.amp.media.elements.QualityLevel;
import com.akamai.amp.media.mute.IMuteable;
import com.akamai.amp.media.mute.MuteHelper;
import com.akamai.amp.utils.LogManager;
import com.akamai.exoplayer2.C;
import com.akamai.exoplayer2.DefaultRenderersFactory;
import com.akamai.exoplayer2.ExoPlaybackException;
import com.akamai.exoplayer2.ExoPlayerFactory;
import com.akamai.exoplayer2.Format;
import com.akamai.exoplayer2.PlaybackParameters;
import com.akamai.exoplayer2.PlaybackPreparer;
import com.akamai.exoplayer2.Player;
import com.akamai.exoplayer2.SimpleExoPlayer;
import com.akamai.exoplayer2.Timeline;
import com.akamai.exoplayer2.drm.DefaultDrmSessionEventListener;
import com.akamai.exoplayer2.drm.DefaultDrmSessionManager;
import com.akamai.exoplayer2.drm.DrmSessionManager;
import com.akamai.exoplayer2.drm.FrameworkMediaCrypto;
import com.akamai.exoplayer2.drm.FrameworkMediaDrm;
import com.akamai.exoplayer2.drm.HttpMediaDrmCallback;
import com.akamai.exoplayer2.drm.UnsupportedDrmException;
import com.akamai.exoplayer2.mediacodec.MediaCodecRenderer;
import com.akamai.exoplayer2.mediacodec.MediaCodecUtil;
import com.akamai.exoplayer2.metadata.Metadata;
import com.akamai.exoplayer2.metadata.MetadataOutput;
import com.akamai.exoplayer2.offline.FilteringManifestParser;
import com.akamai.exoplayer2.offline.StreamKey;
import com.akamai.exoplayer2.source.BehindLiveWindowException;
import com.akamai.exoplayer2.source.ConcatenatingMediaSource;
import com.akamai.exoplayer2.source.ExtractorMediaSource;
import com.akamai.exoplayer2.source.MediaSource;
import com.akamai.exoplayer2.source.MediaSourceEventListener;
import com.akamai.exoplayer2.source.MergingMediaSource;
import com.akamai.exoplayer2.source.SingleSampleMediaSource;
import com.akamai.exoplayer2.source.TrackGroup;
import com.akamai.exoplayer2.source.TrackGroupArray;
import com.akamai.exoplayer2.source.dash.DashMediaSource;
import com.akamai.exoplayer2.source.dash.manifest.DashManifestParser;
import com.akamai.exoplayer2.source.hls.HlsMediaSource;
import com.akamai.exoplayer2.source.hls.playlist.DefaultHlsPlaylistParserFactory;
import com.akamai.exoplayer2.source.hls.playlist.DefaultHlsPlaylistTracker;
import com.akamai.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.akamai.exoplayer2.source.smoothstreaming.manifest.SsManifestParser;
import com.akamai.exoplayer2.text.TextOutput;
import com.akamai.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.akamai.exoplayer2.trackselection.DefaultTrackSelector;
import com.akamai.exoplayer2.trackselection.MappingTrackSelector;
import com.akamai.exoplayer2.trackselection.TrackSelectionArray;
import com.akamai.exoplayer2.upstream.DataSource;
import com.akamai.exoplayer2.upstream.DefaultBandwidthMeter;
import com.akamai.exoplayer2.upstream.HttpDataSource;
import com.akamai.exoplayer2.util.AMPPreSettings;
import com.akamai.exoplayer2.util.EventLogger;
import com.akamai.exoplayer2.util.Log;
import com.akamai.exoplayer2.util.Util;
import com.akamai.exoplayer2.video.VideoListener;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Plays media using {@link SimpleExoPlayer}.
 */
@SuppressWarnings("unused")
public class ExoWrapper implements PlaybackPreparer, 
 	VideoListener, IMuteable{


  /**
   * Local message table: the int constants in the nested string class are the keys of
   * resourceNames, and getString(int) builds an R and looks the message up by key.
   */
  public class R {
    /**
     * Ids 0 to 9 are plain map keys, each paired with exactly one message in resourceNames below.
     */
    public class string {
      public static final int unexpected_intent_action = 0;
      public static final int error_drm_not_supported = 1;
      public static final int error_drm_unsupported_scheme = 2;
      public static final int error_drm_unknown = 3;
      public static final int error_no_decoder = 4;
      public static final int error_no_secure_decoder = 5;
      public static final int error_querying_decoders = 6;
      public static final int error_instantiating_decoder = 7;
      public static final int error_unsupported_video = 8;
      public static final int error_unsupported_audio = 9;
    }

    /**
     * Filled once per R instance by an instance-initializer block; ids without an entry are
     * handled by getResource.
     */
    private final Map<Integer, String> resourceNames = new HashMap<Integer, String>() {{
      put(string.unexpected_intent_action, "Unexpected intent action: %1");
      put(string.error_drm_not_supported, "Protected content not supported on API levels below 18");
      put(string.error_drm_unsupported_scheme, "This device does not support the required DRM scheme");
      put(string.error_drm_unknown, "An unknown DRM error occurred");
      put(string.error_no_decoder, "This device does not provide a decoder for %1");
      put(string.error_no_secure_decoder, "This device does not provide a secure decoder for %1");
      put(string.error_querying_decoders, "Unable to query device decoders");
      put(string.error_instantiating_decoder, "Unable to instantiate decoder %1");
      put(string.error_unsupported_video, "Media includes video tracks, but none are playable by this device");
      put(string.error_unsupported_audio, "Media includes audio tracks, but none are playable by this device");
    }};

    /**
     * Returns the message for an id, or an empty string for any id the map does not contain, so
     * callers never receive null.
     */
    public String getResource(int id) {
      if (resourceNames.containsKey(id)) return resourceNames.get(id);
      return "";
    }
  }

  public static final String ABR_ALGORITHM_DEFAULT = "default";
  public static final String ABR_ALGORITHM_RANDOM = "random";
  public static final String ACTION_VIEW = "com.google.android.exoplayer.demo.action.VIEW";
  public static final String ACTION_VIEW_LIST =
      "com.google.android.exoplayer.demo.action.VIEW_LIST";
  public static final String URI_LIST_EXTRA = "uri_list";
  public static final String EXTENSION_LIST_EXTRA = "extension_list";
  public static final String AD_TAG_URI_EXTRA = "ad_tag_uri";
  public static final String DRM_SCHEME_EXTRA = "drm_scheme";
  private static final String DRM_SCHEME_UUID_EXTRA = "drm_scheme_uuid";
  public static final String DRM_LICENSE_URL = "drm_license_url";
  public static final String DRM_KEY_REQUEST_PROPERTIES = "drm_key_request_properties";
  public static final String DRM_LICENSE_URL_EXTRA = "drm_license_url";
  public static final String DRM_KEY_REQUEST_PROPERTIES_EXTRA = "drm_key_request_properties";
  public static final String DRM_MULTI_SESSION = "drm_multi_session";
  public static final String DRM_MULTI_SESSION_EXTRA = "drm_multi_session";
  public static final String PREFER_EXTENSION_DECODERS = "prefer_extension_decoders";
  public static final String PREFER_EXTENSION_DECODERS_EXTRA = "prefer_extension_decoders";
  public static final String ABR_ALGORITHM_EXTRA = "abr_algorithm";
  public static final String SPHERICAL_STEREO_MODE_EXTRA = "spherical_stereo_mode";
  public static final String SPHERICAL_STEREO_MODE_MONO = "mono";
  public static final String SPHERICAL_STEREO_MODE_TOP_BOTTOM = "top_bottom";
  public static final String SPHERICAL_STEREO_MODE_LEFT_RIGHT = "left_right";
  public static final String EXTENSION_EXTRA = "extension";
  /**
   * Sideloaded caption sources stored by sideloadCaptions or loadExternalVTTResources; when
   * non-null they take priority over the single sideloadedCaptionsData in checkAddSubtitles.
   */
  private SideloadedCaptionsData[] sideloadedCaptionsArray;
  private SideloadedCaptionsData sideloadedCaptionsData;
  /**
   * Set by enableCloseCaptions and read only by checkAddSubtitles, which applies the embedded
   * caption override only when no sideloaded captions are stored.
   */
  private boolean closeCaptionsEnabled;
  /**
   * URL suffix that checkMissingExtension maps to the "mpd" extension, so such a manifest is built
   * as a DASH source instead of relying on Util.inferContentType.
   */
  private static final String MPD_ISM_EXTENSION = ".ism/manifest(format=mpd-time-csf)";

  // DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF = 0
  // DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON = 1
  // DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER = 2

  private Context context;

  /**
   * Optional; when null, getOfflineStreamKeys returns null and the manifest and playlist parsers
   * get no stream keys to filter by.
   */
  private OfflineStreamKeyProvider offlineStreamKeyProvider;

  private static final String TAG = ExoWrapper.class.getSimpleName();
  /**
   * Static, so every ExoWrapper instance and every player it creates share one bandwidth meter.
   */
  private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
  /**
   * Created and set to accept only cookies from the original server in the static block below;
   * onCreate installs it as the process-wide CookieHandler.
   */
  private static final CookieManager DEFAULT_COOKIE_MANAGER;

  static {
    DEFAULT_COOKIE_MANAGER = new CookieManager();
    DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
  }

  /**
   * Created in onCreate on the constructing thread; media source events and DRM listener callbacks
   * are posted through it.
   */
  private Handler mainHandler;
  private EventLogger eventLogger;
  private SimpleExoPlayer player;
  private DataSource.Factory mediaDataSourceFactory;
  private DefaultTrackSelector trackSelector;
  /**
   * Track groups last checked for unsupported video or audio in onTracksChanged; reset to null for
   * each new player so the first tracks of that player are checked again.
   */
  private TrackGroupArray lastSeenTrackGroupArray;

  /**
   * Play-when-ready applied to a newly created player; releasePlayer copies the released player's
   * value here so playback or pause carries over to the next player.
   */
  private boolean shouldAutoPlay;
  /**
   * True from a playback error until the next prepare; while true, position discontinuities
   * refresh the saved resume position.
   */
  private boolean inErrorState;
  /**
   * Window to seek to before the next prepare; an unset index means start at the default position
   * and let prepare reset the position.
   */
  private int resumeWindow;
  /**
   * Resume position in milliseconds within resumeWindow, never negative when saved by
   * updateResumePosition.
   */
  private long resumePosition;

  /**
   * Source last passed to prepare, possibly wrapped by caption merges; it outlives releasePlayer,
   * so isLive still answers after the player is released.
   */
  private MediaSource mediaSource;
  /**
   * Last quality index passed to setQualityLevel other than -1; onStateReady reapplies it after
   * setIsOnResume.
   */
  int selectedQualityLevel = -1;

  private  Player.EventListener exoPlayerEventListener;
  private MetadataOutput metadaRenderer;
  private TextOutput textRendererOutput;
  private DefaultDrmSessionEventListener defaultDrmSessionManagerEventListener;
  private VideoPlayerContainer videoPlayerContainer;
  private VideoPlayerViewExo.VideoStatsEvents videoSizeEvents;

  private SurfaceHolder surfaceHolder;
  private Surface surface;
  private MediaSourceEventListener adaptiveMediaSourceEventListener;
  private MediaSourceEventListener extractorMediaSourceEventListener;
  private MediaResource mediaResource;

  private int currentAudioTrackIndex = 0;
  private int maxBitrate = Integer.MAX_VALUE;
  /**
   * Group and format index within the data renderer's track groups, used by doEnableCloseCaptions
   * as the caption override; both start at the first track.
   */
  private int trackIndex = 0;
  private int formatIndex = 0;
  /**
   * When true, the next STATE_READY reapplies selectedQualityLevel; it is cleared only when a
   * stored level exists and is reapplied.
   */
  public boolean isOnResume = false;
  private static final String KEY_TRACK_SELECTOR_PARAMETERS = "track_selector_parameters";
  private static final String KEY_WINDOW = "window";
  private static final String KEY_POSITION = "position";
  private static final String KEY_AUTO_PLAY = "auto_play";
  /**
   * Fixed renderer positions used for every track query and override here: video 0, audio 1, data
   * 2.
   */
  private static final int AUDIO_TRACK_INDEX = 1;
  private static final int VIDEO_TRACK_INDEX = 0;
  private static final int DATA_TRACK_INDEX = 2;

  // Forwards metadata to the listener set through setMetadataListener, if any
  private MetadataOutput defaultMetaDataOutput = new MetadataOutput() {
    @Override
    public void onMetadata(Metadata metadata) {
      if (metadaRenderer != null) {
        metadaRenderer.onMetadata(metadata);
      }
    }
  };

  /**
   * Called from the constructor after the context is set, because the data source factory built
   * here is created from this.context.
   */
  public void onCreate(Bundle savedInstanceState) {

    // A fresh wrapper starts playback as soon as it is ready and has no resume position.
    shouldAutoPlay = true;
    clearResumePosition();
    mediaDataSourceFactory = buildDataSourceFactory(true);
    mainHandler = new Handler();
    // Installs the shared cookie manager as the process-wide default only if it is not already the
    // default, so repeated construction does not reset it.
    if (CookieHandler.getDefault() != DEFAULT_COOKIE_MANAGER) {
      CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
    }
  }

  public void onStart() {
    // On SDK above 23 the player is created in onStart and released in onStop; at 23 and below
    // onResume and onPause do the same, so each pair owns the player on its own SDK range.
    if (Util.SDK_INT > 23) {
      initializePlayer();
    }
  }

  public void onResume() {
    // Also creates the player on newer SDKs if onStart did not leave one, for example after an
    // early return from initializePlayer.
    if (Util.SDK_INT <= 23 || player == null) {
      initializePlayer();
    }
  }

  public void onPause() {
    if (Util.SDK_INT <= 23) {
      releasePlayer();
    }
  }

  public void onStop() {
    if (Util.SDK_INT > 23) {
      releasePlayer();
    }
  }

  /**
   * Retry entry point required by PlaybackPreparer; it runs the same path as first start, reusing
   * an existing player and preparing the current resource again.
   */
  @Override
  public void preparePlayback(){
    initializePlayer();
  }

    /**
     * Builds the Intent from mediaResource before anything else, so the DRM extras, URL and
     * extension it reads always reflect the resource set last. The player is created only when
     * none exists; with an existing player only the source is rebuilt and prepared again. It
     * returns without preparing when the app is in the background, when DRM setup fails, or when
     * the Intent has no data because no resource is set.
     */
    private void initializePlayer() {
        Intent intent = getIntent();
        if(VideoPlayerContainer.isAppInBackground) return;

        boolean needNewPlayer = player == null;
        // The low-latency clock client is started on every initialization while low latency is on,
        // whether or not a new player is created.
        if(AMPPreSettings.getPreSettingsInstance().getLowLatencySettings().isLowLatencyTurnedOn()){
            AMPPreSettings.getPreSettingsInstance().getLowLatencySettings().startSntpClient();
        }
        // If player is released we need to create a new one
        if (needNewPlayer) {
            AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
            // A new selector is needed per player; setDefaultMaxBitrate must follow because it
            // reads and replaces this selector's parameters.
            trackSelector = new DefaultTrackSelector(trackSelectionFactory);
            setDefaultMaxBitrate();
            lastSeenTrackGroupArray = null;

            eventLogger = new EventLogger(trackSelector);

            DrmSessionManager<FrameworkMediaCrypto> drmSessionManager = null;
            // DRM setup runs only when the Intent carries a scheme extra; getIntent adds one only
            // when the resource has a selected scheme.
            if (intent.hasExtra(DRM_SCHEME_EXTRA) || intent.hasExtra(DRM_SCHEME_UUID_EXTRA)) {
                String drmLicenseUrl = intent.getStringExtra(DRM_LICENSE_URL_EXTRA);
                String[] keyRequestPropertiesArray =
                        intent.getStringArrayExtra(DRM_KEY_REQUEST_PROPERTIES_EXTRA);
                boolean multiSession = intent.getBooleanExtra(DRM_MULTI_SESSION_EXTRA, false);
                int errorStringId = R.string.error_drm_unknown;
                if (Util.SDK_INT < 18) {
                    errorStringId = R.string.error_drm_not_supported;
                } else {
                    try {
                        // DRM_SCHEME_EXTRA wins when both scheme extras are present; the string is
                        // resolved to a UUID by Util.getDrmUuid, and a null result means the
                        // scheme is not recognised.
                        String drmSchemeExtra = intent.hasExtra(DRM_SCHEME_EXTRA) ? DRM_SCHEME_EXTRA
                                : DRM_SCHEME_UUID_EXTRA;
                        UUID drmSchemeUuid = Util.getDrmUuid(intent.getStringExtra(drmSchemeExtra));
                        if (drmSchemeUuid == null) {
                            errorStringId = R.string.error_drm_unsupported_scheme;
                        } else {
                            drmSessionManager =
                                    buildDrmSessionManagerV18(
                                            drmSchemeUuid, drmLicenseUrl, keyRequestPropertiesArray, multiSession);
                        }
                    } catch (UnsupportedDrmException e) {
                        // Only the unsupported-scheme reason gets its own message; every other
                        // UnsupportedDrmException reason is reported as an unknown DRM error.
                        errorStringId = e.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME
                                ? R.string.error_drm_unsupported_scheme : R.string.error_drm_unknown;
                    }
                }
                // Protected content without a session manager cannot play, so the error is
                // reported and no player is created; player stays null and a later call tries
                // again.
                if (drmSessionManager == null) {
                    showToast(errorStringId);
                    return;
                }
            }

            // Without extension renderers the mode is off; with them, the prefer-extension extra
            // chooses between preferring extensions and merely enabling them.
            @DefaultRenderersFactory.ExtensionRendererMode int extensionRendererMode =
                    DataSourceBuilder.useExtensionRenderers()
                            ? (intent.getBooleanExtra(PREFER_EXTENSION_DECODERS_EXTRA, false)
                            ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                            : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)
                            : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF;
            DefaultRenderersFactory renderersFactory =
                    new DefaultRenderersFactory(context, extensionRendererMode);

            // The load control comes from the shared pre-settings, and drmSessionManager is null
            // for clear content.
            player =
                    ExoPlayerFactory.newSimpleInstance(context, renderersFactory, trackSelector,
                            AMPPreSettings.getPreSettingsInstance().getDefaultLoadControl(), drmSessionManager, BANDWIDTH_METER);
            player.addListener(new PlayerEventListener());
            player.addMetadataOutput(defaultMetaDataOutput);
            // Applies the play-when-ready saved by the last releasePlayer, or true for a fresh
            // wrapper.
            player.setPlayWhenReady(shouldAutoPlay);
            // Attaches the stored listeners, surfaces and text output to the new player; it must
            // run after player is assigned.
            onPlayerCreated();
        }

        String action = intent.getAction();
        Uri[] uris;
        String[] extensions;
        // VIEW yields one URI with one optional extension; VIEW_LIST yields a URI per list entry
        // and, without an extension list, an array of nulls so each URI's type is inferred.
        if (ACTION_VIEW.equals(action)) {
            uris = new Uri[]{intent.getData()};
            extensions = new String[]{intent.getStringExtra(EXTENSION_EXTRA)};
        } else if (ACTION_VIEW_LIST.equals(action)) {
            String[] uriStrings = intent.getStringArrayExtra(URI_LIST_EXTRA);
            uris = new Uri[uriStrings.length];
            for (int i = 0; i < uriStrings.length; i++) {
                uris[i] = Uri.parse(uriStrings[i]);
            }
            extensions = intent.getStringArrayExtra(EXTENSION_LIST_EXTRA);
            if (extensions == null) {
                extensions = new String[uriStrings.length];
            }
        } else {
            showToast(getString(R.string.unexpected_intent_action, action));
            return;
        }
        // Returns before building any source when no resource URL was set, leaving a created
        // player unprepared.
        if (intent.getData() == null) return;

        MediaSource[] mediaSources = new MediaSource[uris.length];
        for (int i = 0; i < uris.length; i++) {
            mediaSources[i] = buildMediaSource(uris[i], extensions[i], mainHandler, adaptiveMediaSourceEventListener);
        }
        // A single source is used as is; several are played back to back through
        // ConcatenatingMediaSource.
        mediaSource = mediaSources.length == 1 ? mediaSources[0]
                : new ConcatenatingMediaSource(mediaSources);

        // Close Captions
        checkAddSubtitles();

        // Example: play(resource, 12) sets window 0 and position 12000, so the player seeks to 12
        // s and prepare keeps that position; after clearResumePosition the window is unset and
        // prepare resets to the default position.
        boolean haveResumePosition = resumeWindow != C.INDEX_UNSET;
        if (haveResumePosition) {
            player.seekTo(resumeWindow, resumePosition);
        }
        player.prepare(mediaSource, !haveResumePosition, false);
        // Cleared on each prepare so discontinuities stop overwriting the resume position once
        // playback is retried.
        inErrorState = false;
        updateButtonVisibilities();
    }

    /**
     * Internal player listener: reapplies quality and captions when ready, reports unplayable
     * tracks once per track set, and turns errors into either a restart or a saved resume
     * position.
     */
    private class PlayerEventListener implements Player.EventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady,
                                         int playbackState) {
            // STATE_READY runs onStateReady, which can reapply the stored quality level and merge
            // captions again.
            if (playbackState == Player.STATE_ENDED) {
                showControls();
            } else if (playbackState == Player.STATE_READY) {
                onStateReady();
            }
            updateButtonVisibilities();
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            if (inErrorState) {
                updateResumePosition();
            }
        }

        @Override
        @SuppressWarnings("ReferenceEquality")
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            updateButtonVisibilities();
            // Reference comparison: the unsupported-track check runs once per new TrackGroupArray
            // instance, not on every selection change within the same tracks.
            if (trackGroups != lastSeenTrackGroupArray) {
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                if (mappedTrackInfo != null) {
                    // A warning is raised only when the renderer type has tracks but none are
                    // playable, not when the media has no track of that type.
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO)
                            == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        showToast(R.string.error_unsupported_video);
                    }
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO)
                            == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        showToast(R.string.error_unsupported_audio);
                    }
                }
                lastSeenTrackGroupArray = trackGroups;
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            String errorString = null;
            // Only renderer errors caused by decoder initialization get a message; for any other
            // error errorString stays null and only the state handling below runs.
            if (e.type == ExoPlaybackException.TYPE_RENDERER) {
                Exception cause = e.getRendererException();
                if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                    // Special case for decoder initialization failures.
                    MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                            (MediaCodecRenderer.DecoderInitializationException) cause;
                    // No decoder name means no decoder was found: the cause picks between a failed
                    // decoder query, a missing secure decoder or a missing decoder for the MIME
                    // type. With a name, that decoder failed to start.
                    if (decoderInitializationException.decoderName == null) {
                        if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                            errorString = getString(R.string.error_querying_decoders);
                        } else if (decoderInitializationException.secureDecoderRequired) {
                            errorString =
                                    getString(
                                            R.string.error_no_secure_decoder, decoderInitializationException.mimeType);
                        } else {
                            errorString =
                                    getString(R.string.error_no_decoder, decoderInitializationException.mimeType);
                        }
                    } else {
                        errorString =
                                getString(
                                        R.string.error_instantiating_decoder,
                                        decoderInitializationException.decoderName);
                    }
                }
            }
            if (errorString != null) {
                showToast(errorString);
            }
            inErrorState = true;
            // Falling behind a live window cannot resume at the saved spot, so the resume position
            // is cleared and the source prepared again at the default position on the same player.
            if (isBehindLiveWindow(e)) {
                clearResumePosition();
                initializePlayer();
            } else {
                // For other errors the failing position is saved, so a later preparePlayback or
                // initializePlayer resumes at it.
                updateResumePosition();
                updateButtonVisibilities();
                showControls();
            }
        }
    }

    /**
     * Builds a session manager that fetches licenses over HTTP from licenseUrl.
     * FrameworkMediaDrm.newInstance can throw UnsupportedDrmException, which initializePlayer
     * turns into an error message.
     */
    private DrmSessionManager<FrameworkMediaCrypto> buildDrmSessionManagerV18(
            UUID uuid, String licenseUrl, String[] keyRequestPropertiesArray, boolean multiSession)
            throws UnsupportedDrmException {
        HttpDataSource.Factory licenseDataSourceFactory = buildHttpDataSourceFactory(false);
        HttpMediaDrmCallback drmCallback =
                new HttpMediaDrmCallback(licenseUrl, licenseDataSourceFactory);
        if (keyRequestPropertiesArray != null) {
            // The array holds name, value pairs. Example: five entries give properties (0,1) and
            // (2,3), and entry 4 is ignored because the loop needs a following value.
            for (int i = 0; i < keyRequestPropertiesArray.length - 1; i += 2) {
                drmCallback.setKeyRequestProperty(keyRequestPropertiesArray[i],
                        keyRequestPropertiesArray[i + 1]);
            }
        }

        DefaultDrmSessionManager<FrameworkMediaCrypto> manager;
        if (LogManager.isLogEnabled()) {
            manager = new DefaultDrmSessionManager<>(uuid, FrameworkMediaDrm.newInstance(uuid),
                    drmCallback, null, multiSession);
            // Callbacks arrive on mainHandler and go to noOpDRMListener, whose methods are all
            // empty.
            manager.addListener(mainHandler, noOpDRMListener);
        } else {
            manager = new DefaultDrmSessionManager<>(uuid, FrameworkMediaDrm.newInstance(uuid),
                    drmCallback, null, multiSession);
            manager.addListener(mainHandler, noOpDRMListener);
        }
        return manager;
    }

  /**
   * Saves play-when-ready and position before releasing, since both must be read from the live
   * player. Then it clears the player, selector and logger, so the next initializePlayer builds
   * new ones. It also clears the stored listener fields, so setVideoPlayerAsErrorListener must be
   * called again for the next player to get them.
   */
  public void releasePlayer() {
        if (player != null) {
            shouldAutoPlay = player.getPlayWhenReady();
            updateResumePosition();
            player.release();
            player = null;
            trackSelector = null;
            eventLogger = null;
            nullifyErrorEventListeners();
        }
    }

  /**
   * Requires a non-null player; negative content positions are saved as 0.
   */
  private void updateResumePosition() {
        resumeWindow = player.getCurrentWindowIndex();
        resumePosition = Math.max(0, player.getContentPosition());
    }

    /**
     * Unset window and time mean the next prepare starts from the default position.
     */
    private void clearResumePosition() {
        resumeWindow = C.INDEX_UNSET;
        resumePosition = C.TIME_UNSET;
    }

    /**
     * Returns a new DataSource factory built by {@link DataSourceBuilder}.
     *
     * @param useBandwidthMeter Ignored.
     * @return A new DataSource factory.
     */
    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        return DataSourceBuilder.buildDataSourceFactory(this.context);
    }

    /**
     * Returns a new HttpDataSource factory built by {@link DataSourceBuilder}.
     *
     * @param useBandwidthMeter Ignored.
     * @return A new HttpDataSource factory.
     */
    private HttpDataSource.Factory buildHttpDataSourceFactory(boolean useBandwidthMeter) {
        return DataSourceBuilder.buildHttpDataSourceFactory();
    }

    // User controls

    private void showControls() {

    }

    /**
     * Both overloads hand the message to LogManager.error under TAG; nothing else is done with it.
     */
    private void showToast(int messageId) {
        showToast(getString(messageId));
    }

    private void showToast(String message) {
        LogManager.error(TAG, message);
    }

    /**
     * Walks the whole cause chain of a source error, so a BehindLiveWindowException wrapped at any
     * depth is found; renderer and other error types return false at once.
     */
    private static boolean isBehindLiveWindow(ExoPlaybackException e) {
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable cause = e.getSourceException();
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    /**
     * Fills in a missing extension from the URL, then infers the content type from the extension,
     * prefixed with a dot, or from the URI itself. Example: an empty override on a URL containing
     * "m3u8" becomes "m3u8", so ".m3u8" is inferred as HLS.
     */
    private MediaSource buildMediaSource(Uri uri, String overrideExtension, Handler handler, MediaSourceEventListener mediaSourceEventListener) {
        overrideExtension = checkMissingExtension(uri, overrideExtension);

        // Rebuilds the data source factory if none exists, so a source can be built even before
        // onCreate has set one.
        if (mediaDataSourceFactory == null) {
            mediaDataSourceFactory = buildDataSourceFactory(false);
        }

        int type = TextUtils.isEmpty(overrideExtension) ? Util.inferContentType(uri)
                : Util.inferContentType("." + overrideExtension);
        MediaSource mediaSource = buildMediaSource(type, uri, overrideExtension);
        addMediaSourceEventListener(mediaSource, handler, mediaSourceEventListener);
        return mediaSource;
    }

    /**
     * SmoothStreaming and DASH parsers are wrapped to keep only the offline stream keys, and HLS
     * gets them through its playlist parser factory. Unlike buildHLSMediaSource, the HLS branch
     * here does not set chunkless preparation. Any other type value returns null.
     */
    private MediaSource buildMediaSource(int type, Uri uri, String overrideExtension) {
        switch (type) {
            case C.TYPE_SS:
                return new SsMediaSource.Factory(mediaDataSourceFactory)
                        .setManifestParser(
                                new FilteringManifestParser<>(
                                        new SsManifestParser(), getOfflineStreamKeys(uri)))
                        .createMediaSource(uri);

            case C.TYPE_DASH:
                return new DashMediaSource.Factory(mediaDataSourceFactory)
                        .setManifestParser(
                                new FilteringManifestParser<>(
                                        new DashManifestParser(), getOfflineStreamKeys(uri)))
                        .createMediaSource(uri);

            case C.TYPE_HLS:
                HlsMediaSource.Factory factory = new HlsMediaSource.Factory(mediaDataSourceFactory)
                        .setPlaylistParserFactory(
                                new DefaultHlsPlaylistParserFactory(getOfflineStreamKeys(uri)));

                return factory.createMediaSource(uri);

            case C.TYPE_OTHER:
                return new ExtractorMediaSource.Factory(mediaDataSourceFactory)
                        .createMediaSource(uri);
            default: {
                return null;
            }
        }
    }

		/**
		 * The listener is added only when both the handler and the listener are present; a null
		 * listener, as after nullifyErrorEventListeners, leaves the source without one.
		 */
		private void addMediaSourceEventListener(MediaSource mediaSource, Handler handler, MediaSourceEventListener mediaSourceEventListener) {
				if(handler != null && mediaSourceEventListener != null) {
						mediaSource.addEventListener(handler, mediaSourceEventListener);
				}
		}

		/**
		 * Used for caption playlists: adds the pre-settings chunkless preparation flag and the
		 * offline stream keys to an HLS factory.
		 */
		private MediaSource buildHLSMediaSource(Uri uri) {
		HlsMediaSource.Factory factory = new HlsMediaSource.Factory(mediaDataSourceFactory);
		factory.setAllowChunklessPreparation(AMPPreSettings.getPreSettingsInstance().allowChunklessPreparation());
		factory.setPlaylistParserFactory(new DefaultHlsPlaylistParserFactory(getOfflineStreamKeys(uri)));
				return factory.createMediaSource(uri);
		}

	public void setOfflineStreamKeyProvider(OfflineStreamKeyProvider offlineStreamKeyProvider) {
		this.offlineStreamKeyProvider = offlineStreamKeyProvider;
	}

	/**
	 * Null means no key filtering; it is passed straight into the parsers built above.
	 */
	private List<StreamKey> getOfflineStreamKeys(Uri uri) {
		if(offlineStreamKeyProvider == null) {
			return null;
		}
		return offlineStreamKeyProvider.getOfflineStreamKeys(uri);
	}

    private MediaSource buildDefaultMediaSource(Uri uri) {
        return new ExtractorMediaSource.Factory(mediaDataSourceFactory)
                .createMediaSource(uri);
    }

    /**
     * Does nothing unless low latency is on. A buffer at or above the maximum jumps to near the
     * live edge when seek jumps are allowed. Otherwise speed drops to 1x at or under target+500
     * and rises to 1.2x above it, each only from the other speed. Example: target 3000, max 6000
     * ms: 7000 seeks, 4000 at 1x gives 1.2x, 2000 at 1.2x gives 1x, 3000 at 1x stays.
     */
    public void adjustPlaybackRate() {
        if(player == null) return;
        if(AMPPreSettings.getPreSettingsInstance().getLowLatencySettings().isLowLatencyTurnedOn()) {
            float targetBuffer = AMPPreSettings.getPreSettingsInstance().getLowLatencySettings().getTargetLowLatencyBuffer()+500;
            float maxBuffer = AMPPreSettings.getPreSettingsInstance().getLowLatencySettings().getMaxLowLatencyBuffer();

            long availableBuffer = getAvailableBuffer();
            if (availableBuffer >= maxBuffer && AMPPreSettings.getPreSettingsInstance().getLowLatencySettings().allowSeekJumps()) {
                seekToClosestPositionToEdge();
            } else {
                PlaybackParameters currentPlaybackParameters = player.getPlaybackParameters();

                if (availableBuffer <= targetBuffer && currentPlaybackParameters.speed > 1.0f) {
                    Log.d(TAG, "buffer Available: " + availableBuffer + ", playback speed 1X");
                    player.setPlaybackParameters(new PlaybackParameters(1.0f, 1.0f));
                } else if ((availableBuffer > targetBuffer) && (currentPlaybackParameters.speed == 1.0f)) {
                    Log.d(TAG, "buffer Available: " + availableBuffer + ", playback speed 1.2X");
                    player.setPlaybackParameters(new PlaybackParameters(1.2f, 1.0f));
                }
            }
        }
    }

	public void seekToClosestPositionToEdge() {
		if (player == null) return;
		// Example: a 60000 ms duration with a 3000 ms target seeks to 57000 ms, leaving the target
		// buffer behind the live edge.
		int targetBuffer = (int) AMPPreSettings.getPreSettingsInstance().getLowLatencySettings().getTargetLowLatencyBuffer();
		long seekPosition = player.getDuration() - targetBuffer;
		Log.d(TAG, "current position too far from the live edge, scrubbing to position " + seekPosition);
		player.seekTo(seekPosition);
	}

	/**
	 * Milliseconds buffered ahead of the playhead; 0 without a player.
	 */
	private long getAvailableBuffer() {
        if(player != null)
            return player.getBufferedPosition() - player.getCurrentPosition();
        else
            return 0;
    }

    /**
     * Stored so onPlayerCreated can attach it to every later player, and applied at once to the
     * current player.
     */
    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
        if (player != null) {
            player.setVideoSurfaceHolder(surfaceHolder);
        }
    }

    public SurfaceHolder getSurfaceHolder() {
        return surfaceHolder;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        if (player != null) {
            player.setVideoSurface(surface);
        }
    }

		/**
		 * Unlike setSurfaceHolder, nothing is stored, so a player created later does not get this
		 * holder.
		 */
		public void setVideoSurfaceHolder(SurfaceHolder holder) {
			if(player != null) {
				player.setVideoSurfaceHolder(holder);
			}
		}

    ///// Video Listener

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
	// Used only in the log line; a zero height gives a ratio of 1. Example: 1280x720 with square
	// pixels gives about 1.78. videoSizeEvents must be set first, because it is called without a
	// null check.
	float aspectRatio = height == 0 ? 1 : (width * pixelWidthHeightRatio) / height;

	videoSizeEvents.videoSizeChanged(width, height);
	LogManager.log(TAG, "onVideoSizeChanged() " + width + "x" + height + " / Aspect ratio: " + aspectRatio);
    }

    @Override
    public void onRenderedFirstFrame() {
			LogManager.log(TAG, "onRenderedFirstFrame()");
    }

    //// End of Video Listener

    // Controls Helper

    public void setVideoPlayerContainer(VideoPlayerContainer videoPlayerContainer) {
        this.videoPlayerContainer = videoPlayerContainer;
    }

    public void setVideoSizeEvents(VideoPlayerViewExo.VideoStatsEvents videoSizeEvents) {
	this.videoSizeEvents = videoSizeEvents;
    }

	/**
	 * Returns 0 without a player or video format. A bitrate of -1 on the format means none is
	 * given, and the value is then looked up by width.
	 */
	public long getCurrentBitrate() {
		if(player == null) {
			return 0;
		}
		Format videoFormat = player.getVideoFormat();
		if(videoFormat == null) return 0;
		int bitrate = videoFormat.bitrate;

		if(bitrate != -1) {
			return videoFormat.bitrate;
		}

		// No bitrate on the format: look it up by matching the video width
		return getBitrateBySearching();
	}

	/**
	 * Returns the bitrate of the first format in the video renderer's first group whose width
	 * matches the playing format, or 0 if none matches. It is reached only with a player, and
	 * player and selector are created and released together.
	 */
	private long getBitrateBySearching() {
		MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
		if(mappedTrackInfo == null) {
			return 0;
		}
		int videoTrackIdx = 0;

		TrackGroup trackGroup = mappedTrackInfo.getTrackGroups(videoTrackIdx).get(0);

		for(int i=0; i < trackGroup.length; i++) {
			Format format = trackGroup.getFormat(i);
			if(format.width == player.getVideoFormat().width) {
				return format.bitrate;
			}
		}

		return 0;
	}

    public float getFrameRate() {
	if(player == null || player.getVideoFormat() == null) return 0.0f;
	return player.getVideoFormat().frameRate;
    }

    public long getCurrentPositionMillis() {
	if(player == null) return 0;
	return player.getCurrentPosition();
    }

    /**
     * Rounded to the nearest second through millisToSeconds.
     */
    public int getCurrentPositionSeconds() {
	if(player == null) return 0;
	return millisToSeconds(getCurrentPositionMillis());
    }

    /**
     * An unknown duration, such as before the timeline is known, is reported as 0.
     */
    public long getDurationMillis() {
	if(player == null) return 0;
	long duration = player.getDuration();
	return (duration == C.TIME_UNSET ? 0 : duration);
    }

    public int getDurationSeconds() {
	return millisToSeconds(getDurationMillis());
    }

  private int millisToSeconds(long millis) {
    return millis == 0 ? 0 : roundToNearestSecond(millis);
  }

  /**
   * Adds half a second before integer division: 1499 ms gives 1 and 1500 ms gives 2.
   */
  private int roundToNearestSecond(long millis) {
    return (int)((millis + 500) / 1000);
  }

    /**
     * With no player the state is reported as ended.
     */
    public int getPlaybackState() {
	return (player == null ? Player.STATE_ENDED : player.getPlaybackState());
    }

  public boolean getPlayWhenReady() {
      boolean playWhenReady = false;
      if(player != null) {
          playWhenReady = player.getPlayWhenReady();
      }
      return playWhenReady;
  }

  /**
   * Reads the stored source, so it reports the last prepared content even while the player is
   * released.
   */
  public boolean isLive() {
      return mediaSource == null ? false : mediaSource.isLive();
  }

    /**
     * Stored so onPlayerCreated adds it to every later player, and added at once to the current
     * one.
     */
    public void setTextRendererOutput(TextOutput textRendererOutput) {
	this.textRendererOutput = textRendererOutput;
	if (player == null) return;
	player.addTextOutput(textRendererOutput);
    }

    /**
     * Clears the stored output so later players get none, and adds the given no-op output to the
     * current player.
     */
    public void clearTextOutput(TextOutput noOpOutput) {
	this.textRendererOutput = null;
	if (player == null) return;
	player.addTextOutput(noOpOutput);
    }

    /**
     * Only sets the flag; the override is applied by checkAddSubtitles on ready or prepare, and
     * only when no sideloaded captions are stored.
     */
    public void enableCloseCaptions() {
	this.closeCaptionsEnabled = true;
    }

    @SuppressWarnings("unused")
    private void doEnableCloseCaptions() {
	if(!validateIndexes()) return;
	TrackGroupArray allSelectedTracks = trackSelector.getCurrentMappedTrackInfo().getTrackGroups(DATA_TRACK_INDEX);
	DefaultTrackSelector.SelectionOverride override = new DefaultTrackSelector.SelectionOverride(trackIndex, formatIndex);
	trackSelector.setParameters(trackSelector.buildUponParameters().setSelectionOverride(DATA_TRACK_INDEX, allSelectedTracks, override).build());
	LogManager.log(TAG,"Enabled Close Captions, track " + trackIndex + ", format " + formatIndex);
    }

    /**
     * Passes only when a selector and track info exist and trackIndex and formatIndex both fall
     * inside the data renderer's groups. Example: with 2 groups, trackIndex 2 fails.
     */
    private boolean validateIndexes() {
	if(trackSelector == null) return false;
	MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
	if(mappedTrackInfo == null) return false;
	TrackGroupArray allSelectedTracks = mappedTrackInfo.getTrackGroups(DATA_TRACK_INDEX);
	if(allSelectedTracks == null) return false;
	if(trackIndex < 0 || trackIndex >= allSelectedTracks.length) return false;
	TrackGroup tracks = allSelectedTracks.get(trackIndex);
	if(tracks == null) return false;
	if(formatIndex < 0 || formatIndex >= tracks.length) return false;
	return true;
    }

    /**
     * Keys are (group, format) pairs in group then format order, matching the indexes
     * setTrackIndexes expects. The map is empty without a selector or track info.
     */
    public Map<Pair<Integer, Integer>, String> getDataTracks() {
	Map<Pair<Integer, Integer>, String> output = new LinkedHashMap<Pair<Integer, Integer>, String>();
	if(trackSelector == null) return output;
	MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
	if(mappedTrackInfo == null) return output;
	TrackGroupArray allSelectedTracks = mappedTrackInfo.getTrackGroups(DATA_TRACK_INDEX);
	if(allSelectedTracks.length <= 0) return output;
	for(int i=0; i < allSelectedTracks.length; i++) {
	    TrackGroup tracks = allSelectedTracks.get(i);
	    for(int j=0; j < tracks.length; j++) {
		Format format = tracks.getFormat(j);
		String trackName = TrackNameBuilder.buildTrackName(format);
		output.put(new Pair<Integer, Integer>(i, j), trackName );
	    }
	}
	return output;
    }

    /**
     * Each setter applies the override at once. Setting track and format separately applies twice,
     * and the middle pair is skipped if out of range; setTrackIndexes sets both first.
     */
    public void setTrackIndex(int tIndex) {
	this.trackIndex = tIndex;
	doEnableCloseCaptions();
    }

    public void setFormatIndex(int fIndex) {
	this.formatIndex = fIndex;
	doEnableCloseCaptions();
    }

    public void setTrackIndexes(int tIndex, int fIndex) {
	this.trackIndex = tIndex;
	this.formatIndex = fIndex;
	doEnableCloseCaptions();
    }


    /**
     * Only stores the array; it is merged into the source the next time checkAddSubtitles runs.
     */
    public void sideloadCaptions(SideloadedCaptionsData[] captionsMap) {
		this.sideloadedCaptionsArray = captionsMap;
	}

    /**
     * Use to load external captions/subtitles in EXO2
     * You can either pass .vtt uri, or an HLS wrapper resource
     * @param captionsData - captions data to side load
     */
    public void loadExternalVTTResources(SideloadedCaptionsData... captionsData) {
        // The array is stored for later prepares; if a source already exists it is also merged
        // into the stored source at once.
        this.sideloadedCaptionsArray = captionsData;
        if (mediaSource == null) {
            return;
        }
        sideloadVtts();
    }
    /**
     * use to load external captions/subtitles in EXO2
     * @param sld data
     */
    public void loadExternalVTTResource(SideloadedCaptionsData sld) {
        // Stored for later prepares; it is used only when no caption array is stored, because
        // checkAddSubtitles checks the array first.
        this.sideloadedCaptionsData = sld;
        if (mediaSource == null) {
            return;
        }
        sideloadVtt();
    }

    /**
     * Sets the static forceVtt flag on DefaultHlsPlaylistTracker, which every tracker reads. Slot
     * 0 holds the main source and each caption takes slot i+1; two captions give a three-source
     * MergingMediaSource.
     */
    private void sideloadVtts() {
        DefaultHlsPlaylistTracker.forceVtt = true;
        MediaSource[] mediaSources = new MediaSource[this.sideloadedCaptionsArray.length + 1];
        mediaSources[0] = mediaSource;
        for (int i = 0; i < this.sideloadedCaptionsArray.length; i++) {
            SideloadedCaptionsData captionsData = this.sideloadedCaptionsArray[i];
            MediaSource captionsMediaSource = getSubtitleSource(captionsData, Uri.parse(captionsData.getUrl()));
            mediaSources[i + 1] = captionsMediaSource;
        }
        mediaSource = new MergingMediaSource(mediaSources);
    }

    /**
     * An HLS MIME type is loaded as an HLS playlist; any other MIME type becomes a single text
     * sample.
     */
    private MediaSource getSubtitleSource(SideloadedCaptionsData captionsData, Uri captionUri) {
        if ("application/x-mpegURL".equals(captionsData.getMimeType())) {
            return buildCaptionsMediaSource(captionUri);
        } else {
            return buildSideloadedCaptionsMediaSource(captionsData, captionUri);
        }
    }

    private void sideloadVtt() {
        Uri captionUri = Uri.parse(sideloadedCaptionsData.getUrl());
        MediaSource captionsMediaSource = buildSideloadedCaptionsMediaSource(sideloadedCaptionsData, captionUri);
        mediaSource = new MergingMediaSource(mediaSource, captionsMediaSource);
    }

    /**
     * The caption file is one sample with unknown duration, typed by a Format built from the
     * caption data.
     */
    private MediaSource buildSideloadedCaptionsMediaSource(SideloadedCaptionsData captionsData, Uri captionUri) {
        Format subtitleFormat = getFormat(captionsData);
        if (mediaDataSourceFactory == null) {
            mediaDataSourceFactory = buildDataSourceFactory(false);
        }
        return new SingleSampleMediaSource.Factory(mediaDataSourceFactory)
                .createMediaSource(captionUri, subtitleFormat, C.TIME_UNSET);
    }

    /**
     * HLS caption sources get the same adaptive event listener as the main sources.
     */
    private MediaSource buildCaptionsMediaSource(Uri captionUri) {
        MediaSource mediaSource = buildHLSMediaSource(captionUri);
        addMediaSourceEventListener(mediaSource, mainHandler, adaptiveMediaSourceEventListener);
        return mediaSource;
    }

    /**
     * The language identifier is used as the format id, and the language name as its language,
     * with the default selection flag set.
     */
    private Format getFormat(SideloadedCaptionsData captionsData) {
        return Format.createTextSampleFormat(captionsData.getLanguageIdentifier(),
                captionsData.getMimeType(),
                C.SELECTION_FLAG_DEFAULT, captionsData.getLanguageName());
    }

    /**
     * All three delegate to MuteHelper with the current player, which may be null when no player
     * exists.
     */
    @Override
    public void mute() {
	MuteHelper.mute(player);
    }

    @Override
    public void unmute() {
	MuteHelper.unmute(player);
    }

    @Override
    public void setVolume(float volume) {
        MuteHelper.trySetVolume(player, volume);
    }

    /**
     * The index is stored even when no selector exists; if audio groups exist, it is applied as
     * the group index with that group's first track.
     */
    public void selectAudioTrack(int index) {
	currentAudioTrackIndex = index;
	if (trackSelector == null) return;
	TrackGroupArray audios = getAudioTrackArray();
	if(audios == null || audios.length <= 0) return;
  trackSelector.setParameters(trackSelector.buildUponParameters().setSelectionOverride(AUDIO_TRACK_INDEX, audios, getOverride(index)).build());
    }

    /**
     * Returns the audio renderer's track groups, or null when no track info is available.
     */
    public TrackGroupArray getAudioTrackArray() {
	if(trackSelector == null) return null;
	MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
	if(mappedTrackInfo == null) return null;
	return mappedTrackInfo.getTrackGroups(AUDIO_TRACK_INDEX);
    }

    /**
     * Returns the video renderer's track groups, or null when no track info is available.
     */
    public TrackGroupArray getVideoTrackArray() {
	if(trackSelector == null) return null;
	MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
	if(mappedTrackInfo == null) return null;
	return mappedTrackInfo.getTrackGroups(VIDEO_TRACK_INDEX);
    }

    /**
     * index is the group index, and the override picks that group's first track.
     */
    private DefaultTrackSelector.SelectionOverride getOverride(int index) {
	DefaultTrackSelector.SelectionOverride override = new DefaultTrackSelector.SelectionOverride(index, 0);
	return override;
    }

    public int getCurrentAudioTrackIndex() {
	return currentAudioTrackIndex;
    }

  /**
   * Counts formats in the video renderer's first group only; 0 without track info.
   */
  public int getBitratesCount() {
      TrackGroup trackGroup = getTrackGroup(VIDEO_TRACK_INDEX);
      return trackGroup == null ? 0 : trackGroup.length;
  }

  /**
   * Indexes the first video group; an index outside it is not checked here.
   */
  public int getBitrateByIndex(int attemptIndex) {
    TrackGroup trackGroup = getTrackGroup(VIDEO_TRACK_INDEX);
    return trackGroup == null ? 0 : trackGroup.getFormat(attemptIndex).bitrate;
  }

  /**
   * Re-enables the video renderer and overrides group 0, which is VIDEO_TRACK_INDEX, to track
   * attemptIndex. Out-of-range indexes and missing track info leave the parameters unchanged.
   */
  public void setBitrateIndexForPlay(int attemptIndex) {
    if (trackSelector == null) return;
    MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
    if (mappedTrackInfo != null) {
      TrackGroupArray trackGroupArray = mappedTrackInfo.getTrackGroups(VIDEO_TRACK_INDEX);
      // Only an index of a format in the first group passes this check.
      if (trackGroupArray.length > 0 && attemptIndex >= 0 && attemptIndex < trackGroupArray.get(0).length) {
        DefaultTrackSelector.ParametersBuilder builder = trackSelector.buildUponParameters().setRendererDisabled(VIDEO_TRACK_INDEX, false);
      	DefaultTrackSelector.SelectionOverride override = new DefaultTrackSelector.SelectionOverride(VIDEO_TRACK_INDEX,attemptIndex);
        trackSelector.setParameters(builder.setSelectionOverride(VIDEO_TRACK_INDEX, trackGroupArray, override).build());
          LogManager.log(TAG, "setBitrateIndexForPlay " + attemptIndex);
      }

    }
  }

    //get track index from override bitrate
    public int getSelectionOverride() {
        // Returns the first track of the video override, or -1 without a selector, track info or
        // override.
        if (trackSelector == null) return -1;
        int index = -1;
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {

            TrackGroupArray audios = mappedTrackInfo.getTrackGroups(VIDEO_TRACK_INDEX);

            DefaultTrackSelector.SelectionOverride selectionOverride =
                    trackSelector.getParameters().getSelectionOverride(
                            VIDEO_TRACK_INDEX, audios);

            if(selectionOverride != null) {
                int[] selectionArr = selectionOverride.tracks;
                index = selectionArr[0];
            }

        }
        return index;
    }


  /**
   * Returns the first index with the exact bitrate. No match, or no video group, also returns 0,
   * the same as a match at index 0.
   */
  public int getIndexByBitRate(int targetBitRate){
   TrackGroup trackGroup = getTrackGroup(VIDEO_TRACK_INDEX);
   if (trackGroup == null) return 0;
    for(int i = 0;i < trackGroup.length; i++){
        int bitRate = trackGroup.getFormat(i).bitrate;
          if(bitRate == targetBitRate){
            return i;
          }
    }
    return 0;
  }

  /**
   * Maps each format index of the first video group to its bitrate, which can be -1 when the
   * format gives none.
   */
  public HashMap<Integer,Integer> getAvalialeBitrtaes(){
      HashMap<Integer,Integer> map = new HashMap<>();
      TrackGroup trackGroup = getTrackGroup(VIDEO_TRACK_INDEX);
      if (trackGroup == null) return map;
      for (int i = 0; i < trackGroup.length; i++) {
          Format format = trackGroup.getFormat(i);
          map.put(i , format.bitrate);
      }
      return map;
  }


    /**
     * Returns null without a track selector, track info or groups. Otherwise it is the first group
     * of the given renderer.
     */
    private TrackGroup getTrackGroup(int index){
      if(trackSelector == null) return null;
      MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
      if(mappedTrackInfo == null) return null;
      TrackGroupArray bitrates = mappedTrackInfo.getTrackGroups(index);
      if(bitrates.length == 0) return null;
      return bitrates.get(0);
  }

    /**
     * One level per format of the first video group, in group order, so a list position is an
     * index for setQualityLevel.
     */
    public List<QualityLevel> getQualityLevels() {
	List<QualityLevel> levels = new ArrayList<QualityLevel>();

	TrackGroup tracks = getTrackGroup(VIDEO_TRACK_INDEX);

	if(tracks == null) return levels;

	for(int j=0; j < tracks.length; j++) {
	    Format format = tracks.getFormat(j);
	    QualityLevel level = new QualityLevel(format.bitrate, format.width, format.height);
	    levels.add(level);
	}

	return levels;
    }

  /**
   * setContext must run before onCreate, because onCreate builds the data source factory from the
   * stored context.
   */
  public ExoWrapper(Context context) {

    this.setContext(context);
    onCreate(null);

  }

    /**
     * An index other than -1 is remembered for setIsOnResume and forced through
     * setBitrateIndexForPlay. -1 removes the video overrides so adaptive selection takes over, and
     * leaves the remembered index as it is.
     */
    public void setQualityLevel(int index) {

            if (index != -1) {
                selectedQualityLevel = index;
                setBitrateIndexForPlay(index);
            } else {
                if (trackSelector != null) trackSelector.setParameters(trackSelector.buildUponParameters().clearSelectionOverrides(VIDEO_TRACK_INDEX).build());
            }

    }

    /**
     * One object takes all four listener roles. exoPlayerEventListener is attached in
     * onPlayerCreated and adaptiveMediaSourceEventListener on each built source, so it must be set
     * before initializePlayer to reach them.
     */
    public void setVideoPlayerAsErrorListener(VideoPlayerViewExo eventListener) {
        exoPlayerEventListener = eventListener;
        adaptiveMediaSourceEventListener = eventListener;
        extractorMediaSourceEventListener = eventListener;
        defaultDrmSessionManagerEventListener = eventListener;

    }

    /**
     * Run by releasePlayer, so a listener must be set again before the next player is created.
     */
    public void nullifyErrorEventListeners() {
        setVideoPlayerAsErrorListener(null);
    }


   public void setMetadataListener(MetadataOutput metadataRenderer) {
      this.metadaRenderer = metadataRenderer;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Negative starts are clamped to 0 and converted to milliseconds as the resume position in
     * window 0. Example: 12 gives 12000 ms.
     */
    public void play(MediaResource mediaResource, int startSeconds) {
        if (startSeconds < 0) {
            startSeconds = 0;
        }
        setMediaResource(mediaResource);
        resumeWindow = 0;
        resumePosition = startSeconds * 1000;
        initializePlayer();
        checkAddSubtitles();
        LogManager.log(TAG, "Using MODE_EXO2 v2.9.6 to play " + mediaResource.getMimeType());
    }

    /**
     * Passes -1, which play clamps to a start at 0 ms.
     */
    public void play(MediaResource mediaResource) {
        play(mediaResource, -1);
    }

    public void setMediaResource(MediaResource mediaResource) {
        this.mediaResource = mediaResource;
    }

    /**
     * Converts whole seconds to milliseconds; no player means no seek.
     */
    public void seekToSeconds(int seconds) {
        seekToMillis(seconds * 1000);
    }

    public void seekToMillis(long milliseconds) {
        if (player != null) {
            player.seekTo(milliseconds);
        }
    }

    public void seekToDefaultPosition() {
        if (player != null) {
            player.seekToDefaultPosition();
        }
    }

    /**
     * pause and resume only toggle play-when-ready and do nothing without a player.
     */
    public void pause() {
        setPlayWhenReady(false);
    }

    public void resume() {
        setPlayWhenReady(true);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (player != null) {
            player.setPlayWhenReady(playWhenReady);
        }
    }

    /**
     * Releases the player and keeps its position, so a later initializePlayer resumes there.
     */
    public void stop() {
        releasePlayer();
    }

    public int getBufferedPercentage() {
        if (player == null) return 0;
        return player.getBufferedPercentage();
    }


    public void onDestroy() {
        releasePlayer();
    }

    /**
     * Creates and prepares a player only when none exists; with a player present nothing is
     * prepared again.
     */
    public void checkInitializePlayer() {
        if (player == null) initializePlayer();
    }

    /**
     * The action is set to VIEW in every case. URL, DRM and extension extras are added only when a
     * resource is set; without one the Intent has no data and initializePlayer stops before
     * building a source.
     */
    private Intent getIntent() {
        Intent intent = new Intent();
        intent.setAction(ACTION_VIEW);
        if (mediaResource != null) {
            intent.setData(Uri.parse(mediaResource.getUrl()));
            addDrmToIntent(intent);
            addExtensionToIntent(intent);
        }
        return intent;
    }

    private void addExtensionToIntent(Intent intent) {
        // The override is stored even when null; buildMediaSource then falls back to
        // checkMissingExtension and type inference.
        String extensionOverride = mediaResource.getExtensionOverride();
        intent.putExtra(EXTENSION_EXTRA, extensionOverride);
    }

    /**
     * Adds the lower-cased scheme, which Util.getDrmUuid resolves later. The license URL and
     * headers are added only when the resource has a key for that scheme.
     */
    private void addDrmToIntent(Intent intent) {
        DrmScheme drmScheme = mediaResource.getSelectedScheme();
        if (drmScheme == null) return;
        intent.putExtra(DRM_SCHEME_EXTRA, drmScheme.toString().toLowerCase());
        DRMKey drmKey = mediaResource.getDRMKey(drmScheme);
        if (drmKey == null) return;
        intent.putExtra(DRM_LICENSE_URL_EXTRA, drmKey.getLicenseURL());
        String[] headers = createHttpHeaders();
        if (headers != null) {
            intent.putExtra(DRM_KEY_REQUEST_PROPERTIES_EXTRA, headers);
        }
    }

    /**
     * Flattens the pre-settings headers into name, value pairs in map iteration order; {A: 1, B:
     * 2} gives [A, 1, B, 2]. An empty map gives an empty array, and a null map gives null.
     */
    private String[] createHttpHeaders() {
        HashMap<String, String> headers = AMPPreSettings.getPreSettingsInstance()
                .getHttpHeaders();
        if (headers == null) return null;
        String[] httpHeadersArray = new String[headers.size() * 2];
        Set<Map.Entry<String, String>> entrySet = headers.entrySet();
        int i = 0;
        for (Map.Entry<String, String> entry : entrySet) {
            httpHeadersArray[i] = entry.getKey();
            httpHeadersArray[i + 1] = entry.getValue();
            i += 2;
        }
        return httpHeadersArray;
    }

    /**
     * Builds a new R each time, so unknown ids give an empty string.
     */
    private String getString(int id) {
        R r = new R();
        return r.getResource(id);
    }

    /**
     * At most one caption mode applies per call, in this order: caption array, then single
     * caption, then the embedded caption override.
     */
    private void checkAddSubtitles() {
        if (sideloadedCaptionsArray != null) {
            sideloadVtts();
        } else if (sideloadedCaptionsData != null) {
            sideloadVtt();
        } else if (closeCaptionsEnabled) {
            doEnableCloseCaptions();
        }
    }

    /**
     * Given to every DRM session manager built here; all callbacks are empty.
     */
    private DefaultDrmSessionEventListener noOpDRMListener = new DefaultDrmSessionEventListener() {
        @Override
        public void onDrmKeysLoaded() {

        }

        @Override
        public void onDrmSessionManagerError(Exception error) {

        }

        @Override
        public void onDrmKeysRestored() {

        }

        @Override
        public void onDrmKeysRemoved() {

        }
    };

    /**
     * Runs on each newly created selector, so a value given to setMaxBitrate applies from the next
     * player on. Integer.MAX_VALUE, the default, leaves the cap open.
     */
    private void setDefaultMaxBitrate() {
	DefaultTrackSelector.Parameters parameters = trackSelector.getParameters();
	DefaultTrackSelector.ParametersBuilder newParametersBuilder = parameters.buildUpon();
	newParametersBuilder.setMaxVideoBitrate(maxBitrate); //The value is unlimited by default.
	DefaultTrackSelector.Parameters newParameters = newParametersBuilder.build();
	trackSelector.setParameters(newParameters);
    }

    /**
     * Sets the maximum bitrate used by the ABR algorithm when the player is created
     * @param bitrate value for the maximum bitrate to set for SimpleExoPlayer
     */
    public void setMaxBitrate(int bitrate) {
	maxBitrate = bitrate;
    }

    /**
     * Requires videoPlayerContainer to be set. Returns the container's view only when it is the
     * Exo view type, else null.
     */
    private VideoPlayerViewExo getExoWrapper2() {
	if(!videoPlayerContainer.isVideoPlayerViewAvailable()) return null;
	VideoPlayerView videoPlayerView = videoPlayerContainer.getVideoPlayer();
	if(!(videoPlayerView instanceof VideoPlayerViewExo)) return null;
	VideoPlayerViewExo exoWrapper2 = (VideoPlayerViewExo) videoPlayerView;
	return exoWrapper2;
    }

	/**
	 * Attaches everything stored in fields to the newly created player, in this order: listeners,
	 * video listener, surface holder, then the surface if one is stored. The holder is set even
	 * when null. With logging on, the analytics event logger is added too.
	 */
	private void onPlayerCreated() {
		if (eventLogger == null) {
			eventLogger = new EventLogger(trackSelector);
		}
		if (LogManager.isLogEnabled()) {
			player.addListener(new PlayerEventListener());
			player.addAnalyticsListener(eventLogger);
		} 
		player.addListener(exoPlayerEventListener);
		player.addVideoListener(this);
		player.setVideoSurfaceHolder(surfaceHolder);
		if(surface != null) {
			player.setVideoSurface(surface);
		}
		if(textRendererOutput != null) {
			player.addTextOutput(textRendererOutput);
		}
		VideoPlayerViewExo exoWrapper2 = getExoWrapper2();
		if(exoWrapper2 != null) {
			player.addListener(exoWrapper2);
		}
	}

	/**
	 * A non-empty override is kept. Otherwise a URL ending in the
	 * .ism/manifest(format=mpd-time-csf) suffix becomes "mpd", and any URL containing "m3u8"
	 * anywhere becomes "m3u8". Other URLs keep the empty override, so the type is inferred from
	 * the URI.
	 */
	private String checkMissingExtension(Uri uri, String overrideExtension) {
		if(!TextUtils.isEmpty(overrideExtension)) return overrideExtension;
		if(uri == null) return overrideExtension;
		String path = uri.toString();
		if(path.endsWith(MPD_ISM_EXTENSION)) {
			return "mpd";
		}
		if(path.contains("m3u8")) {
			return "m3u8";
		}
		return overrideExtension;
	}

    /**
     *  Use this method if you want to make sure that quality level will be set to previous
     **/
    public void setIsOnResume() {
        isOnResume = true;
    }

    /**
     * Runs on every STATE_READY. The stored quality is reapplied once, only after setIsOnResume
     * and only if a level was stored. Captions are then checked again.
     */
    private void onStateReady() {
        if (isOnResume) {
            int qualityLevel = selectedQualityLevel;
            if (qualityLevel != -1) {
                isOnResume = false;
                setQualityLevel(qualityLevel);
            }
        }
        checkAddSubtitles();
    }

	/**
	 * Reads the current window's default position, truncated to seconds, and is true when
	 * thresholdSeconds is at least that. Example: a default position of 25000 ms gives 25, so a
	 * threshold of 30 returns true.
	 */
	public boolean isAtLivePoint(long thresholdSeconds) {
			if (player == null) return false;
			Timeline.Window window = new Timeline.Window();
			Timeline currentTimeline = player.getCurrentTimeline();
			int currentWindowIndex = player.getCurrentWindowIndex();
			currentTimeline.getWindow(currentWindowIndex, window);

			long windowDefaultPositionSeconds = window.getDefaultPositionMs()/ 1000;

			return (thresholdSeconds >= windowDefaultPositionSeconds);
	}

	/**
	 * Returns the first window's start time in rounded seconds, or the unset time constant when
	 * there is no player, the timeline is empty or the start is unknown.
	 */
	public long getWindowStartTime() {
		long windowStartTimeMs = C.TIME_UNSET;
		if(player != null) {
			Timeline timeline = player.getCurrentTimeline();
			if (!timeline.isEmpty()) {
				windowStartTimeMs = timeline.getWindow(0, new Timeline.Window()).windowStartTimeMs;

				if(windowStartTimeMs != C.TIME_UNSET) {

					return millisToSeconds(windowStartTimeMs);
				}

			}
		}
		return C.TIME_UNSET;
	}

  /**
   * Converts the window position to a position within the current period by subtracting the
   * period's offset in the window. Example: 10000 ms with an offset of 2000 ms gives 8000 ms,
   * reported as 8 s. With an empty timeline the window position is used as is.
   */
  public long getCurrentPositionPeriod() {
      if(player != null){
       long position = 0;
       long currentPositionMillis = getCurrentPositionMillis();
        Timeline timeline = player.getCurrentTimeline();
        if (!timeline.isEmpty()) {
          Timeline.Period period = new Timeline.Period();
          int currentPeriod = player.getCurrentPeriodIndex();
          timeline.getPeriod(currentPeriod, period);
          long positionInWindowMs = period.getPositionInWindowMs();
          position = currentPositionMillis - positionInWindowMs;
        } else {
          position = currentPositionMillis;
        }
       return millisToSeconds(position);
      }
      else
        return C.TIME_UNSET;
  }

  private String getString(int id, String arg) {
    return "";
  }

  private void updateButtonVisibilities(){

    }

  public GLSurfaceView.Renderer getRenderer() {
    return null;
  }
}
