/*
 * A retained Cache fragment that owns one instance of each data store and hands them out through
 * getters. The stores are created in onActivityCreated, so the getters return null before that
 * first call. Because the fragment is retained, the stores survive activity recreation. onDestroy
 * calls destroy on each store that was created.
 */
package com.prilano.greenradio.util;

import android.os.Bundle;

import com.prilano.greenradio.AppActivity;
import com.prilano.greenradio.model.data.AudioStore;
import com.prilano.greenradio.model.data.ConfigStore;
import com.prilano.greenradio.model.data.CurrentTemperatureStore;
import com.prilano.greenradio.model.data.NewsStore;
import com.prilano.greenradio.model.data.TopStoriesStore;
import com.prilano.greenradio.model.data.VideoStore;
import com.prilano.library.util.Logs;

public final class Data extends Cache {

    public static final String NAME = Data.class.getSimpleName();

    private ConfigStore mConfigStore;
    private TopStoriesStore mTopStoriesStore;
    private NewsStore mNewsStore;
    private AudioStore mAudioStore;
    private VideoStore mVideoStore;
    private CurrentTemperatureStore mCurrentTemperatureStore;

    public Data() {
        super();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Logs.d(NAME + ".onDestroy()");

        if (mConfigStore != null) {
            mConfigStore.destroy();
        }

        if (mTopStoriesStore != null) {
            mTopStoriesStore.destroy();
        }

        if (mNewsStore != null) {
            mNewsStore.destroy();
        }

        if (mAudioStore != null) {
            mAudioStore.destroy();
        }

        if (mVideoStore != null) {
            mVideoStore.destroy();
        }

        if (mCurrentTemperatureStore != null) {
            mCurrentTemperatureStore.destroy();
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host activity must be an AppActivity; any other activity makes this cast throw.
        final AppActivity activity = ((AppActivity)getActivity());

        // The null checks make re-attachment of the retained fragment reuse the existing stores
        // instead of rebuilding them.
        if (mConfigStore == null) {
            mConfigStore = new ConfigStore(activity);
        }
        if (mTopStoriesStore == null) {
            mTopStoriesStore = new TopStoriesStore(activity);

        }
        if (mNewsStore == null) {
            mNewsStore = new NewsStore(activity);
        }
        if (mAudioStore == null) {
            // AudioStore is the only store built without the activity.
            mAudioStore = new AudioStore();
        }
        if (mVideoStore == null) {
            mVideoStore = new VideoStore(activity);
        }
        if (mCurrentTemperatureStore == null) {
            mCurrentTemperatureStore = new CurrentTemperatureStore(activity);
        }

        Logs.d(NAME + ".onActivityCreated()");
    }

    public ConfigStore getConfigStore() {
        return mConfigStore;
    }

    public TopStoriesStore getTopStoriesStore() {
        return mTopStoriesStore;
    }

    public NewsStore getNewsStore() {
        return mNewsStore;
    }

    public AudioStore getAudioStore() {
        return mAudioStore;
    }

    public VideoStore getVideoStore() {
        return mVideoStore;
    }

    public CurrentTemperatureStore getCurrentTemperatureStore() {
        return mCurrentTemperatureStore;
    }

    /**
     * Reports whether the config's menu is still empty. This needs onActivityCreated to have run
     * and the config store to hold a "menu" entry, or it throws.
     */
    public boolean isNewInstance() {
        return ((ConfigStore.Menu)mConfigStore.get("menu")).size() == 0;
    }
}
