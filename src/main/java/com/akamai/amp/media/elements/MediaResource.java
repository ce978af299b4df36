/*
 * Mutable description of one playable item: its URL and optional redirect, MIME type, feed
 * metadata, the chosen IFactoryLoader, Octoshape stream info and DRM keys. MediaFactory fills in
 * the loader and the delivery mode. The loaders read getUrlWithoutQueryString and getMimeType to
 * decide whether they can handle the item. The resource URL prefers a non-empty redirect over the
 * original, and getMimeType never returns null, so loaders can call string methods on it directly.
 */
package com.akamai.amp.media.elements;

import com.akamai.amp.media.elements.loaders.IFactoryLoader;
import com.akamai.amp.media.exowrapper2.DrmScheme;
import com.akamai.amp.media.octoshape.OctoshapeStream;
import com.akamai.amp.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MediaResource {
    private String title;
    private String description;
    private String poster;
    /**
     * -1 marks an unknown duration, which isDurationSet tests for, so a stored value of -1 reads
     * as unset.
     */
    private int duration = -1;
    private int width;
    private int height;
    private String temporalType;
    private String videoContentType;
    private String url;
    private String mimeType;
    private String guid;
    private String category;
    private String rating;
    private JSONObject metadata;
    /**
     * 0 is the default mode. 1 means Octoshape; MediaFactory sets it and isOctoshapeDeliveryMode
     * tests for it.
     */
    private int deliveryMode = 0;
    private IFactoryLoader loader;
    private OctoshapeStream octoshapeStream;
    private List<String> genres;
    private List<String> categories;

    /**
     * When non-empty, this replaces url in getResourceUrl and in everything built on it, including
     * the loaders' URL checks.
     */
    private String redirectedUrl;

    public static final String VIDEO_CONTENT_VOD = "VOD";
    public static final String VIDEO_CONTENT_LIVE = "LIVE";
    private DrmScheme selectedScheme;
    /**
     * Created on the first setDRMKey call and may stay null, which getDRMKey treats as having no
     * keys.
     */
    private ArrayList<DRMKey> drmKeys;

    public MediaResource() {
    }

    public MediaResource(String url, String mimeType) {
        this.url = url;
        this.mimeType = mimeType;
        LogManager.log("MediaResource", "MediaResource [ URL: " + url + " MimeType: " + mimeType + "]");
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getVideoContentType() {
        return videoContentType;
    }

    public void setVideoContentType(String videoContentType) {
        this.videoContentType = videoContentType;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public JSONObject getMetadata() {
        return metadata;
    }

    public void setMetadata(JSONObject metadata) {
        this.metadata = metadata;
    }

    public String getTemporalType() {
        return temporalType;
    }

    public void setTemporalType(String temporalType) {
        this.temporalType = temporalType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRedirectedUrl() {
        return redirectedUrl;
    }

    public void setRedirectedUrl(String redirectedUrl) {
        this.redirectedUrl = redirectedUrl;
    }

    public int getDeliveryMode() {
        return deliveryMode;
    }

    public void setDeliveryMode(int deliveryMode) {
        this.deliveryMode = deliveryMode;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public OctoshapeStream getOctoshapeStream() {
        return octoshapeStream;
    }

    public void setOctoshapeStream(OctoshapeStream octoshapeStream) {
        this.octoshapeStream = octoshapeStream;
    }

    public IFactoryLoader getLoader() {
        return loader;
    }

    public void setLoader(IFactoryLoader loader) {
        this.loader = loader;
    }

    /**
     * Returns the text unknown until a loader has been assigned, and after that asks the loader.
     */
    public String getExtensionOverride() {
        if (loader == null)
            return "unknown";
        return loader.getExtension();
    }

    public String getUrlWithoutQueryString() {
        String url = getResourceUrl();
        int i = url.indexOf("?");
        if (i > 0) {
            url = url.substring(0, i);
        }
        return url;
    }

    /**
     * An empty redirect string counts as unset, so the original url is returned instead.
     */
    public String getResourceUrl() {
        if (redirectedUrl != null && redirectedUrl.length() > 0) {

            return redirectedUrl;
        } else {
            return url;
        }
    }

    /**
     * This writes the original url only, so a redirect that is already set still takes precedence.
     */
    public void setResourceURL(String url) {
        this.url = url;
    }

    public String getMimeType() {
        // Gives an empty string in place of null, so callers can use startsWith, contains or
        // matches without a null check.
        return mimeType == null ? "" : mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public boolean isOctoshapeDeliveryMode() {
        // 1 is the Octoshape delivery mode
        return 1 == deliveryMode;
    }

    public boolean isOctoMultiStream() {

        return octoshapeStream == null ? false : octoshapeStream.isOctoMultiStream();
    }

    public String[] getMultiStreamSources() {

        // Without Octoshape info, returns a new empty array rather than null; the bitrates getter
        // below does the same.
        return octoshapeStream == null ? new String[0] : octoshapeStream.sources;
    }

    public int[] getMultiStreamBitrates() {

        return octoshapeStream == null ? new int[0] : octoshapeStream.bitrates;
    }

    /**
     * Appends without checking, so repeated calls with the same scheme keep duplicates, and
     * getDRMKey returns the first one added.
     */
    public void setDRMKey (DRMKey key){

        if (drmKeys==null)
            drmKeys=new ArrayList<>();
        drmKeys.add(key);
    }

    public DRMKey getDRMKey(DrmScheme scheme){

        if (drmKeys==null||drmKeys.size()==0)
            return null;

        for (DRMKey drmKey:drmKeys){
            // Schemes are compared with == rather than equals.
            if (drmKey.getDRMScheme()==scheme)
                return drmKey;
        }

        return null;
    }

    public void setDRMKeys (ArrayList<DRMKey> dRMKeys){
        // Stores the caller's list itself, so later setDRMKey calls add into that same list.
        drmKeys=dRMKeys;
    }

    public DrmScheme getSelectedScheme() {
        return selectedScheme;
    }

    public void setSelectedScheme(DrmScheme selectedScheme) {
        this.selectedScheme = selectedScheme;
    }


    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setGenres(List<String> genres) {
        this.genres = genres;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public String getRating() {
        return rating;
    }

    public List<String> getGenres() {
        return genres;
    }

    public List<String> getCategories() {
        return categories;
    }

    public boolean isDurationSet() {
        return duration != -1;
    }
}
