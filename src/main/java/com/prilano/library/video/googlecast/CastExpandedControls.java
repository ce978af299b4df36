/*
 * Extends the Cast framework's expanded controller screen with a media route menu button, an
 * optional description text view and custom title, status and ad handling. Subclasses supply the
 * CastManager and the description layout id. onCreate builds the description view, registers this
 * activity as the UI media controller's post listener, and fills the title and description once.
 * After that, onStatusUpdated and onMetadataUpdated refresh them, and the screen closes once the
 * remote client has no media session. onDestroy detaches the listener before disposing the
 * controller.
 */
package com.prilano.library.video.googlecast;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;
import com.prilano.library.video.R;

import java.lang.reflect.Method;

public abstract class CastExpandedControls extends ExpandedControllerActivity
        implements RemoteMediaClient.Listener {

    /**
     * Null until onCreate inflates the layout from getDescriptionLayoutId(); when that id is not
     * positive it stays null, and updateDescription then changes nothing.
     */
    private TextView description;

    /**
     * Every update method and the menu setup dereference this without a null check, so it must
     * return a usable manager for the whole life of the activity.
     */
    protected abstract CastManager getCastManager();

    @Override
    public boolean
    onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The menu is inflated before the route provider is registered, because registration looks
        // up media_route_menu_item inside this menu.
        getMenuInflater().inflate(R.menu.castexpandedcontrols, menu);
        getCastManager().registerMediaRouteActionProvider(this, menu, R.id.media_route_menu_item);
        return true;
    }

    @Override
    public boolean
    onOptionsItemSelected(MenuItem item) {
        // Up navigation closes the screen; every item, home or not, is reported as handled because
        // true is returned in all cases.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void
    onStatusUpdated() {
        // Order matters: when a description view exists, updateDescription runs after updateTitle
        // and replaces the action bar title with the subtitle.
        updateTitle();
        updateDescription();
        updateStatusText();
        updateAds();

        final RemoteMediaClient remoteMediaClient
                = getCastManager().getRemoteMediaClient();

        // The update calls above tolerate a null client, so the screen can refresh one last time
        // before it closes here.
        if (remoteMediaClient == null || !remoteMediaClient.hasMediaSession()) {
            finish();
        }
    }

    @Override
    public void
    onMetadataUpdated() {
        updateTitle();
        updateDescription();
    }

    /**
     * Queue and preload changes leave this screen untouched.
     */
    @Override
    public void
    onQueueStatusUpdated() {
    }

    @Override
    public void
    onPreloadStatusUpdated() {
    }

    @Override
    public void
    onSendingRemoteMediaRequest() {
        if (getStatusTextView() != null) {
            // Shows a loading text while a request is pending; the next onStatusUpdated replaces
            // it through updateStatusText.
            getStatusTextView().setText(getString(R.string.cast_expanded_controller_loading));
        }
    }

    protected void
    updateTitle() {
        // Each guard in the chain exits silently, so the title keeps its old value when the
        // client, session, info, metadata or action bar is missing.
        if (getCastManager().getRemoteMediaClient() == null) return;
        if (getCastManager().getRemoteMediaClient().hasMediaSession()) {
            final MediaInfo mediaInfo
                    = getCastManager().getRemoteMediaClient().getMediaInfo();

            if (mediaInfo != null) {
                final MediaMetadata metaData = mediaInfo.getMetadata();

                if (metaData != null) {
                    final ActionBar actionBar = getSupportActionBar();

                    if (actionBar != null) {
                        actionBar.setTitle(metaData.getString(MediaMetadata.KEY_TITLE));
                    }
                }
            }
        }
    }

    protected void
    updateDescription() {
        final RemoteMediaClient remoteMediaClient
                = getCastManager().getRemoteMediaClient();

        if (remoteMediaClient != null && remoteMediaClient.hasMediaSession()) {
            final MediaInfo mediaInfo
                    = remoteMediaClient.getMediaInfo();

            if (mediaInfo != null) {
                final MediaMetadata metaData
                        = mediaInfo.getMetadata();

                // The action bar gets the subtitle and the description view gets the title, for
                // example subtitle "Episode 2" in the bar and title "Series" below it; both need
                // the description view to exist.
                if (description != null && metaData != null
                        && getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(metaData.getString(MediaMetadata.KEY_SUBTITLE));
                }

                if (description != null && metaData != null) {
                    description.setText(metaData.getString(MediaMetadata.KEY_TITLE));
                }
            }
        }
    }

    protected void
    updateStatusText() {
        final CastSession castSession = getCastManager().getCurrentCastSession();
        if (castSession == null) return;
        if (getStatusTextView() != null) {
            // Starts empty, so a missing device or an empty device name clears the status text
            // instead of formatting a sentence around an empty name.
            String friendlyName = "";

            if (castSession.getCastDevice() != null) {
                friendlyName = castSession.getCastDevice().getFriendlyName();
            }

            if (!TextUtils.isEmpty(friendlyName)) {
                // The framework's casting-to-device string is formatted with the friendly name,
                // for example "Living Room".
                getStatusTextView().setText((
                        getResources().getString(com.google.android.gms.cast.framework.R.string.cast_casting_to_device, friendlyName)));
            } else {
                getStatusTextView().setText("");
            }
        }
    }

    protected void
    updateAds() {
        final RemoteMediaClient remoteMediaClient = getCastManager().getRemoteMediaClient();
        final MediaStatus mediaStatus = remoteMediaClient != null ? remoteMediaClient.getMediaStatus() : null;
        final MediaInfo mediaInfo = remoteMediaClient != null ? remoteMediaClient.getMediaInfo() : null;
        // Only a non-null status that reports an ad counts; a null client or status goes to the
        // else branch, which re-enables seeking and hides the ad container.
        final boolean playingAdTextIsNeeded = mediaStatus != null && mediaStatus.isPlayingAd();

        if (playingAdTextIsNeeded) {
            if (getSeekBar() != null) {
                getSeekBar().setEnabled(false);
            }
            if (getAdContainer() != null) {
                getAdContainer().setVisibility(View.VISIBLE);
            }
        } else {
            if (getSeekBar() != null) {
                getSeekBar().setEnabled(true);
            }
            if (getAdContainer() != null) {
                getAdContainer().setVisibility(View.GONE);
            }
        }
    }

    private int
    getThemeId() {
        try {
            final Method getThemeResId = CastExpandedControls.class.getMethod("getThemeResId");
            getThemeResId.setAccessible(true);
            return (Integer) getThemeResId.invoke(this);
        } catch (final Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }

    @Override
    protected void
    onCreate(Bundle bundle) {
        // finish() is deferred until after the try, so that both caught exception types lead to a
        // single exit point.
        boolean finish = false;

        try {
            super.onCreate(bundle);

            // A value of 0 or below means no description view, and then the post listener is not
            // registered in this method.
            if (getDescriptionLayoutId() > 0) {
                final View view
                        = getLayoutInflater().inflate(getDescriptionLayoutId(), getRootView(), false);

                if (!(view instanceof TextView)) {
                    // Caught at the end of onCreate, where it closes the activity.
                    throw new IllegalArgumentException("getDescriptionLayoutId() :: Layout id is not 'TextView'");
                }

                description = (TextView) view;

                if (getRootView() != null) {
                    getRootView().addView(description);
                }

                if (getUIMediaController() != null) {
                    // After this, the listener methods of this class are called once the UI media
                    // controller has handled each remote client event.
                    getUIMediaController().setPostRemoteMediaClientListener(this);
                }
            }

            if (getBackgroundImage() != null) {
                // FIT_CENTER scales the artwork to fit inside the view while keeping its aspect
                // ratio.
                getBackgroundImage().setScaleType(ImageView.ScaleType.FIT_CENTER);
            }

            updateTitle();
            updateDescription();

            for (int i = 0; i < getButtonSlotCount(); i++) {
                // Only the first mute toggle slot gets the light icon; break stops the search
                // there.
                if (getButtonTypeAt(i) == R.id.cast_button_type_mute_toggle) {
                    final ImageView button
                            = getButtonImageViewAt(i);

                    button.setImageResource(R.drawable.cast_button_mute_toggle_light);
                    break;
                }
            }
        } catch (final IllegalArgumentException | IllegalStateException exception) {
            finish = true;
        }

        if (finish) finish();
    }

    @Override
    protected void
    onDestroy() {
        if (getUIMediaController() != null) {
            // The listener is cleared before dispose so that the controller no longer calls into a
            // destroyed activity.
            getUIMediaController().setPostRemoteMediaClientListener(null);
            getUIMediaController().dispose();
        }
        super.onDestroy();
    }

    /**
     * This lookup and the ones below return null when the id is absent or the view has another
     * type, so every caller must null-check.
     */
    protected Toolbar
    getToolbar() {
        final View view = findViewById(R.id.toolbar);
        return view instanceof Toolbar ? (Toolbar) view : null;
    }

    protected ViewGroup
    getRootView() {
        final View view = findViewById(R.id.expanded_controller_layout);
        return view instanceof ViewGroup ? (ViewGroup) view : null;
    }

    protected ImageView
    getBackgroundImage() {
        final View view = findViewById(R.id.background_image_view);
        return view instanceof ImageView ? (ImageView) view : null;
    }

    protected TextView
    getCurrentTime() {
        final View view = findViewById(R.id.start_text);
        return view instanceof TextView ? (TextView) view : null;
    }

    protected TextView
    getDuration() {
        final View view = findViewById(R.id.end_text);
        return view instanceof TextView ? (TextView) view : null;
    }

    protected ViewGroup
    getAdContainer() {
        // Uses the Cast framework's own resource id instead of this library's R.
        final View view = findViewById(com.google.android.gms.cast.framework.R.id.ad_container);
        return view instanceof ViewGroup ? (ViewGroup) view : null;
    }

    /**
     * Must return a layout whose root is a TextView, or 0 or below to skip it; any other layout
     * makes onCreate close the screen.
     */
    protected abstract int
    getDescriptionLayoutId() throws IllegalArgumentException;
}
