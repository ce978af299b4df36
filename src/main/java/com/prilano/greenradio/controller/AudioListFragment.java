/*
 * Lists the audio entries for one category from the config store's audio store and controls their
 * playback through the activity's AudioService. The fragment is its own ClickListener:
 * RecyclerAdapter builds one of two holder kinds per row, and taps on playable AudioCell rows
 * reach onClick. onClick starts, toggles or pauses the service and remembers the tapped cell in
 * mAudioCell. Playback events arrive over EventBus, registered in onActivityCreated and
 * unregistered in onDestroyView, and are forwarded to that cell so its controls show playing or
 * stopped. A new adapter recovers the playing row from the index stored in the service's DataInfo
 * extras.
 */
package com.prilano.greenradio.controller;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilano.advertising.feed.v1.Ad;
import com.prilano.greenradio.AppActivity;
import com.prilano.greenradio.R;
import com.prilano.greenradio.model.business.AudioService;
import com.prilano.greenradio.model.data.AudioModel;
import com.prilano.greenradio.model.data.ConfigStore;
import com.prilano.greenradio.model.data.MenuModel;
import com.prilano.greenradio.util.DataInfo;
import com.prilano.greenradio.view.AudioCell;
import com.prilano.library.util.Logs;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AudioListFragment extends Fragment implements ClickListener {

    /**
     * Tag placed in each DataInfo this fragment starts, and compared with event fragment names to
     * tell its playback from that of other screens.
     */
    public static final String NAME = AudioListFragment.class.getSimpleName();

    private String mCategory;
    private AppActivity mActivity;
    private RecyclerView mRecyclerView;
    /**
     * The cell currently shown as playing. It is set on tap or when a row is bound as the playing
     * one, and every playback callback is forwarded to it.
     */
    private AudioCell mAudioCell;
    /**
     * Null until a non-empty category list is loaded; onClick indexes into it by adapter position.
     */
    private List<AudioModel> mData;
    private String mTitle;
    private ViewGroup adViewContainer;
    private Ad ad;

    /**
     * The category travels in the arguments, so it is still there when the fragment is recreated.
     */
    public static AudioListFragment newInstance(String aCategory) {

        Bundle bundle = new Bundle();
        bundle.putString("category", aCategory);
        AudioListFragment fragment = new AudioListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater aInflater, ViewGroup aParent, Bundle aSavedInstanceState) {

        ViewGroup view = (ViewGroup) aInflater.inflate(R.layout.audio_list_fragment, aParent, false);
        // Starts hidden and shrunk to 80%; onActivityCreated animates it to full size and opacity.
        view.setAlpha(0);
        view.setScaleX(0.80f);
        view.setScaleY(0.80f);
        // An empty listener makes the root clickable, so taps on empty areas are consumed here
        // instead of reaching views underneath.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        adViewContainer = view.findViewById(R.id.adViewContainer);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle aSavedInstanceState) {

        super.onActivityCreated(aSavedInstanceState);
        mActivity = (AppActivity) getActivity();
        // Pairs with the unregister in onDestroyView; events posted before this point are not
        // received.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            mCategory = getArguments().getString("category");
        }
        // The arguments take precedence; saved state is used only when they give no category.
        if (TextUtils.isEmpty(mCategory) && aSavedInstanceState != null) {
            mCategory = aSavedInstanceState.getString("category");
        }
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        ConfigStore configStore = mActivity.getData().getConfigStore();
        // The "audio" category takes its title from the "audio" menu entry; every other category
        // uses "Talk Shows".
        String menuId = !"audio".equalsIgnoreCase(mCategory) ? "Talk Shows" : "audio";
        ConfigStore.Menu menu = (ConfigStore.Menu) mActivity.getData().getConfigStore().get("menu");
        MenuModel menuModel = menu != null ? menu.get(menuId) : null;
        String title = menuModel != null ? menuModel.title : null;
        ArrayList<AudioModel> data = configStore.getAudioStore().findByCategory(mCategory);
        mTitle = title;
        String adZone = "";
        // With no entries, no adapter is set, mData stays null, and the ad zone stays empty.
        if (data != null && data.size() > 0) {
            this.mData = data;
            mRecyclerView.setAdapter(new RecyclerAdapter(this, data));
            adZone = data.get(0).adZone;
        }
        Logs.w(NAME + ".onActivityCreated() :: adZone=" + adZone);
        if (adViewContainer != null && ad != null) {
            adViewContainer.removeAllViews();
        }

        if (getView() != null) {
            // Completes the entrance animation begun in onCreateView.
            getView().animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle aSavedInstanceState) {
        super.onSaveInstanceState(aSavedInstanceState);
        // Stored so that onActivityCreated can recover the category when the arguments lack it.
        aSavedInstanceState.putString("category", mCategory);
    }

    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * aPosition is the adapter position, which equals the index in mData because the adapter shows
     * that same list with no inserted rows.
     */
    public void onClick(View aView, int aPosition) {

        AudioModel cell = mData.get(aPosition);
        // Only rows built as AudioCell start playback; taps on list cells do nothing here.
        if ((aView instanceof AudioCell)) {
            if (mAudioCell != null) {
                // Clears the playing state of the previously tapped cell before another cell takes
                // over.
                mAudioCell.onAudioStop();
            }
            AudioService service = mActivity != null ? mActivity.getAudioService() : null;
            if (service != null) {
                mAudioCell = (AudioCell) aView;
                Bundle extras = new Bundle();
                // This index later tells RecyclerAdapter, and the pause check below, which row is
                // playing.
                extras.putInt("index", aPosition);
                extras.putString("name", mAudioCell.getPost().post_name);


                String fragmentName = service.getDataInfo() != null ? service.getDataInfo().getFragmentName() : null;
                // A traffic-and-weather entry first pauses audio that was started from the traffic
                // report screen.
                if ("audio_traffic_weather".equals(cell.name) && service.isPlaying()
                        && TrafficReportFragment.NAME.equals(fragmentName)) {
                    service.pause(service.getDataInfo());
                }
                // There are three outcomes. If the service holds another screen's audio, this row
                // plays; if this same row is playing, it pauses; otherwise the tapped row replaces
                // what is playing. Only the entry's first post is played.
                if (!NAME.equals(fragmentName)) {
                    mActivity.showPlayerView();
                    // getAudioText reads mAudioCell, just set to the tapped cell, so the label is
                    // that cell's post title.
                    service.play(new DataInfo(NAME, cell.posts[0].url, getAudioText(), extras));
                } else if (service.isPlaying() && service.getDataInfo().getExtras() != null
                        && service.getDataInfo().getExtras().getInt("index", -1) == aPosition) {
                    service.pause(service.getDataInfo());
                } else {
                    mActivity.showPlayerView();
                    service.play(new DataInfo(NAME, cell.posts[0].url, getAudioText(), extras));
                }
            }
        }
    }

    public void onAudioPlay() {
        if (mAudioCell != null) {
            mAudioCell.onAudioPlay();
        }
    }

    public void onAudioProgress() {
        if (mAudioCell != null) {
            mAudioCell.onAudioProgress();
        }
    }

    public void onAudioStop() {
        if (mAudioCell != null) {
            mAudioCell.onAudioStop();
        }
    }

    /**
     * Load progress is shown only for audio started from this fragment.
     */
    @Subscribe
    public void onEventBusEvent(AppActivity.AudioLoadEvent aEventBusEvent) {

        if ((aEventBusEvent != null) && (aEventBusEvent.dataInfo != null)) {
            if (NAME.equals(aEventBusEvent.dataInfo.getFragmentName())) {
                onAudioProgress();
            }
        }
    }

    @Subscribe
    public void onEventBusEvent(AppActivity.AudioPlayEvent aEventBusEvent) {
        // A play event from any other source resets this fragment's cell to stopped.
        if ((aEventBusEvent != null) && (aEventBusEvent.dataInfo != null)
                && NAME.equals(aEventBusEvent.dataInfo.getFragmentName())) {
            onAudioPlay();
        } else {
            onAudioStop();
        }
    }

    /**
     * Pause, stop and error events stop the cell whatever their source; completion does so only
     * for this fragment's audio.
     */
    @Subscribe
    public void onEventBusEvent(AppActivity.AudioPauseEvent aEventBusEvent) {
        onAudioStop();
    }

    @Subscribe
    public void onEventBusEvent(AppActivity.AudioStopEvent aEventBusEvent) {
        onAudioStop();
    }

    @Subscribe
    public void onEventBusEvent(AppActivity.AudioCompleteEvent aEventBusEvent) {
        if ((aEventBusEvent != null) && (aEventBusEvent.dataInfo != null)) {
            if (NAME.equals(aEventBusEvent.dataInfo.getFragmentName())) {
                onAudioStop();
            }
        }
    }

    @Subscribe
    public void onEventBusEvent(AppActivity.AudioErrorEvent aEventBusEvent) {
        onAudioStop();
    }

    public AudioCell getAudioCell() {
        return mAudioCell;
    }

    public String getAudioText() {
        // Returns "N/A" when no cell has been tapped or bound as playing.
        return mAudioCell != null ? mAudioCell.getPost().post_title : "N/A";
    }

    /**
     * Holder for non-playable rows; it shows a title and description and reports taps by adapter
     * position.
     */
    public static final class AudioListCellViewHolder extends RecyclerView.ViewHolder {

        public final TextView title;
        public final TextView description;

        public AudioListCellViewHolder(View aView, final ClickListener aListener) {

            super(aView);
            title = (TextView) aView.findViewById(R.id.title);
            description = (TextView) aView.findViewById(R.id.description);
            if (aListener != null) {
                aView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        aListener.onClick(aView, getAdapterPosition());
                    }
                });
            }
        }
    }

    public static final class AudioCellViewHolder extends RecyclerView.ViewHolder {

        public final AudioCell view;

        /**
         * The inflated root must itself be an AudioCell, as the cast requires.
         */
        public AudioCellViewHolder(View aView, final ClickListener aListener) {

            super(aView);
            view = (AudioCell) aView;
            if (aListener != null) {
                aView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        aListener.onClick(aView, getAdapterPosition());
                    }
                });
            }
        }
    }

    /**
     * The playing-row state is captured once, at construction. Later playback changes reach cells
     * through the fragment's event handlers instead.
     */
    public static final class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int AUDIO_CELL = 0;
        private static final int AUDIO_LIST_CELL = 1;
        private final List<AudioModel> mData;
        private final AudioListFragment mFragment;
        private final int mPlayingIndex;
        private final String mPlayingName;

        public RecyclerAdapter(AudioListFragment aFragment, List<AudioModel> aData) {

            int index = -1;
            mFragment = aFragment;
            mData = aData;
            String name = null;
            // When this fragment owns the current audio, its stored index marks the playing row.
            // When the traffic report screen is playing, the traffic-and-weather entry is marked
            // by name instead.
            if ((aFragment != null) && (aFragment.mActivity != null) && (aFragment.mActivity.getAudioService() != null)) {
                AudioService service = aFragment.mActivity.getAudioService();
                String fragmentName = service.getDataInfo() != null ? service.getDataInfo().getFragmentName() : null;
                if (NAME.equals(fragmentName)) {
                    index = service.getDataInfo().getExtras() != null ?
                            service.getDataInfo().getExtras().getInt("index", -1) : index;
                } else if (TrafficReportFragment.NAME.equals(fragmentName) && aFragment.mActivity.getAudioService().isPlaying()) {
                    name = "audio_traffic_weather";
                }
            }
            mPlayingIndex = index;
            mPlayingName = name;
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup aParent, int aViewType) {

            RecyclerView.ViewHolder holder = null;
            // Any other view type leaves holder null; getItemViewType only produces these two.
            switch (aViewType) {
                case AUDIO_CELL: {
                    holder = new AudioCellViewHolder(LayoutInflater.from(
                            aParent.getContext()).inflate(R.layout.audio_cell, aParent, false), mFragment);
                    break;
                }
                case AUDIO_LIST_CELL: {
                    holder = new AudioListCellViewHolder(LayoutInflater.from(
                            aParent.getContext()).inflate(R.layout.audio_list_cell, aParent, false), mFragment);
                    break;
                }
            }
            return holder;
        }

        public void onBindViewHolder(RecyclerView.ViewHolder aHolder, int aPosition) {

            AudioModel model = mData.get(aPosition);
            if (aHolder instanceof AudioCellViewHolder) {
                AudioCell view = ((AudioCellViewHolder) aHolder).view;
                // Sets this row's post on the cell before playback state is applied.
                view.setPost(model.posts[0]);
                // The matched row becomes the fragment's tracked cell and shows as playing; index
                // 2 from the service extras marks the third row.
                if ((mPlayingIndex == aPosition) || model.name.equals(mPlayingName)) {
                    if (mFragment != null) {
                        mFragment.mAudioCell = view;
                    }
                    view.onAudioPlay();
                }
            } else if (aHolder instanceof AudioListCellViewHolder) {
                AudioListCellViewHolder holder = (AudioListCellViewHolder) aHolder;
                holder.title.setText(model.title);
                holder.description.setText(model.description);
            }
        }

        public int getItemViewType(int aPosition) {
            AudioModel model = mData.get(aPosition);
            // Entries of type "audio" get a playable AudioCell, and every other type gets a
            // title-and-description row.
            return "audio".equals(model.type) ? AUDIO_CELL : AUDIO_LIST_CELL;
        }

        public int getItemCount() {
            return mData.size();
        }
    }
}
