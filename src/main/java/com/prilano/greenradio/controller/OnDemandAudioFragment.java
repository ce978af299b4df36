/*
 * Lists the audio store's entries from the config store and puts an ad in the top container. Each
 * row shows a title and an icon. An entry with one post shows play or pause, depending on whether
 * the audio service is playing a post with that title. An entry with several posts shows an arrow.
 * Taps go to the host activity through OnAudioClickListener. AudioPlayEvent and AudioPauseEvent
 * from the activity rebind every row so the icons follow playback.
 */
package com.prilano.greenradio.controller;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilano.advertising.AdvertisingManager;
import com.prilano.advertising.feed.v1.Ad;
import com.prilano.greenradio.AppActivity;
import com.prilano.greenradio.R;
import com.prilano.greenradio.model.data.AudioModel;
import com.prilano.greenradio.util.CommonUtility;
import com.prilano.greenradio.util.DataInfo;
import com.prilano.greenradio.util.FontSizeUtility;
import com.prilano.greenradio.view.ProximaNovaTextView;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.Dispatchers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OnDemandAudioFragment extends CheckNetworkFragment {
    public static final String NAME = OnDemandAudioFragment.class.getSimpleName();
    /**
     * Returned by getPostIndexFromDataInfo when no entry matches.
     */
    public static final int INVALID = -1;
    private AppActivity mActivity;
    private RecyclerView mRecyclerView;
    private List<AudioModel> mData;
    private RecyclerAdapter mAdapter;
    private Drawable mSpeakerOffDrawable;
    /**
     * Holds the attached context and is cleared on detach. Click handlers check it for null before
     * calling.
     */
    public OnAudioClickListener listener;
    private ViewGroup adViewContainer;
    private ProximaNovaTextView latestReports;

    /**
     * Also used by OnDemandShowFragment's adapter, so both screens share this row layout's view
     * ids.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView text;
        public final ImageView icon;
        public ViewHolder(View view) {
            super(view);
            text = (TextView) view.findViewById(R.id.text);
            icon = (ImageView) view.findViewById(R.id.icon);
        }
    }

    /**
     * Reads the outer fragment's mActivity and listener. It must be built after onActivityCreated
     * has set mActivity.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<ViewHolder> {
        private OnDemandAudioFragment mFragment;
        private List<AudioModel> mData;

        public RecyclerAdapter(OnDemandAudioFragment fragment, List<AudioModel> data) {
            mFragment = fragment;
            mData = data;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder holder = new ViewHolder(LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.on_demand_audio_fragment_cell, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final AudioModel model = mData.get(position);
            holder.text.setText(model.title);
            FontSizeUtility.INSTANCE.setFormattedTextView(holder.text.getContext(),holder.text,false);
            // Large or larger system font sizes get three title lines, and other sizes get two.
            if(FontSizeUtility.INSTANCE.isFontSizeLargeOrMoreThanLarge(holder.text.getContext()))
                holder.text.setMaxLines(3);
            else
                holder.text.setMaxLines(2);

            // A null posts array counts as zero posts. With zero posts neither branch below sets
            // the icon.
            int num_posts = model.posts == null ? 0 : model.posts.length;
            if (num_posts == 1) { // Single podcast to play.
                // Shows pause only if the service is playing and its current text equals the sole
                // post's title. For example, a playing title "A" and a post titled "A" give pause.
                boolean isPlaying = (mFragment.mActivity.getAudioService() != null &&
                        mFragment.mActivity.getAudioService().isPlaying() &&
                        mFragment.mActivity.getAudioService().getDataInfo().getText().equals(model.posts[0].post_title));

                if (isPlaying) {
                    holder.icon.setImageResource(R.drawable.radio_pause);
                } else {
                    holder.icon.setImageResource(R.drawable.radio_play);
                }
            } else if (num_posts > 1 ){ // A list of podcasts under this title.
                holder.icon.setImageResource(R.drawable.ic_baseline_arrow_forward_ios);
                // Only the arrow branch tags the icon with the arrow's resource id.
                holder.icon.setTag(R.drawable.ic_baseline_arrow_forward_ios);
            }
            holder.itemView.setOnClickListener((View view) -> {
                if (listener != null) {
                    // The position is read at click time, so it reflects moves since binding.
                    // RecyclerView gives NO_POSITION (-1) while the row is not laid out.
                    listener.onAudioClick(holder.getAdapterPosition(), model);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.on_demand_audio_fragment, container, false);
        adViewContainer = (FrameLayout) view.findViewById(R.id.adViewContainer);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        latestReports = view.findViewById(R.id.text_latest_reports);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The activity must be set before the adapter exists, because binding reads mActivity for
        // the audio service.
        mActivity = (AppActivity) getActivity();
        mSpeakerOffDrawable = mActivity.getResources().getDrawable(R.drawable.radio_play);
        // The adapter gets this same list reference, not a copy.
        mData = mActivity.getData().getConfigStore().getAudioStore();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new RecyclerAdapter(this, mData);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);
        Typeface tf = Typeface.createFromAsset(mActivity.getAssets(),"ProximaNova-Bold-Extra.otf");
        latestReports.setTypeface(tf);
        try {
            // Called from Java: a value returned directly is shown here, and a result that comes
            // after a suspension (a feed refresh) is shown by the continuation on the main thread.
            // Any failure is logged and the screen runs without an ad.
            Object ad = AdvertisingManager.INSTANCE.getAd("audioreports", new Continuation<Ad>() {
                @Override
                public CoroutineContext getContext() {
                    return Dispatchers.getIO();
                }

                @Override
                public void resumeWith(Object o) {
                    if (o instanceof Ad) {
                        // resumeWith may run on the IO dispatcher named by getContext, so the ad
                        // is posted to the container to be shown on the UI thread.
                        adViewContainer.post(() -> CommonUtility.showStandardOrNativeAd((Ad) o, adViewContainer, null));
                    }
                }
            });
            // The instanceof check skips Kotlin's suspension marker, which getAd returns when its
            // result will come through resumeWith instead.
            if (ad instanceof Ad) {
                CommonUtility.showStandardOrNativeAd((Ad) ad, adViewContainer, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registered only after mAdapter exists, since both event handlers call it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register in onActivityCreated. The ad views are dropped along with the
        // fragment's view.
        EventBus.getDefault().unregister(this);
        if (adViewContainer != null)
            adViewContainer.removeAllViews();
    }

    /**
     * Rebinding all rows recomputes every play or pause icon from the audio service's current
     * state.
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
     * Scans only entries with exactly one post and returns the first whose title equals the
     * DataInfo text, else INVALID.
     */
    private int getPostIndexFromDataInfo(DataInfo dataInfo) {
        for (int i = 0; i < mData.size(); ++i) {
            if (mData.get(i).posts.length == 1) {
                if (mData.get(i).posts[0].post_title.equals(dataInfo.getText())) {
                    return i;
                }
            }
        }
        return INVALID;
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
