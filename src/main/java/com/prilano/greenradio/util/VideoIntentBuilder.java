/*
 * Gathers the settings for a Brightcove video screen and turns them into an Intent aimed at a
 * given class. The constructor takes the context, target class and layout and sets the defaults:
 * controls on, ad rules on, MP4 delivery. The chainable setters override these in any order.
 * build() checks the required fields and writes each value as an extra under fixed string keys,
 * which the receiving screen must read back with the same keys.
 */
package com.prilano.greenradio.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brightcove.player.model.DeliveryType;

public final class VideoIntentBuilder {
    public final static String NAME = VideoIntentBuilder.class.getSimpleName();

    private Context mContext;
    private Class<?> mClass;

    private int mLayoutId;

    private long mBrightcoveId;
    private String mToken;
    private String mBrightcoveUrl;
    private DeliveryType mBrigthcoveUrlDeliveryType;
    private boolean mIsDrm;
    private boolean mHasControls;
    private String mCmsId;
    private boolean mHasAdRules;
    private String mAdZone;
    private String[] mAdExtras;

    /**
     * Private, so every builder starts from the constructor that sets the defaults.
     */
    private VideoIntentBuilder() {
    }

    public VideoIntentBuilder(Context context, Class<?> forClass, int layoutId) {
        this.mContext = context;
        this.mClass = forClass;
        this.mLayoutId = layoutId;
        this.mHasControls = true;
        this.mHasAdRules = true;
        this.mBrigthcoveUrlDeliveryType = DeliveryType.MP4;
    }

    /**
     * One way to name the video; build() accepts it only when the id is non-zero and the token is
     * non-empty.
     */
    public VideoIntentBuilder brightcoveId(long brightcoveId, String token, String bcoveUrl) {
        this.mBrightcoveId = brightcoveId;
        this.mToken = token;
        return this;
    }

    /**
     * A null delivery type falls back to MP4, the same default the constructor sets.
     */
    public VideoIntentBuilder brightcoveUrl(String brightcoveUrl, DeliveryType deliveryType) {
        this.mBrigthcoveUrlDeliveryType = deliveryType != null ? deliveryType : DeliveryType.MP4;
        this.mBrightcoveUrl = brightcoveUrl;
        return this;
    }

    public VideoIntentBuilder isDrm(boolean isDrm) {
        this.mIsDrm = isDrm;
        return this;
    }

    public VideoIntentBuilder hasControls(boolean hasControls) {
        this.mHasControls = hasControls;
        return this;
    }

    /**
     * The varargs array is stored as given and sent as a String array extra.
     */
    public VideoIntentBuilder ads(boolean hasAdRules, String cmsId, String adZone, String... adExtras) {
        this.mHasAdRules = hasAdRules;
        this.mCmsId = cmsId;
        this.mAdZone = adZone;
        this.mAdExtras = adExtras;
        return this;
    }

    public Intent build() throws IllegalArgumentException {
        if (mContext == null)
            throw new IllegalArgumentException(NAME + ".build() :: 'context' is null");

        if (mClass == null)
            throw new IllegalArgumentException(NAME + ".build() :: 'forClass' is null");

        if (mLayoutId == 0)
            throw new IllegalArgumentException(NAME + ".build() :: 'layoutId' is not defined");

        // At least one source is required: a non-zero id with a non-empty token, or a non-empty
        // URL. Example: id 5 with an empty token and URL "x" passes; id 0 with an empty URL fails.
        if ((mBrightcoveId == 0 || TextUtils.isEmpty(mToken))
                && (TextUtils.isEmpty(mBrightcoveUrl)))
            throw new IllegalArgumentException(NAME + ".build() :: 'brightcoveId' is 0 or 'token' is null or empty " +
                    "AND 'brightcoveUrl' is null or empty");

        Intent intent = new Intent(mContext, mClass);
        intent.putExtra("layoutIdKey", mLayoutId);
        intent.putExtra("brightcoveIdKey", mBrightcoveId);
        intent.putExtra("brightcoveUrlKey", mBrightcoveUrl);
        // Sent as its string form; the field is never null because brightcoveUrl replaces null
        // with MP4.
        intent.putExtra("brightcoveUrlDeliveryTypeKey", mBrigthcoveUrlDeliveryType.toString());
        intent.putExtra("tokenKey", mToken);
        intent.putExtra("isDrmKey", mIsDrm);
        intent.putExtra("hasControlsKey", mHasControls);
        intent.putExtra("cmsIdKey", mCmsId);
        intent.putExtra("hasAdRules", mHasAdRules);
        intent.putExtra("adzoneKey", mAdZone);
        intent.putExtra("adExtrasKey", mAdExtras);
        return intent;
    }
}
