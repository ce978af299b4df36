/*
 * Binds a list of articles to a RecyclerView and places ad rows from the advertising manager
 * between them. The constructor copies the article list into mDataWithAds, which every adapter
 * callback reads. updateWithAds rebuilds that copy from mData, and populateAds inserts a
 * placeholder ArticleModel carrying an Ad at each requested index. getItemViewType picks each
 * row's type: a header layout for the first row in portrait or on large tablets, the row's own
 * position for ad rows, and the regular layout otherwise. initHolder fills article rows,
 * CommonUtility draws ad rows, and taps report the index in mData rather than the adapter index.
 */
package com.prilano.greenradio.controller;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prilano.advertising.AdvertisingManager;
import com.prilano.advertising.feed.v1.Ad;
import com.prilano.greenradio.AppActivity;
import com.prilano.greenradio.R;
import com.prilano.greenradio.model.data.ArticleModel;
import com.prilano.greenradio.util.CommonUtility;
import com.prilano.greenradio.util.FontSizeUtility;
import com.prilano.greenradio.view.ArticleRecyclerView;
import com.prilano.greenradio.view.ProximaNovaTextView;
import com.prilano.greenradio.view.video.viewholder.AdViewHolder;
import com.prilano.library.util.Devices;
import com.prilano.library.util.Logs;

import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.Dispatchers;

public class ArticleRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Articles without ads; setData replaces it, and getActualPosition searches it to translate
     * taps.
     */
    private List<ArticleModel> mData;
    /**
     * Rows actually displayed: mData plus inserted ad rows. updateWithAds replaces it wholesale,
     * and its identity lets a late ad response detect that it is stale.
     */
    public List<ArticleModel> mDataWithAds;
    private Context mContext;
    private ClickListener mListener;
    /**
     * Only decides what an article row shows when it has no image: a placeholder on tablets,
     * nothing on phones.
     */
    private boolean mIsTablet;
    /**
     * Makes the first row use the header layout even in landscape.
     */
    private boolean mIsLargeTablet;
    private String screenName;
    private ArticleRecyclerView recyclerView;
    private DisposableSingleObserver<SparseArray<Ad>> adObserver;
    private final AppActivity.Type type;

    public ArticleRecyclerAdapter(List<ArticleModel> aData, String s, ClickListener listener,
                                  boolean isTablet, boolean isLargeTablet, Context context, ArticleRecyclerView aRecyclerView) {

        this.mContext = context;
        mIsTablet = isTablet;
        mIsLargeTablet = isLargeTablet;
        mData = aData;
        Logs.i("isTablet: " + mIsTablet + " isLargeTablet: " + mIsLargeTablet);
        // Starts as a plain copy with no ads, so rows can render before any ad request.
        mDataWithAds = new ArrayList<>(mData);
        screenName = s;
        mListener = listener;
        recyclerView = aRecyclerView;
        // Must run before the adapter is attached, because RecyclerView rejects this change once
        // observers exist; ids are positions (see getItemId).
        setHasStableIds(true);
        // Reads the recycler view here, so aRecyclerView must not be null.
        type = recyclerView.getType();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        Context context = parent.getContext();
        // View types are layout resource ids, so the same value is used to inflate.
        if (viewType == R.layout.article_recycler_adapter_header_cell) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.article_recycler_adapter_header_cell, parent, false);
            ProximaNovaTextView title = (ProximaNovaTextView) view.findViewById(R.id.title);
            // The final flag selects header (true) rather than regular (false) title formatting.
            FontSizeUtility.INSTANCE.setFormattedTextView(context, title, true);
            holder = new ViewHolder(view, mListener);
            return holder;
        } else if (viewType == R.layout.article_recycler_adapter_regular_cell) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.article_recycler_adapter_regular_cell, parent, false);
            ProximaNovaTextView title = (ProximaNovaTextView) view.findViewById(R.id.title);
            FontSizeUtility.INSTANCE.setFormattedTextView(context, title, false);
            holder = new ViewHolder(view, mListener);
            return holder;
        } else {
            // Ad cells use their adapter position as view type
            if (viewType > -1 && viewType < mDataWithAds.size() && mDataWithAds.get(viewType).getAd() != null) {
                holder = new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.screen_ad_item, parent, false));
                return holder;
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header branch passes isRegularCell false and the regular branch true; any other type
        // was assigned to an ad row.
        if (getItemViewType(position) == R.layout.article_recycler_adapter_header_cell) {
            initHolder(holder, position, false);
        } else if (getItemViewType(position) == R.layout.article_recycler_adapter_regular_cell) {
            initHolder(holder, position, true);
        } else {
            // The ad is looked up by the holder's current adapter position and drawn into the
            // holder's root view, cast to ViewGroup.
            CommonUtility.showStandardOrNativeAd(mDataWithAds.get(holder.getAdapterPosition()).getAd(),
                    (ViewGroup) ((AdViewHolder) holder).itemView, null);
        }
    }

    @Override
    public int getItemCount() {
        return mDataWithAds.size();
    }

    public int getItemViewType(int position) {
        ArticleModel cellModel = null;
        if (mDataWithAds.size() > position) {
            cellModel = mDataWithAds.get(position);
        }
        // Row 0 is the header in portrait or on a large tablet; in landscape on smaller devices it
        // is laid out as a regular or ad row.
        if (position == 0 && (Devices.isPortrait(mContext) || mIsLargeTablet)) {
            return R.layout.article_recycler_adapter_header_cell;
        } else if (cellModel != null && cellModel.getAd() != null) {
            // Each ad row gets its own view type equal to its position: an ad at index 3 returns
            // 3, which onCreateViewHolder uses to find the ad.
            return position;
        } else {
            return R.layout.article_recycler_adapter_regular_cell;
        }
    }

    /**
     * An empty list is ignored and the previous data kept. mDataWithAds is not rebuilt here, so
     * updateWithAds must follow for the change to show.
     */
    public void setData(List<ArticleModel> contentList) {
        if (!contentList.isEmpty()) {
            mData = contentList;
        }
    }


    public void updateWithAds() {
        // Jumps to the top when the first fully visible row is among the first seven, before the
        // rows are rebuilt.
        scrollOnRotation();
        // A fresh synchronized copy of mData becomes the displayed list at once, dropping earlier
        // ad rows. The local reference lets a later callback tell whether this list is still
        // current.
        final List<ArticleModel> dataWithAds = mDataWithAds = Collections.synchronizedList(new ArrayList<>(mData));
        try {
            Continuation<Map> continuation = new Continuation<Map>() {
                @Override
                public CoroutineContext getContext() {
                    // Results may resume on this I/O context, which is why resumeWith posts back
                    // through the view before touching the list.
                    return Dispatchers.getIO();
                }

                // A feed refresh suspends getAds, and its ads then come here, for the list they
                // were asked for.
                @Override
                public void resumeWith(Object o) {
                    // Anything other than a Map, such as a failed result, is ignored.
                    if (o instanceof Map) {
                        recyclerView.post(() -> {
                            // If updateWithAds ran again in the meantime, mDataWithAds is a
                            // different list and these ads are dropped.
                            if (dataWithAds == mDataWithAds) {
                                populateAds((Map<Integer, Ad>) o);
                            }
                        });
                    }
                }
            };
            // A value returned synchronously by getAds is used here. Any failure is caught and
            // logged, leaving the list without ads.
            Object map = AdvertisingManager.INSTANCE.getAds(screenName, continuation);
            Log.i(String.valueOf(mContext), "Feed Ads = " + map);
            // A non-Map return means the call suspended, and the ads will arrive through
            // resumeWith instead.
            if (map instanceof Map) {
                populateAds((Map<Integer, Ad>) map);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void populateAds(Map<Integer, Ad> adMap) {
        // A null or empty map leaves the rows unchanged.
        if (adMap != null && adMap.size() > 0) {
            for (Map.Entry<Integer, Ad> entry : adMap.entrySet()) {
                int position = entry.getKey();
                Ad ad = entry.getValue();
                // Keys index into the list as it grows, so each insert shifts later rows down.
                // With 10 rows, an ad at key 3 goes to index 3 and the article that was there
                // moves to 4. A key at or past the current size is skipped, as is a null ad.
                if (position < mDataWithAds.size()) {
                    if (ad != null) {
                        // Ad rows are blank ArticleModels whose only content is the Ad;
                        // getItemViewType recognises them because getAd is non-null.
                        ArticleModel cellModel = new ArticleModel("", "", "", "", "", 0L, false);
                        cellModel.setAd(ad);
                        mDataWithAds.add(position, cellModel);
                    }
                }
                if (recyclerView != null && recyclerView.getAdapter() != null) {
                    // A full refresh is issued for each map entry, including skipped ones.
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Fills an article row. Visibilities are reset first because holders are recycled and may
     * carry state from an earlier row.
     */
    private void initHolder(final RecyclerView.ViewHolder aHolder, final int startPosition, boolean isRegularCell) {
        ViewHolder holder = (ViewHolder) aHolder;
        ArticleModel articleModel = mDataWithAds.get(startPosition);
        holder.imageView.setVisibility(View.VISIBLE);
        holder.livePlayButton.setVisibility(View.GONE);
        if (articleModel != null) {
            holder.itemView.requestLayout();
            holder.itemView.invalidate();

            if (articleModel.isLive()) {
                holder.livePlayButton.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(articleModel.getTitle())) {
                    holder.title.setText(articleModel.getTitle());
                } else {
                    holder.title.setText("Watch CityNews Live");
                }
            } else {
                holder.livePlayButton.setVisibility(View.GONE);
            }
            SpannableStringBuilder spannableTitle = new SpannableStringBuilder();
            if (articleModel.isBreakingNews()) {
                // Breaking news shows its heading, or "ALERT" if it has none, in bold red,
                // followed by a space and the brief in place of the title.
                String heading = !TextUtils.isEmpty(articleModel.getHeading()) ? articleModel.getHeading() : "ALERT";
                Spanned borderEnd = Html.fromHtml("<b><font color='#ff0000'>" + heading + "</font></b>");
                spannableTitle.append(borderEnd).append(" ");
                spannableTitle.append(articleModel.getBrief());
            } else if (!TextUtils.isEmpty(articleModel.getTitle())) {
                spannableTitle.append(articleModel.getTitle());
            } else {
                // A live item with no title falls back to a watch-live label; any other item falls
                // back to an error text.
                spannableTitle.append(articleModel.isLive() ? "Watch CityNews Live" : "Something went wrong");
            }

            holder.title.setText(spannableTitle);
            if (holder.subtitle != null) {
                // The publication time is in seconds and is converted to milliseconds, so 90
                // becomes 90000; the long multiplier keeps the product from overflowing. A zero or
                // negative value leaves the subtitle untouched.
                if (articleModel.getPubDate() > 0) {
                    holder.subtitle.setText(CommonUtility.INSTANCE.toFormattedDateString(articleModel.getPubDate() * 1000L));
                }
            }

            String url = "";
            // For the news-talk type under one specific app name, only the thumbnail is used.
            // Elsewhere the full-size image is preferred, with the thumbnail as fallback.
            if (type == AppActivity.Type.NEWSTALK && mContext.getString(R.string.app_name).equalsIgnoreCase("NEWS 95.7")) {
                if (!TextUtils.isEmpty(articleModel.getThumbnailUrl())) {
                    url = articleModel.getThumbnailUrl();
                }
            } else {
                if (!TextUtils.isEmpty(articleModel.getFullSizeUrl())) {
                    url = articleModel.getFullSizeUrl();
                } else {
                    url = articleModel.getThumbnailUrl();
                }
            }

            if (!TextUtils.isEmpty(url)) {
                Glide.with(holder.imageView.getContext()).load(url).centerCrop().into(holder.imageView);
            } else {
                // On phones a missing image hides the view, and a header cell is given regular
                // title formatting. On tablets a placeholder sized for the cell kind is loaded
                // instead.
                if (!mIsTablet) {
                    holder.imageView.setVisibility(View.GONE);
                    if (!isRegularCell) {
                        FontSizeUtility.INSTANCE.setFormattedTextView(holder.title.getContext(), holder.title, false);
                    }
                } else {
                    holder.imageView.setVisibility(View.VISIBLE);
                    int defaulPlaceholder = isRegularCell ? R.drawable.application_placeholder_small : R.drawable.application_placeholder_big;
                    Glide.with(holder.imageView.getContext()).load(defaulPlaceholder).centerCrop().into(holder.imageView);
                }
            }
        }
    }

    /**
     * Three fifths of the screen width in pixels, using integer arithmetic: 648 for a screen 1080
     * pixels wide.
     */
    private int getHeaderWidth() {

        return Devices.screenDetails(mContext).widthPixels * 3 / 5;
    }

    /**
     * Scrolls to the top when position is within the limit (6 for regular cells, 4 for headers)
     * and the first fully visible row is 0, or -1 when none is fully visible.
     */
    private void scrollToTop(int position, boolean isRegularCell) {

        int first_position;
        first_position = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        int rangeLimit = isRegularCell ? 6 : 4;
        if (position <= rangeLimit && first_position <= 0) {
            Logs.i("Entered scroll");
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Treats a first fully visible row of 6 or less, including -1 when none is fully visible, as
     * near the top and jumps to row 0. The cast requires a GridLayoutManager.
     */
    private void scrollOnRotation() {
        int first_position;
        first_position = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        int rangeLimit = 6;
        if (first_position <= rangeLimit) {
            recyclerView.scrollToPosition(0);
        }
    }
    /**
     * Ids equal positions, so an id follows the slot rather than the article; inserting an ad
     * gives every later article a new id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Holds the views of header and regular article rows. subtitle may be absent from a layout, so
     * it is null-checked where used.
     */
    public final class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView title;
        public final TextView subtitle;
        public final ImageView imageView;
        public final ImageView livePlayButton;
        public final View itemView;
        public ViewHolder(View view, final ClickListener listener) {
            super(view);
            title = view.findViewById(R.id.title);
            subtitle = view.findViewById(R.id.subtitle);
            livePlayButton = view.findViewById(R.id.play_button);
            itemView = view;
            imageView = view.findViewById(R.id.icon);
            if (listener != null) {
                // Taps report the article's index in mData, not the adapter position.
                view.setOnClickListener(v -> listener.onClick(itemView, getActualPosition()));
            }
        }

        // Maps the adapter position (which includes ads) back to the position in the article list
        private int getActualPosition() {
            int position = getAdapterPosition();

            // getAdapterPosition returns -1 for a holder that is no longer bound, which yields a
            // null model here.
            ArticleModel articleModel = (position > -1 && position < mDataWithAds.size()) ?
                    mDataWithAds.get(position) :
                    null;

            // Ad rows are not in mData, so indexOf returns -1 for them and the adapter position
            // comes back unchanged. An article at adapter index 5 with one ad above it maps to 4.
            int actualPosition = mData.indexOf(articleModel);
            return (actualPosition > -1) ? actualPosition :
                    position;
        }
    }
}
