/*
 * Keeps news articles grouped by menu category, fetches them with Volley and parses the XML or RSS
 * reply into ArticleModel lists. When the config store posts a successful load event, the store
 * syncs its keys to the menu's news categories, destroying articles of dropped ones, then requests
 * every remaining category. The response listener parses the body, replaces each returned
 * category's list and posts a LoadEvent naming the updated categories, while a Volley error posts
 * a LoadEvent carrying the exception. The static parser builds each article from XmlParser
 * callbacks that collect per-item state in fields and emit an article when an item tag closes.
 */
package com.prilano.greenradio.model.data;

import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prilano.greenradio.AppActivity;
import com.prilano.greenradio.R;
import com.prilano.library.util.Logs;
import com.prilano.library.xml.XmlParser;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Maps category to its articles; LinkedHashMap keeps insertion order, which also sets the order of
 * categories in a request URL built from all keys.
 */
public final class NewsStore extends LinkedHashMap<String, ArrayList<ArticleModel>> implements Response.Listener<String>, Response.ErrorListener {
    /**
     * Serves as log prefix, Volley request tag and the single map key under which parseXmlString
     * gathers articles when category validation is off.
     */
    public static final String NAME = NewsStore.class.getSimpleName();

    /**
     * Tag and attribute names of the feed format; several share the same text, such as "id",
     * "thumbnail" or "fullsize", and what they fill depends on the enclosing tag and the image,
     * related or rss flag active at the time.
     */
    private static final String ID_ATTR = "id";
    private static final String SECTION_ATTR = "section";
    private static final String CATEGORY_ATTR = "category";
    private static final String CATEGORY_TITLE_ATTR = "categoryTitle";
    private static final String TYPE_ATTR = "type";
    private static final String TIME_ATTR = "time";
    private static final String UPDATED_ATTR = "updated";
    private static final String VIDEO = "video";
    private static final String VIDEO_ID_ATTR = "id";
    private static final String VIDEO_URL_ATTR = "url";
    private static final String VIDEO_THUMBNAIL_ATTR = "thumbnail";
    private static final String TITLE = "title";
    private static final String CREDIT = "author";
    private static final String PUB_DATE = "pubdate";
    private static final String THUMBNAIL = "thumbnail";
    private static final String FULLSIZE = "fullsize";
    private static final String CAPTION = "caption";
    private static final String BRIEF = "excerpt";
    private static final String DESCRIPTION = "description";
    private static final String URL = "link";
    /**
     * RSS names: inside an rss element the parser reads the atom self link for the category and
     * the url attributes of enclosure and media:content for the images.
     */
    private static final String RSS = "rss";
    private static final String ATOM_LINK = "atom:link";
    private static final String ATOM_LINK_REL_ATTR = "rel";
    private static final String ATOM_LINK_REL_SELF = "self";
    private static final String ATOM_LINK_HREF_ATTR = "href";
    private static final String ENCLOSURE = "enclosure";
    private static final String URL_ATTR = "url";
    private static final String MEDIA_CONTENT = "media:content";
    private static final String RSS_PUB_DATE = "pubDate";
    private static final String ITEM = "item";
    private static final String RELATED = "related";
    private static final String RELATED_ID_ATTR = "id";
    private static final String RELATED_SECTION_ATTR = "section";
    private static final String RELATED_CATEGORY_ATTR = "category";
    private static final String RELATED_TIME_ATTR = "time";
    private static final String RELATED_TITLE = "title";
    private static final String RELATED_URL = "url";
    private static final String IMAGE = "image";
    private static final String IMAGE_FULL_SIZE = "fullsize";
    private static final String IMAGE_CREDIT = "credit";
    private static final String IMAGE_TITLE = "title";
    private static final String IMAGE_TIME = "time";
    private static final String IMAGE_DESCRIPTION = "caption";

    /**
     * Locale.US lets English day and month names parse whatever the device locale is.
     */
    private static final SimpleDateFormat rssPubDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);

    /**
     * Returns null when the string is empty, activity or menu is null, or encoding fails;
     * otherwise a map that may be empty. With validateFromMenuCategories the keys are categories
     * found in the menu, otherwise every article goes under NAME in document order. A maxItems
     * below 1 means no limit per key.
     */
    public static LinkedHashMap<String, ArrayList<ArticleModel>> parseXmlString(String string, AppActivity activity, int maxItems, final ConfigStore.Menu menu, final boolean validateFromMenuCategories) {
        if (TextUtils.isEmpty(string) || activity == null || menu == null) {
            return null;
        }

        byte[] bytes = null;
        try {
            bytes = string.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logs.e(NAME + ".parseXmlString() :: ", "EXCEPTION: ", NAME + ".parseXmlString() :: ");
        }

        if (bytes != null && bytes.length != 0) {
            // Root ad zone; an article's zones are this root, or root + "/" + the menu item's
            // zone, so a root R and zone "sports" give "R/sports".
            final String adZoneParent = activity.getString(R.string.ad);
            ByteArrayInputStream is = new ByteArrayInputStream(bytes);

            final Resources res = activity.getResources();
            // Upper bounds on related entries and gallery images kept for one article.
            final int relatedLimit = res.getInteger(R.integer.article_related_limit);
            final int carouselLimit = res.getInteger(R.integer.article_gallery_limit);

            final LinkedHashMap<String, ArrayList<ArticleModel>> map = new LinkedHashMap<>();

            XmlParser parser = new XmlParser(is, false) {
                // Per-item state filled by the callbacks below and reset when a top-level item
                // closes, so nothing carries over between articles except the RSS category.
                private String mIdAttr = "", mSectionAttr = "", mCategoryAttr = "", mCategoryTitleAttr = "", mTypeAttr = "";
                private long mTimeAttr;
                private boolean mUpdatedAttr;
                private String mTitle = "", mCredit = "", mThumbnailUrl = "", mFullSizeUrl = "", mCaption = "", mBrief = "", mDescription = "", mUrl = "";
                private long mPubDate;
                private String mVideoIdAttr = "", mVideoUrlAttr = "", mVideoThumbnailAttr = "";
                // Fresh lists are made when a new article item opens, so each article gets its own
                // image, related and video lists.
                private ArrayList<ArticleModel.ImageInfo> mImageInfos;
                private boolean mIsImage;
                private String mImageThumbnailUrl = "", mImageCredit = "", mImageTitle = "", mImageDescription = "";
                private long mImageTime;
                private ArrayList<ArticleModel.RelatedInfo> mRelatedInfos;
                private boolean mIsRelated;
                private String mRelatedIdAttr = "", mRelatedSectionAttr = "", mRelatedCategoryAttr = "", mRelatedTitle = "", mRelatedUrl = "";
                private long mRelatedTimeAttr;
                // mIsRss holds between rss open and close and changes how items and attributes are
                // read; mIsAtomLinkSelfRel marks an atom:link seen with rel="self", so an href
                // reported after it on that tag yields the category.
                private boolean mIsRss = false, mIsAtomLinkSelfRel = false;
                private ArrayList<LinkedHashMap<String, String>> mVideos;

                @Override
                public void onOpenTag(String name, int level) {
                    // An item below level 3, or any item inside an RSS feed, starts a new article;
                    // deeper items outside RSS are related entries and must not reset the lists.
                    if (RSS.equals(name)) {
                        mIsRss = true;
                    } else if (ITEM.equals(name) && (level < 3 || mIsRss)) {
                        mIsImage = false;
                        mIsRelated = false;
                        mImageInfos = new ArrayList<>();
                        mRelatedInfos = new ArrayList<>();
                        mVideos = new ArrayList<>();
                    } else if (IMAGE.equals(name)) {
                        mIsImage = true;
                        mIsRelated = false;
                        // Cleared so a previous image's values cannot leak into this one.
                        mImageThumbnailUrl = mImageTitle = mImageCredit = mImageDescription = null;
                        mImageTime = 0;
                    } else if (RELATED.equals(name)) {
                        mIsRelated = true;
                        mIsImage = false;
                        mRelatedIdAttr = mRelatedSectionAttr = mRelatedCategoryAttr = mRelatedTitle = mRelatedUrl = null;
                        mRelatedTimeAttr = 0L;
                    }
                }

                @Override
                public void onCloseTag(String name, int level) {
                    // Closing atom:link clears the self flag so a later link without rel="self"
                    // cannot set the category.
                    if (mIsRss && ATOM_LINK.equals(name)) {
                        mIsAtomLinkSelfRel = false;
                    } else if (RSS.equals(name)) {
                        mIsRss = false;
                        // The RSS category lives for the whole feed, since items keep it when they
                        // close, and is dropped only here.
                        mCategoryAttr = null;
                    } else if (ITEM.equals(name) && level >= 3 && !mIsRss) {
                        // nested items outside of an rss feed describe related articles
                        if (mIsRelated) {
                            // Related entries past relatedLimit are dropped; a kept one needs a
                            // title plus a section or a URL. The fields are cleared either way for
                            // the next entry.
                            if (mRelatedInfos.size() < relatedLimit) {
                                if (!TextUtils.isEmpty(mRelatedTitle) && (!TextUtils.isEmpty(mRelatedSectionAttr) || !TextUtils.isEmpty(mRelatedUrl))) {
                                    ArticleModel.RelatedInfo relatedInfo = new ArticleModel.RelatedInfo(mRelatedIdAttr, mRelatedSectionAttr, mRelatedCategoryAttr, mRelatedTitle, mRelatedTimeAttr, mRelatedUrl);
                                    Logs.i("Article", "article: " + mRelatedTitle);
                                    mRelatedInfos.add(relatedInfo);
                                }
                            }
                            mRelatedIdAttr = mRelatedSectionAttr = mRelatedCategoryAttr = mRelatedTitle = mRelatedUrl = null;
                            mRelatedTimeAttr = 0L;
                        }
                    } else if (IMAGE.equals(name)) {
                        // An image is added while under carouselLimit and when both the image's
                        // own fullsize value and the article-level full-size URL are non-empty.
                        if (mImageInfos != null && mImageInfos.size() < carouselLimit) {
                            if (!TextUtils.isEmpty(mImageThumbnailUrl) && !TextUtils.isEmpty(mFullSizeUrl)) {
                                ArticleModel.ImageInfo imageInfo = new ArticleModel.ImageInfo(mImageThumbnailUrl, mImageCredit, mImageTitle, mImageDescription, mImageTime);
                                mImageInfos.add(imageInfo);
                            }
                        }
                        // mImageDescription is not cleared here; the next image's open tag clears
                        // it.
                        mIsImage = false;
                        mImageThumbnailUrl = mImageTitle = mImageCredit = null;
                        mImageTime = 0L;
                    } else if (VIDEO.equals(name)) {
                        // A video needs an id or a URL; only the first stored video is later used
                        // for the article.
                        if (!TextUtils.isEmpty(mVideoIdAttr) || !TextUtils.isEmpty(mVideoUrlAttr)) {
                            LinkedHashMap<String, String> map = new LinkedHashMap<>();
                            map.put(VIDEO_ID_ATTR, mVideoIdAttr);
                            map.put(VIDEO_URL_ATTR, mVideoUrlAttr);
                            map.put(VIDEO_THUMBNAIL_ATTR, mVideoThumbnailAttr);
                            mVideos.add(map);
                        }
                        mVideoIdAttr = mVideoUrlAttr = mVideoThumbnailAttr = null;
                    } else if (RELATED.equals(name)) {
                        // Ending the related block sends later text back to the article-level
                        // fields.
                        mIsRelated = false;
                    } else if (ITEM.equals(name)) {
                        // Closing a top-level item builds the article or articles from the
                        // collected state.
                        ArticleModel article;
                        ArrayList<ArticleModel> list;

                        if (validateFromMenuCategories) {
                            if (!TextUtils.isEmpty(mCategoryAttr)) {
                                // The attribute may list several comma-separated categories; each
                                // one found in the menu gets its own ArticleModel, so "a,b" with
                                // both in the menu yields two articles sharing the same image and
                                // related lists.
                                String[] categories = mCategoryAttr.split(",");

                                // A value such as "," splits into zero pieces, which takes the
                                // error branch below.
                                if (categories.length > 0) {
                                    for (String category : categories) {
                                        // Empty pieces, as in "a,,b", are skipped.
                                        if (TextUtils.isEmpty(category)) {
                                            continue;
                                        }

                                        // Try to find if there's a menu item entry for this category
                                        MenuModel menuItem = menu.findByCategory(category);

                                        // the menu entry must match the whole category, otherwise skip it
                                        if (menuItem == null || !category.equals(menuItem.category)) {
                                            // The menu lookup result must equal the category
                                            // exactly before an article is made for it.
                                            continue;
                                        }

                                        // Section is fixed to "news" and the title comes from the
                                        // menu item, not from the item's own section or
                                        // categoryTitle attributes.
                                        article = new ArticleModel(mIdAttr, "news", category, menuItem.title,
                                                mTypeAttr, mTimeAttr, mUpdatedAttr);

                                        String videoId = null;
                                        String videoUrl = null;
                                        String videoThumbnail = null;

                                        // Only the first video of the item is passed on.
                                        if (mVideos != null && mVideos.size() > 0) {
                                            LinkedHashMap<String, String> map = mVideos.get(0);
                                            videoId = map.get(VIDEO_ID_ATTR);
                                            videoUrl = map.get(VIDEO_URL_ATTR);
                                            videoThumbnail = map.get(VIDEO_THUMBNAIL_ATTR);
                                        }

                                        String adZone = adZoneParent;
                                        String videoAdZone = adZoneParent;

                                        if (!TextUtils.isEmpty(menuItem.adZone)) {
                                            adZone = adZoneParent + "/" + menuItem.adZone;
                                        }

                                        if (!TextUtils.isEmpty(menuItem.videoAdZone)) {
                                            videoAdZone = adZoneParent + "/" + menuItem.videoAdZone;
                                        }

                                        // An item with a full-size image but no video and no
                                        // gallery gets a one-image gallery built from that image
                                        // and its caption; this replaces the shared field, so
                                        // later categories in this loop reuse that list.
                                        if (!TextUtils.isEmpty(mFullSizeUrl) && (mVideos == null || mVideos.size() == 0)
                                                && (mImageInfos == null || mImageInfos.size() == 0)) {
                                                    (mImageInfos = new ArrayList<>(1)).add(new ArticleModel.ImageInfo(mFullSizeUrl, null,
                                                    null, mCaption, 0L));
                                        }

                                        article.addDetails(mTitle, mBrief, mDescription, mThumbnailUrl, mFullSizeUrl, mUrl, mPubDate,
                                                mCredit, videoId, videoUrl, videoThumbnail, adZone, videoAdZone, mImageInfos,
                                                mRelatedInfos);

                                        // A category's list is created the first time an article
                                        // lands in it.
                                        if (!map.containsKey(category)) {
                                            map.put(category, new ArrayList<ArticleModel>());
                                        }

                                        list = map.get(category);

                                        // A limit below 1 keeps everything; otherwise only the
                                        // first maxItems articles per category are kept, so with 5
                                        // the sixth and later are dropped.
                                        if (maxItems < 1 || (maxItems > 0 && list.size() < maxItems)) {
                                            map.get(category).add(article);
                                        }
                                    }
                                } else {
                                    // Reached only when splitting leaves no pieces; an empty
                                    // attribute skips the item with no log.
                                    Logs.e(NAME + ".parseXmlString() :: server returns a news article without category :: id=" + mIdAttr);
                                }
                            }
                        } else {
                            // Without validation the menu lookup only picks ad zones and may be
                            // null, in which case both zones stay at the root.
                            MenuModel menuItem = menu.findByCategory(mCategoryAttr);

                            // Here the item's own section, category and category title are kept.
                            article = new ArticleModel(mIdAttr, mSectionAttr, mCategoryAttr, mCategoryTitleAttr,
                                    mTypeAttr, mTimeAttr, mUpdatedAttr);

                            String videoId = null;
                            String videoUrl = null;
                            String videoThumbnail = null;

                            if (mVideos != null && mVideos.size() > 0) {
                                LinkedHashMap<String, String> map = mVideos.get(0);
                                videoId = map.get(VIDEO_ID_ATTR);
                                videoUrl = map.get(VIDEO_URL_ATTR);
                                videoThumbnail = map.get(VIDEO_THUMBNAIL_ATTR);
                            }

                            String adZone = adZoneParent;
                            String videoAdZone = adZoneParent;

                            if (menuItem != null) {
                                if (!TextUtils.isEmpty(menuItem.adZone)) {
                                    adZone = adZoneParent + "/" + menuItem.adZone;
                                }
                                if (!TextUtils.isEmpty(menuItem.videoAdZone)) {
                                    videoAdZone = adZoneParent + "/" + menuItem.videoAdZone;
                                }
                            }

                            if (!TextUtils.isEmpty(mFullSizeUrl) && (mVideos == null || mVideos.size() == 0)
                                    && (mImageInfos == null || mImageInfos.size() == 0)) {
                                (mImageInfos = new ArrayList<>(1)).add(new ArticleModel.ImageInfo(mFullSizeUrl,
                                        null, null, mCaption, 0L));
                            }

                            article.addDetails(mTitle, mBrief, mDescription, mThumbnailUrl, mFullSizeUrl, mUrl,
                                    mPubDate, mCredit, videoId, videoUrl, videoThumbnail, adZone, videoAdZone,
                                    mImageInfos, mRelatedInfos);

                            // All articles share the single NAME key in document order.
                            if (!map.containsKey(NAME)) {
                                map.put(NAME, new ArrayList<ArticleModel>());
                            }

                            list = map.get(NAME);

                            if (maxItems < 1 || (maxItems > 0 && list.size() < maxItems)) {
                                map.get(NAME).add(article);
                            }
                        }

                        // Reset for the next item; inside RSS the category stays because it comes
                        // once from the feed's self link, not from each item.
                        mIdAttr = mSectionAttr = "";

                        if (!mIsRss) {
                            mCategoryAttr = "";
                        }

                        mCategoryTitleAttr = mTypeAttr = "";
                        mTimeAttr = 0L;
                        mUpdatedAttr = false;
                        mTitle = mCredit = "";
                        mPubDate = 0L;
                        mThumbnailUrl = mFullSizeUrl = mCaption = mBrief = mDescription = mUrl = "";
                        mVideoIdAttr = mVideoUrlAttr = mVideoThumbnailAttr = "";
                        mIsImage = mIsRelated = false;
                    }
                }

                @Override
                public void onAttribute(String name, int level, String attr, String value) {
                    // Empty values are ignored, so a field keeps its default or earlier value.
                    if (!TextUtils.isEmpty(value)) {
                        // Inside RSS only atom:link, enclosure and media:content attributes count;
                        // item attributes are skipped.
                        if (mIsRss) {
                            if (ATOM_LINK.equals(name)) {
                                if (ATOM_LINK_REL_ATTR.equals(attr) && ATOM_LINK_REL_SELF.equals(value)) {
                                    mIsAtomLinkSelfRel = true;
                                } else if (ATOM_LINK_HREF_ATTR.equals(attr) && mIsAtomLinkSelfRel) {
                                    // the feed's category is taken from the last path segment of its self link
                                    Uri link = Uri.parse(value);
                                    // A last segment "sports-news" gives "sports"; "feed-sports"
                                    // gives "sports", the text after the first dash; with no dash
                                    // indexOf returns -1, so the whole segment is kept.
                                    if (link.getLastPathSegment().endsWith("-news")) {
                                        mCategoryAttr = link.getLastPathSegment().replace("-news", "");
                                    } else {
                                        mCategoryAttr = link.getLastPathSegment().substring(link.getLastPathSegment().indexOf("-") + 1);
                                    }
                                }
                            } else if (ENCLOSURE.equals(name) && URL_ATTR.equals(attr)) {
                                // Enclosure gives the thumbnail and media:content the full-size
                                // image.
                                mThumbnailUrl = value;
                            } else if (MEDIA_CONTENT.equals(name) && URL_ATTR.equals(attr)) {
                                mFullSizeUrl = value;
                            }
                        } else if (ITEM.equals(name)) {
                            // While inside a related block, item attributes fill the related entry
                            // rather than the article.
                            if (!mIsRelated) {
                                if (ID_ATTR.equals(attr)) {
                                    mIdAttr = value;
                                } else if (SECTION_ATTR.equals(attr)) {
                                    mSectionAttr = value;
                                } else if (CATEGORY_ATTR.equals(attr)) {
                                    mCategoryAttr = value;
                                } else if (CATEGORY_TITLE_ATTR.equals(attr)) {
                                    mCategoryTitleAttr = value;
                                } else if (TYPE_ATTR.equals(attr)) {
                                    mTypeAttr = value;
                                } else if (TIME_ATTR.equals(attr)) {
                                    // A value that fails to parse leaves the time at 0.
                                    mTimeAttr = 0L;
                                    try {
                                        mTimeAttr = Long.parseLong(value);
                                    } catch (NumberFormatException ignored) {}
                                } else if (UPDATED_ATTR.equals(attr)) {
                                    // Only "true", in any case, gives true; any other value gives
                                    // false.
                                    mUpdatedAttr = Boolean.parseBoolean(value);
                                }
                            } else {
                                if (RELATED_ID_ATTR.equals(attr)) {
                                    mRelatedIdAttr = value;
                                } else if (RELATED_SECTION_ATTR.equals(attr)) {
                                    mRelatedSectionAttr = value;
                                } else if (RELATED_CATEGORY_ATTR.equals(attr)) {
                                    mRelatedCategoryAttr = value;
                                } else if (RELATED_TIME_ATTR.equals(attr)) {
                                    mRelatedTimeAttr = 0L;
                                    try {
                                        mRelatedTimeAttr = Long.parseLong(value);
                                    } catch (NumberFormatException ignored) {
                                        mRelatedTimeAttr = 0L;
                                    }
                                }
                            }
                        } else if (VIDEO.equals(name)) {
                            if (VIDEO_ID_ATTR.equals(attr)) {
                                mVideoIdAttr = value;
                            } else if (VIDEO_URL_ATTR.equals(attr)) {
                                mVideoUrlAttr = value;
                            } else if (VIDEO_THUMBNAIL_ATTR.equals(attr)) {
                                mVideoThumbnailAttr = value;
                            }
                        }
                    }
                }

                @Override
                public void onText(String name, int level, String string) {
                    // Text goes to the open image first, then the open related entry, then the
                    // article itself.
                    if (mIsImage) {
                        if (IMAGE_FULL_SIZE.equals(name)) {
                            // An image's fullsize text is stored as the first ImageInfo argument.
                            mImageThumbnailUrl = string;
                        } else if (IMAGE_CREDIT.equals(name)) {
                            mImageCredit = string;
                        } else if (IMAGE_TITLE.equals(name)) {
                            mImageTitle = string;
                        } else if (IMAGE_DESCRIPTION.equals(name)) {
                            mImageDescription = string;
                        } else if (IMAGE_TIME.equals(name)) {
                            mImageTime = 0L;
                            try {
                                mImageTime = Long.parseLong(string);
                            } catch (NumberFormatException ignored) {
                                mImageTime = 0L;
                            }
                        }
                    } else if (mIsRelated) {
                        if (RELATED_TITLE.equals(name)) {
                            mRelatedTitle = string;
                        } else if (RELATED_URL.equals(name)) {
                            mRelatedUrl = string;
                        }
                    } else if (TITLE.equals(name)) {
                        mTitle = string;
                    } else if (CREDIT.equals(name)) {
                        mCredit = string;
                    } else if (PUB_DATE.equals(name)) {
                        mPubDate = 0L;
                        try {
                            // A pubdate that is not a number gives 0.
                            mPubDate = Long.parseLong(string);
                        } catch (NumberFormatException ignored) {
                            mPubDate = 0L;
                        }

                    } else if (THUMBNAIL.equals(name)) {
                        mThumbnailUrl = string;
                    } else if (FULLSIZE.equals(name)) {
                        mFullSizeUrl = string;
                    } else if (BRIEF.equals(name)) {
                        mBrief = string;
                    } else if (DESCRIPTION.equals(name)) {
                        mDescription = string;
                    } else if (CAPTION.equals(name)) {
                        mCaption = string;
                    } else if (URL.equals(name)) {
                        mUrl = string;
                    } else if (RSS_PUB_DATE.equals(name)) {
                        // The parsed date is turned from milliseconds into seconds, so 1500 ms
                        // gives 1; a failed parse gives 0.
                        try {
                            Date date = rssPubDateFormat.parse(string);
                            if (date != null) {
                                mPubDate = date.getTime() / 1000L;
                            }
                        } catch (Exception ignored) {
                            mPubDate = 0L;
                        }
                    }
                }

                @Override
                public void onError(Exception e) {
                    // Errors are only logged; the map keeps whatever articles were emitted before
                    // the error.
                    Logs.e(NAME + ".parseXmlString() :: Error parsing xml :: EXCEPTION: " + e + "\n\t");
                }

                @Override
                public void onComplete() {
                    if (map.size() > 0) {
                        for (String key : map.keySet()) {
                            ArrayList<ArticleModel> items = map.get(key);
                        }
                    }
                }
            };

            parser.parse();

            return map;
        } else {
            Logs.e(NAME + ".parseXmlString() :: ", "string bytes[] length is 0 : string=" + NAME + ".parseXmlString() :: ");
            return null;
        }
    }

    /**
     * mMaxItems 0 means no per-category limit and is handed to the parser on each response.
     */
    private final AppActivity mActivity;
    private int mMaxItems;

    /**
     * Registers for ConfigStore.LoadEvent; destroy must be called to unregister it.
     */
    public NewsStore(AppActivity activity) {
        mActivity = activity;
        EventBus.getDefault().register(this);
    }

    /**
     * Builds a comma-terminated category list: given names are kept only if already keys, and with
     * no names every key is used, so keys a and b give "a,b," appended to the configured news URL.
     */
    public void request(String... categories) {
        StringBuilder sb = new StringBuilder();

        if (categories != null && categories.length > 0) {
            for (String category : categories) {
                if (!TextUtils.isEmpty(category) && containsKey(category)) {
                    sb.append(category).append(",");
                }
            }
        } else {
            for (String category : keySet()) {
                sb.append(category).append(",");
            }
        }

        ConfigStore.Properties properties = (ConfigStore.Properties) mActivity.getData().getConfigStore().get("properties");
        String url = properties != null ? properties.get(ConfigStore.Properties.PropertyKey.NEWS_URL) : null;

        url += sb;

        // No request is sent while the activity is finishing or has no queue.
        if (mActivity.isFinishing() || mActivity.getRequestQueue() == null) {
            return;
        }

        String specialUrl = "";

        if (categories != null && categories.length > 0) {
            ConfigStore.Menu menu = (ConfigStore.Menu) mActivity.getData().getConfigStore().get("menu");
            MenuModel menuItem;

            // Only the first given category is looked up; its menu URL, when non-empty, replaces
            // the whole composed URL.
            if (menu != null && (menuItem = menu.findByCategory(categories[0])) != null && !menuItem.url.isEmpty()) {
                specialUrl = menuItem.url;
            }
        }

        String requestUrl = TextUtils.isEmpty(specialUrl) ? url : specialUrl;

        StringRequest myReq = new StringRequest(Request.Method.GET, requestUrl, this, this) {
            @Override
            public Request.Priority getPriority() {
                return Request.Priority.HIGH;
            }
        };
        myReq.setShouldCache(false);
        // 2000 ms timeout, 3 retries and backoff multiplier 1, so each retry waits the same 2000
        // ms; caching is off so each call fetches fresh data.
        myReq.setRetryPolicy(new DefaultRetryPolicy(2000, 3, 1));
        // The tag lets every request of this store be cancelled together by tag.
        myReq.setTag(NAME);
        mActivity.getRequestQueue().add(myReq);
    }

    public void destroy() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(ConfigStore.LoadEvent loadEvent) {
        // A failed config load leaves the store unchanged and sends no request.
        if (loadEvent.exception != null) {
            return;
        }

        HashSet<String> categories = new HashSet<>();
        // remove old categories, add new ones, if any
        ConfigStore.Menu menu = (ConfigStore.Menu) mActivity.getData().getConfigStore().get("menu");

        if (menu != null && menu.size() > 0) {
            for (String key : menu.keySet()) {
                MenuModel menuItem = menu.get(key);

                // Only menu items in section "news" with a non-empty category become keys; new
                // ones start with empty lists.
                if (menuItem != null && "news".equals(menuItem.section) && !TextUtils.isEmpty(menuItem.category)) {
                    categories.add(menuItem.category);
                    if (!containsKey(menuItem.category)) {
                        put(menuItem.category, new ArrayList<ArticleModel>());
                    }
                }
            }
        }

        // Keys that are empty or no longer in the menu are removed with their articles destroyed;
        // removing through the iterator avoids a concurrent modification error.
        if (size() > 0) {
            Iterator<String> keys = keySet().iterator();
            String key;

            while (keys.hasNext()) {
                key = keys.next();

                if (TextUtils.isEmpty(key) || !categories.contains(key)) {
                    ArrayList<ArticleModel> list = get(key);

                    if (list != null && list.size() > 0) {
                        for (ArticleModel article : list) {
                            article.destroy();
                        }
                    }

                    keys.remove();
                }
            }
        }

        ConfigStore.Properties properties = (ConfigStore.Properties) mActivity.getData().getConfigStore().get("properties");
        String url = properties != null ? properties.get(ConfigStore.Properties.PropertyKey.NEWS_URL) : null;
        String timeUrl = properties != null ? properties.get(ConfigStore.Properties.PropertyKey.NEWS_TIMESTAMP_URL) : null;

        // A request is only made when both the news URL and the timestamp URL are configured.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(timeUrl)) {
            Logs.e(NAME + ".onConfigStoreLoadEvent() :: mUrl and mTimeUrl cannot be empty or null");
            return;
        }

        // No arguments, so every current category is requested.
        request();
    }

    @Override
    public void onResponse(final String response) {
        // Responses arriving while the activity is finishing are dropped and no event is posted.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        if (!TextUtils.isEmpty(response)) {
            ConfigStore.Menu menu = (ConfigStore.Menu) mActivity.getData().getConfigStore().get("menu");
            // Category validation is on, so only categories found in the menu come back; a null
            // menu makes the parser return null.
            LinkedHashMap<String, ArrayList<ArticleModel>> map = parseXmlString(response, mActivity, mMaxItems, menu, true);

            // A null or empty parse result posts no event; only an empty body posts the empty
            // LoadEvent.
            if (map != null && map.size() > 0) {
                ArrayList<String> categories = new ArrayList<>(map.size());

                for (String category : map.keySet()) {
                    categories.add(category);

                    ArrayList<ArticleModel> newArticles = map.get(category);
                    // Old articles of a returned category are destroyed and their list cleared
                    // before the new list replaces it; categories missing from the response keep
                    // their lists.
                    ArrayList<ArticleModel> oldArticles = get(category);

                    if (oldArticles != null) {
                        if (oldArticles.size() > 0) {
                            for (ArticleModel article : oldArticles) {
                                article.destroy();
                            }
                        }

                        oldArticles.clear();
                    }

                    put(category, newArticles);
                }

                // Lists the replaced categories in the parsed map's order.
                EventBus.getDefault().post(new LoadEvent(categories, null));
            }
        } else {
            Logs.e(NAME + ".onResponse() :: result is empty");
            // An empty body is reported with null categories and a null exception.
            EventBus.getDefault().post(new LoadEvent(null, null));
        }
    }

    @Override
    public void onErrorResponse(VolleyError e) {
        Logs.e(NAME + ".onErrorResponse() :: EXCEPTION: " + e);
        EventBus.getDefault().post(new LoadEvent(null, e));
    }

    public int getMaxItems() {
        return mMaxItems;
    }

    public void setMaxItems(int maxItems) {
        // Negative values are clamped to 0, meaning no limit; the new value applies from the next
        // parsed response.
        mMaxItems = maxItems <= 0 ? 0 : maxItems;
    }

    /**
     * Both fields null means the response body was empty; an exception means the Volley request
     * failed.
     */
    public static final class LoadEvent {
        public final ArrayList<String> updatedCategories;
        public final Exception exception;

        public LoadEvent(ArrayList<String> updatedCategories, Exception exception) {
            this.updatedCategories = updatedCategories;
            this.exception = exception;
        }
    }
}
