package com.prilano.library.video.brightcove;

import android.text.TextUtils;

import com.brightcove.player.mediacontroller.BrightcoveMediaController;
import com.brightcove.player.model.DeliveryType;
import com.brightcove.player.model.Video;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Parameters for setting up the video
 */

public class Parameters {

    /**
     * account, policy, id and url are fixed once constructed; everything else is set through the
     * chainable setters.
     */
    private final String account;
    private final String policy;
    private final String id;
    private final String url;

    private DeliveryType deliveryType = null;
    private BrightcoveMediaController mediaController = null;
    private AdParameters adParameters = null;
    private OnEventCallbacks onEventCallbacks = null;
    private Video.ProjectionFormat projectionFormat = Video.ProjectionFormat.NORMAL;

    private final Map<String, String> queryParameters = new HashMap<>();
    private final Map<String, String> headers = new HashMap<>();

    /**
     * Instantiate an instance of {@link Parameters}
     *
     * @param account Brightcove account ID
     * @param policy  Brightcove global policy
     * @param id      Brightcove video ID
     * @param url     URL to database source
     */
    protected Parameters(String account, String policy, String id, String url) {
        this.account = account;
        this.policy = policy;
        this.id = id;
        this.url = url;
    }

    /**
     * The no-argument form leaves all four identifiers empty, so isEmpty() returns true for it; it
     * is meant to carry settings for applyParameters.
     */
    public Parameters() {
        this("", "", "", "");
    }

    /**
     * Set up content delivery type
     *
     * @param deliveryType instance of {@link DeliveryType}
     * @return instance of {@link Parameters}
     */
    public Parameters deliveryType(DeliveryType deliveryType) {
        this.deliveryType = deliveryType;
        return this;
    }

    /**
     * Set up media controller
     *
     * @param mediaController instance of {@link BrightcoveMediaController}
     * @return instance of {@link Parameters}
     */
    public Parameters mediaController(BrightcoveMediaController mediaController) {
        this.mediaController = mediaController;
        return this;
    }

    /**
     * To set up projection format
     *
     * @param projectionFormat instance of {@link Video.ProjectionFormat}
     * @return instance of {@link Parameters}
     */
    public Parameters projectionFormat(Video.ProjectionFormat projectionFormat) {
        this.projectionFormat = projectionFormat;
        return this;
    }

    /**
     * Add a request header
     *
     * @param key   a key of the request property
     * @param value a value of the request property
     * @return instance of {@link Parameters}
     */
    public Parameters addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    /**
     * Add a query parameter
     *
     * @param key   a key of the query parameter
     * @param value a value of the query parameter
     * @return instance of {@link Parameters}
     */
    public Parameters addQueryParameter(String key, String value) {
        queryParameters.put(key, value);
        return this;
    }

    /**
     * Add parameters for google IMA
     *
     * @param adZone adZone Brightcove ad zone
     * @param cmsId  cmsId Brightcove CMS ID
     * @return instance of {@link Parameters}
     */
    public Parameters withAds(String adZone, String cmsId, Consumer<AdParameters> consumer) {
        // The ad parameters take this object's video id when they are created, so call withAds
        // after the id is known (that is, on the right instance).
        AdParameters adParameters = new AdParameters(adZone, cmsId, this.id);
        // The consumer customises the new AdParameters before it is stored, and it replaces any
        // earlier ad setup.
        consumer.accept(adParameters);
        this.adParameters = adParameters;
        return this;
    }

    /**
     * Add parameters for google IMA
     *
     * @param adZone adZone Brightcove ad zone
     * @param cmsId  cmsId Brightcove CMS ID
     * @return instance of {@link Parameters}
     */
    public Parameters withAds(String adZone, String cmsId, AdParameters adParameters) {
        // A new AdParameters is built for this video id and the given values are copied onto it,
        // so the passed instance is not stored.
        AdParameters newAdParameters = new AdParameters(adZone, cmsId, this.id);
        newAdParameters.applyParameters(adParameters);
        this.adParameters = newAdParameters;
        return this;
    }

    /**
     * To set up on-event call backs
     *
     * @param onEventCallbacks instance of {@link OnEventCallbacks}
     * @return instance of {@link Parameters}
     */
    public Parameters onEventCallbacks(OnEventCallbacks onEventCallbacks) {
        this.onEventCallbacks = onEventCallbacks;
        return this;
    }

    /**
     * Brightcove account ID
     *
     * @return string of account ID
     */
    String getAccount() {
        return account;
    }

    /**
     * Brightcove global policy
     *
     * @return string of global policy
     */
    String getPolicy() {
        return policy;
    }

    /**
     * Brightcove video ID
     *
     * @return string of video ID
     */
    String getId() {
        return id;
    }

    /**
     * URL to database source
     *
     * @return URL string for database source
     */
    String getUrl() {
        return url;
    }

    /**
     * Content delivery type
     *
     * @return an instance of {@link DeliveryType}
     */
    DeliveryType getDeliveryType() {
        // An unset delivery type reads back as UNKNOWN, never null.
        return deliveryType == null ? DeliveryType.UNKNOWN : deliveryType;
    }

    public BrightcoveMediaController getMediaController() {
        return mediaController;
    }

    public AdParameters getAdParameters() {
        return adParameters;
    }

    public OnEventCallbacks getOnEventCallbacks() {
        return onEventCallbacks;
    }

    /**
     * Projection format for video resolution (normal or 360)
     *
     * @return instance of {@link Video.ProjectionFormat}
     */
    Video.ProjectionFormat getProjectionFormat() {
        return projectionFormat;
    }

    /**
     * Request headers
     *
     * @return map of requested headers
     */
    Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Query parameters
     *
     * @return maps of query parameter
     */
    Map<String, String> getQueryParameters() {
        return queryParameters;
    }

    /**
     * Check if the parameters are missing or empty
     *
     * @return true if any of <code>id</code>, <code>account</code> or <code>policy</code> is not set up and
     * <code>url</code> is not set up. <code>false</code> otherwise.
     */
    boolean isEmpty() {
        // This is true only when the Brightcove triple is incomplete and no url is given; a url
        // alone or a full account/policy/id set is enough.
        return (TextUtils.isEmpty(id) || TextUtils.isEmpty(account) || TextUtils.isEmpty(policy)) &&
                TextUtils.isEmpty(url);
    }

    /**
     * Copies settings from another instance onto this one. Headers and query parameters are
     * merged, with incoming keys overwriting matching ones, while media controller, delivery type
     * and callbacks are replaced even when the source holds null.
     */
    void applyParameters(Parameters parameters) {
        // The source's delivery type comes through its getter, so an unset source type arrives
        // here as UNKNOWN rather than null.
        mediaController(parameters.getMediaController())
                .deliveryType(parameters.getDeliveryType());

        for (String key : parameters.getHeaders().keySet()) {
            addHeader(key, parameters.getHeaders().get(key));
        }

        for (String key : parameters.getQueryParameters().keySet()) {
            getQueryParameters().put(key, parameters.getQueryParameters().get(key));
        }

        AdParameters adParameters = parameters.getAdParameters();
        if (adParameters != null) {
            // Ads are rebuilt against this instance's id, not the source's, and projectionFormat
            // is not copied.
            withAds(adParameters.getAdZone(), adParameters.getCmsId(), adParameters);
        }

        onEventCallbacks(parameters.onEventCallbacks);
    }
}
