/*
 * Holds the data of one feed item and converts it to and from an Android Bundle through the key
 * constants declared here. Nested image and related entries travel as lists of Bundles. The
 * identity fields are final and set by a constructor. The remaining details are filled together by
 * addDetails or one at a time by setters. type is narrowed to one of five TYPE_ values, and
 * compareTo orders items by time.
 */
package com.prilano.greenradio.model.data;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.prilano.advertising.feed.v1.Ad;

import java.util.ArrayList;

public final class ArticleModel implements java.io.Serializable, Comparable<ArticleModel>, Cloneable {

    /**
     * The key constants below are shared by toBundle and the Bundle constructor. Each value must
     * stay the same on both sides, or a field reads back as null, 0 or false.
     */
    public static final String AD_ZONE = "adZone";
    public static final String BRIEF = "brief";
    public static final String CATEGORY = "category";
    public static final String CATEGORY_TITLE = "categoryTitle";
    public static final String CREDIT = "credit";
    public static final String DESCRIPTION = "_show_name";
    public static final String FULL_SIZE_URL = "fullSizeUrl";
    public static final String HEADING = "heading";
    public static final String ID = "_asset_ID";
    public static final String IS_BREAKING_NEWS = "isBreakingNews";
    public static final String IS_UPDATED = "isUpdated";
    public static final String PUB_DATE = "pubDate";
    public static final String SECTION = "section";
    public static final String THUMBNAIL_URL = "_imageUrl";
    public static final String TIME = "time";
    public static final String TITLE = "title";
    public static final String TYPE = "type";
    /**
     * The TYPE_ values are the only types kept. Both constructors replace any other value with
     * TYPE_STANDARD.
     */
    public static final String TYPE_AUDIO = "audio";
    public static final String TYPE_GALLERY = "gallery";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_STANDARD = "standard";
    public static final String TYPE_VIDEO = "video";
    public static final String URL = "url";
    public static final String VIDEO_AD_ZONE = "videoAdZone";
    public static final String VIDEO_ID = "videoId";
    public static final String VIDEO_THUMBNAIL = "videoThumbnail";
    public static final String VIDEO_URL = "videourl";
    public static final String IMAGE_INFOS = "imageInfos";
    public static final String RELATED_INFOS = "relatedInfos";
   
    /**
     * These fields are fixed at construction; both constructors set all seven.
     */
    public final String id;
    public final String section;
    public final String category;
    public final String categoryTitle;
    public final String type;
    public final boolean isUpdated;
    public final long time;

    /**
     * ad is set only through setAd. It is not written by toBundle, so a model rebuilt from a
     * Bundle has no ad.
     */
    private Ad ad;
    /**
     * mIsLive, mIsLiveEvent and mExtra are not written to the Bundle either, so a rebuilt model
     * starts with them false, false and null.
     */
    private boolean mIsLive;
    private boolean mIsBreakingNews;
    private boolean mIsLiveEvent = false;
    /**
     * Reads 0 when PUB_DATE is absent from a Bundle.
     */
    private long mPubDate;


    private String mTitle;
    private String mHeading;
    private String mBrief;
    private String mDescription;
    private String mThumbnailUrl;
    private String mFullSizeUrl;
    private String mUrl;
    private String mCredit;
    private String mVideoId;
    private String mVideoUrl;
    private String mVideoThumbnail;
    /**
     * mExtra accepts any object and is never read by this class itself.
     */
    private Object mExtra;
    private String mAdZone;
    private String mVideoAdZone;

    /**
     * Both lists are null when a Bundle lacks them or holds an empty list. Otherwise they hold one
     * entry per non-null Bundle.
     */
    private ArrayList<ImageInfo> mImageInfos;
    private ArrayList<RelatedInfo> mRelatedInfos;

    /**
     * Missing strings come back as null and missing numbers as 0. categoryTitle is read here, and
     * toBundle writes it, so it is kept when the model goes through a Bundle and back.
     */
    public ArticleModel(Bundle bundle) {
        id = bundle.getString(ID);
        section = bundle.getString(SECTION);
        category = bundle.getString(CATEGORY);
        categoryTitle = bundle.getString(CATEGORY_TITLE);
        time = bundle.getLong(TIME, 0);
        isUpdated = bundle.getBoolean(IS_UPDATED);
        mIsBreakingNews = bundle.getBoolean(IS_BREAKING_NEWS);
        mHeading = bundle.getString(HEADING);

        // equals is case-sensitive. For example, "video" is kept as type, while "Video", "" or
        // null all become TYPE_STANDARD.
        String t = bundle.getString(TYPE);
        if (TYPE_AUDIO.equals(t) || TYPE_GALLERY.equals(t) || TYPE_IMAGE.equals(t) ||
                TYPE_VIDEO.equals(t)) {
            type = t;
        } else {
            type = TYPE_STANDARD;
        }

        // An empty list is treated like a missing one. Null entries are skipped, so the result can
        // be shorter than the list read.
        ArrayList<Parcelable> parcelables = bundle.getParcelableArrayList(IMAGE_INFOS);
        ArrayList<ImageInfo> imageInfos = null;
        if (parcelables != null && parcelables.size() > 0) {
            imageInfos = new ArrayList<>(parcelables.size());
            for (Parcelable parcelable : parcelables) {
                if (parcelable != null) {
                    // Each entry is expected to be a Bundle, as toBundle writes it; any other
                    // Parcelable throws ClassCastException here.
                    Bundle imageBundle = (Bundle) parcelable;
                    imageInfos.add(new ImageInfo(imageBundle));
                }
            }
        }

        // The same variable is reused for the related list, which goes through the same empty-list
        // and null-entry rules as the image list.
        parcelables = bundle.getParcelableArrayList(RELATED_INFOS);
        ArrayList<RelatedInfo> relatedInfos = null;
        if (parcelables != null && parcelables.size() > 0) {
            relatedInfos = new ArrayList<>(parcelables.size());
            for (Parcelable parcelable : parcelables) {
                if (parcelable != null) {
                    Bundle relatedBundle = (Bundle) parcelable;
                    relatedInfos.add(new RelatedInfo(relatedBundle));
                }
            }
        }

        // addDetails turns a missing or empty description into "", so after this constructor the
        // description is never null.
        addDetails(
                bundle.getString(TITLE),
                bundle.getString(BRIEF),
                bundle.getString(DESCRIPTION),
                bundle.getString(THUMBNAIL_URL),
                bundle.getString(FULL_SIZE_URL),
                bundle.getString(URL),
                bundle.getLong(PUB_DATE, 0),
                bundle.getString(CREDIT),
                bundle.getString(VIDEO_ID),
                bundle.getString(VIDEO_URL),
                bundle.getString(VIDEO_THUMBNAIL),
                bundle.getString(AD_ZONE),
                bundle.getString(VIDEO_AD_ZONE),
                imageInfos,
                relatedInfos);

        // The Bundle carries no live flag, so a rebuilt model is always marked not live.
        mIsLive = false;
    }

    /**
     * Builds a model with only identity data. The title, URLs, description and lists stay null,
     * and the pub date stays 0, until addDetails or the setters fill them. Unlike the Bundle
     * constructor, this leaves the description null.
     */
    public ArticleModel(String id, String section, String category, String categoryTitle, String
            type,
                        long time, boolean isUpdated) {
        this.id = id;
        this.section = section;
        this.category = category;
        this.categoryTitle = categoryTitle;
        this.time = time;
        this.isUpdated = isUpdated;

        if (TYPE_AUDIO.equals(type) || TYPE_GALLERY.equals(type) || TYPE_IMAGE.equals(type) || TYPE_VIDEO
                .equals(type)) {
            this.type = type;
        } else {
            this.type = TYPE_STANDARD;
        }
        mIsLive = false;
    }

    /**
     * Orders by time, and a null argument sorts this object after it. Times are compared as
     * longs, so a gap of any size keeps its order.
     */
    @Override
    public int compareTo(ArticleModel o) {
        if (o != null)
            return Long.compare(this.time, o.time);
        return 1;
    }

    /**
     * Overwrites every detail field at once, and a null argument clears the field it maps to. The
     * heading and breaking-news flag are left untouched. The lists are stored by reference, so
     * later changes the caller makes to them show up in this model and in what toBundle writes.
     */
    public void addDetails(String t, String b, String description, String th, String f, String u,
                           long pd, String cr, String vi,
                           String vu, String vt, String az, String vaz, ArrayList<ImageInfo> imageInfos, ArrayList<RelatedInfo> relatedInfos) {
        mTitle = t;
        mBrief = b;
        // For example, null and "" both become "", while " " is kept because it is not empty.
        mDescription = TextUtils.isEmpty(description) ? "" : description;
        mThumbnailUrl = th;
        mFullSizeUrl = f;
        mUrl = u;
        mPubDate = pd;
        mCredit = cr;
        mImageInfos = imageInfos;
        mRelatedInfos =relatedInfos;
        mVideoId = vi;
        mVideoUrl = vu;
        mVideoThumbnail = vt;
        mAdZone = az;
        mVideoAdZone = vaz;
    }

    /**
     * Writes every key the Bundle constructor reads, so new ArticleModel(m.toBundle()) restores
     * the Bundle-carried fields. One exception: an empty list is written as an empty list but read
     * back as null.
     */
    public Bundle toBundle() {

        // A list stays null when its source list is null, and putParcelableArrayList then stores
        // null for that key.
        ArrayList<Bundle> imageInfos=null;
        if(mImageInfos!=null) {
            imageInfos = new ArrayList<>(mImageInfos.size());
        }
        ArrayList<Bundle> relatedInfos=null;
        if(mRelatedInfos!=null)
        {
            relatedInfos = new ArrayList<Bundle>(mRelatedInfos.size());
        }

        if(imageInfos!=null){
            for (ImageInfo i : mImageInfos) {
                // A null entry in mImageInfos throws NullPointerException at this call.
                imageInfos.add(i.toBundle());
            }
        }

        if(relatedInfos!=null) {
            for (RelatedInfo r : mRelatedInfos) {
                // Each related entry is converted with its own key set, not the article keys.
                relatedInfos.add(r.toBundle());
            }
        }

        // The keys written here must match the ones the Bundle constructor reads. CATEGORY_TITLE
        // is written too.
        Bundle bundle = new Bundle();
        bundle.putString(ID, id);
        bundle.putString(SECTION, section);
        bundle.putString(CATEGORY, category);
        bundle.putString(CATEGORY_TITLE, categoryTitle);
        bundle.putLong(TIME, time);
        bundle.putBoolean(IS_UPDATED, isUpdated);
        bundle.putBoolean(IS_BREAKING_NEWS, mIsBreakingNews);
        bundle.putString(HEADING, mHeading);
        bundle.putString(TITLE, mTitle);
        bundle.putString(BRIEF, mBrief);
        bundle.putString(DESCRIPTION, mDescription);
        bundle.putString(THUMBNAIL_URL, mThumbnailUrl);
        bundle.putString(FULL_SIZE_URL, mFullSizeUrl);
        bundle.putString(URL, mUrl);
        bundle.putLong(PUB_DATE, mPubDate);
        bundle.putString(CREDIT, mCredit);
        bundle.putString(VIDEO_ID, mVideoId);
        bundle.putString(VIDEO_URL, mVideoUrl);
        bundle.putString(VIDEO_THUMBNAIL, mVideoThumbnail);
        bundle.putString(AD_ZONE, mAdZone);
        bundle.putString(VIDEO_AD_ZONE, mVideoAdZone);
        bundle.putParcelableArrayList(IMAGE_INFOS, imageInfos);
        bundle.putParcelableArrayList(RELATED_INFOS, relatedInfos);

        return bundle;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String t) {
        mTitle = t;
    }

    public String getHeading() {
        return mHeading;
    }

    public void setHeading(String t) {
        mHeading = t;
    }

    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    public String getFullSizeUrl() {
        return mFullSizeUrl;
    }

    public long getPubDate() {
        return mPubDate;
    }

    public String getCredit() {
        return mCredit;
    }

    public String getBrief() {
        return mBrief;
    }

    public void setBrief(String b) {
        mBrief = b;
    }

    /**
     * Null only for a model built by the field constructor before addDetails has run.
     */
    public String getDescription() {
        return mDescription;
    }

    /**
     * Returns the internal list itself, not a copy, so changes made through it alter this model.
     */
    public ArrayList<ImageInfo> getImageInfos() {
        return mImageInfos;
    }

    public ArrayList<RelatedInfo> getRelatedInfos() {
        return mRelatedInfos;
    }

    /**
     * Replaces the list by reference; passing null makes toBundle write null for RELATED_INFOS.
     */
    public void setRelatedInfos(ArrayList<RelatedInfo> relatedInfos) {
        this.mRelatedInfos = relatedInfos;
    }

    public String getVideoId() {
        return mVideoId;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public String getVideoThumbnail() {
        return mVideoThumbnail;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String u) {
        mUrl = u;
    }

    public String getAdZone() {
        return mAdZone;
    }

    public void setAdZone(String az) {
        mAdZone = az;
    }

    public String getVideoAdZone() {
        return mVideoAdZone;
    }

    public void destroy() {
    }

    public Object getExtra() {
        return mExtra;
    }

    public boolean isBreakingNews() {
        return mIsBreakingNews;
    }

    /**
     * The flag is carried through toBundle and the Bundle constructor, unlike the live flags.
     */
    public void setBreakingNews(boolean b) {
        mIsBreakingNews = b;
    }

    public void setExtra(Object e) {
        mExtra = e;
    }

    public boolean isLive() {
        return mIsLive;
    }

    /**
     * Returns mIsLiveEvent, as set by setLiveEvent.
     */
    public boolean isLiveEvent() { return mIsLiveEvent; }

    public void setLiveEvent(boolean liveEvent) {
        mIsLiveEvent = liveEvent;
    }

    /**
     * Not persisted by toBundle. The Bundle constructor always resets the flag to false.
     */
    public void setIsLive(boolean isLive) {
        mIsLive = isLive;
    }

    public Ad getAd() {
        return ad;
    }

    public void setAd(Ad ad) {
        this.ad = ad;
    }

    /**
     * Inside this class, URL, CREDIT, TITLE, DESCRIPTION and TIME refer to its own constants
     * below, which hide the outer ones. Its Bundles therefore use its own key values; in
     * particular, DESCRIPTION here has a different value from the article's.
     */
    public static final class ImageInfo implements java.io.Serializable {

        public ImageInfo(String url, String cr, String t, String d, long time) {
            this.url = url;
            credit = cr;
            title = t;
            description = d;
            this.time = time;
        }

        public ImageInfo(Bundle bundle) {
            url = bundle.getString(URL);
            credit = bundle.getString(CREDIT);
            title = bundle.getString(TITLE);
            description = bundle.getString(DESCRIPTION);
            // A missing TIME reads as 0, and missing strings read as null.
            time = bundle.getLong(TIME);
        }

        public Bundle toBundle() {
            Bundle bundle = new Bundle();
            bundle.putString(URL, url);
            bundle.putString(CREDIT, credit);
            bundle.putString(TITLE, title);
            bundle.putString(DESCRIPTION, description);
            bundle.putLong(TIME, time);
            return bundle;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("ImageInfo: ")
                    .append("{url:").append(url)
                    .append(", credit:").append(credit)
                    .append('}');

            return sb.toString();
        }

        public final String url;
        public final String credit;
        public final String title;
        public final String description;
        public final long time;
        /**
         * mExtra is not written by toBundle, so it is lost when an entry passes through a Bundle.
         */
        private Object mExtra;
        public static final String URL = "url";
        public static final String CREDIT = "credit";
        public static final String TITLE = "title";
        public static final String DESCRIPTION = "description";
        public static final String TIME = "time";

        public void setExtra(Object e) {
            mExtra = e;
        }

        public Object getExtra() {
            return mExtra;
        }
    }

    /**
     * Its own constants hide the outer ones of the same name, so ID here has a different value
     * from the article's ID key. A RelatedInfo Bundle and an article Bundle cannot stand in for
     * each other.
     */
    public static final class RelatedInfo implements java.io.Serializable {

        public RelatedInfo(String i, String s, String c, String t, long time, String u) {
            id = i;
            section = s;
            category = c;
            title = t;
            this.time = time;
            url = u;
        }

        /**
         * A missing string reads as null, and a missing time reads as 0.
         */
        public RelatedInfo(Bundle bundle) {
            id = bundle.getString(ID);
            section = bundle.getString(SECTION);
            category = bundle.getString(CATEGORY);
            title = bundle.getString(TITLE);
            time = bundle.getLong(TIME);
            url = bundle.getString(URL);
        }

        public Bundle toBundle() {
            Bundle bundle = new Bundle();
            bundle.putString(ID, id);
            bundle.putString(SECTION, section);
            bundle.putString(CATEGORY, category);
            bundle.putString(TITLE, title);
            bundle.putLong(TIME, time);
            bundle.putString(URL, url);
            return bundle;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            // Unlike ImageInfo.toString, this prints every field.
            sb.append("RelatedInfo: ")
                    .append("{id:").append(id)
                    .append(", section:").append(section)
                    .append(", category:").append(category)
                    .append(", time:").append(time)
                    .append(", title:").append(title)
                    .append(", url:").append(url)
                    .append('}');

            return sb.toString();
        }

        public final String id;
        public final String section;
        public final String category;
        public final String title;
        public final String url;
        public final long time;
        public static final String ID = "id";
        public static final String SECTION = "section";
        public static final String CATEGORY = "category";
        public static final String TITLE = "title";
        public static final String URL = "url";
        public static final String TIME = "time";

    }
}
