/*
 * Lists the posts of one audio-store entry, chosen by the CACHE_INDEX argument. Rows use
 * OnDemandAudioFragment's row layout and ViewHolder. Each row shows pause when the audio service
 * is playing that post and the play drawable otherwise. Taps go to the host activity through
 * OnAudioClickListener. Playback events from the activity rebind all rows, and an ad requested
 * under "traffic" fills the top container.
 */
package com.prilano.greenradio.controller;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilano.advertising.AdvertisingManager;
import com.prilano.advertising.feed.v1.Ad;
import com.prilano.greenradio.AppActivity;
import com.prilano.greenradio.R;
import com.prilano.greenradio.model.data.AudioInfo;
import com.prilano.greenradio.model.data.AudioModel;
import com.prilano.greenradio.model.data.ConfigStore;
import com.prilano.greenradio.util.CommonUtility;
import com.prilano.greenradio.util.DataInfo;
import com.prilano.greenradio.util.FontSizeUtility;
import com.prilano.greenradio.view.ProximaNovaTextView;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.Dispatchers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OnDemandShowFragment extends Fragment {
    public static final String NAME = OnDemandShowFragment.class.getSimpleName();
    /**
     * Argument key for the entry's index in the audio store. onCreateView reads it and expects
     * arguments to be present.
     */
    public static final String CACHE_INDEX = "cache_index";
    public static final int INVALID = -1;

    private int mCacheIndex;
    private AppActivity mActivity;
    private RecyclerView mRecyclerView;
    private AudioInfo[] mData;
    private RecyclerAdapter mAdapter;
    private Drawable mSpeakerOffDrawable;
    public OnAudioClickListener listener;
    private ViewGroup adViewContainer;
    private ProximaNovaTextView latestReports;
    private Ad ad;

    public class RecyclerAdapter extends RecyclerView.Adapter<OnDemandAudioFragment.ViewHolder> {

        private OnDemandShowFragment mFragment;
        private AudioInfo[] mData;
        private Drawable mSpeakerOffDrawable;

        public RecyclerAdapter(OnDemandShowFragment fragment, AudioInfo[] data) {
            mFragment = fragment;
            mData = data;
            // The drawable is copied at construction time, so the fragment must load it
            // (onActivityCreated does so first) before creating the adapter.
            mSpeakerOffDrawable = fragment.mSpeakerOffDrawable;
        }

        @Override
        public OnDemandAudioFragment.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            OnDemandAudioFragment.ViewHolder holder = new OnDemandAudioFragment.ViewHolder(LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.on_demand_audio_fragment_cell, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(OnDemandAudioFragment.ViewHolder holder, int position) {
            final AudioInfo model = mData[position];
            holder.text.setText(model.post_title);
            FontSizeUtility.INSTANCE.setFormattedTextView(holder.text.getContext(),holder.text,false);
            if(FontSizeUtility.INSTANCE.isFontSizeLargeOrMoreThanLarge(holder.text.getContext()))
                holder.text.setMaxLines(3);
            else
                holder.text.setMaxLines(2);
            // info stays null unless the service exists and is playing, so the first check below
            // fails whenever nothing plays.
            DataInfo info = null;
            if (mFragment.mActivity.getAudioService() != null && mFragment.mActivity.getAudioService().isPlaying()) {
                info = mFragment.mActivity.getAudioService().getDataInfo();
            }
            // Pause on an exact title-and-url match. The next branch also gives pause on a title
            // match alone. For example, playing "A" at u1 with a row "A" at u2 fails here but
            // passes there.
            if (info != null && info.getText().equals(model.post_title) && info.getUrl().equals(model.url)) {
                holder.icon.setImageResource(R.drawable.radio_pause);
            } else if (mFragment.mActivity.getAudioService() != null && mFragment.mActivity.getAudioService().isPlaying() &&
                    mFragment.mActivity.getAudioService().getDataInfo().getText().equals(model.post_title)) {
                holder.icon.setImageResource(R.drawable.radio_pause);
            } else {
                // Every idle row shares the one play drawable loaded by the fragment.
                holder.icon.setImageDrawable(mSpeakerOffDrawable);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The position is read at click time, so it reflects moves since binding.
                        // RecyclerView gives NO_POSITION (-1) while the row is not laid out.
                        listener.onAudioClick(holder.getAdapterPosition(), model);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mData.length;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.on_demand_audio_fragment, container, false);
        adViewContainer = view.findViewById(R.id.adViewContainer);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        latestReports = view.findViewById(R.id.text_latest_reports);
        Bundle bundle = getArguments();
        mCacheIndex = bundle.getInt(CACHE_INDEX);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mActivity = (AppActivity)getActivity();
        mSpeakerOffDrawable = mActivity.getResources().getDrawable(R.drawable.radio_play);
        ConfigStore configStore = mActivity.getData().getConfigStore();
        // An index outside the store falls back to an empty array. With three entries, index 2
        // shows that entry's posts, while 3 or -1 show an empty list.
        mData = mCacheIndex > INVALID && mCacheIndex < configStore.getAudioStore().size() ? configStore.getAudioStore().get(mCacheIndex).posts : new AudioInfo[] {};

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // The adapter keeps this array reference, not a copy.
        mAdapter = new RecyclerAdapter(this, mData);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);
        Typeface tf = Typeface.createFromAsset(mActivity.getAssets(),"ProximaNova-Bold-Extra.otf");
        latestReports.setTypeface(tf);
        try {
            Object ad = AdvertisingManager.INSTANCE.getAd("traffic", new Continuation<Ad>() {
                @Override
                public CoroutineContext getContext() {
                    return Dispatchers.getIO();
                }

                // A feed refresh suspends getAd, and its ad then comes here.
                @Override
                public void resumeWith(Object o) {
                    if (o instanceof Ad) {
                        // resumeWith may run on the IO dispatcher named by getContext, so showing
                        // the ad is posted to the container's UI thread.
                        adViewContainer.post(() -> CommonUtility.showStandardOrNativeAd((Ad) o, adViewContainer, null));
                    }
                }
            });
            // The instanceof check skips Kotlin's suspension marker, which getAd returns when the
            // ad will arrive through resumeWith.
            if (ad instanceof Ad) {
                CommonUtility.showStandardOrNativeAd((Ad) ad, adViewContainer, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registered after mAdapter is created, since both event handlers rebind through it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register in onActivityCreated.
        EventBus.getDefault().unregister(this);
        if(ad!=null)
            adViewContainer.removeAllViews();
    }

    /**
     * Pauses whatever is playing, using the service's current DataInfo. The list itself is not
     * changed.
     */
    public void refresh() {
        if (mActivity.getAudioService() != null && mActivity.getAudioService().isPlaying()) {
            mActivity.getAudioService().pause(mActivity.getAudioService().getDataInfo());
        }
    }

    /**
     * Rebinding all rows recomputes each play or pause icon from the current playback state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(AppActivity.AudioPlayEvent event) {
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(AppActivity.AudioPauseEvent event) {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the first post whose title equals the DataInfo text, with no url check, and INVALID
     * when none does.
     */
    private int getPostIndexFromDataInfo(DataInfo dataInfo) {
        int availableIndex = INVALID;
        for (int i = 0; i < mData.length; ++i) {
            if (mData[i].post_title.equals(dataInfo.getText())) {
                availableIndex = i;
                break;
            }
        }
        return availableIndex;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement OnAudioClickListener.
        listener = (OnAudioClickListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
}
