/*
 * Immutable holder of preroll, midroll and postroll counts. The has* checks treat only positive
 * counts as ads being present, so zero counts and the UKNOWN instance both report no ads.
 */
package com.akamai.amp.ads;

/**
 * Encapsulates information about amount of ads
 */
public class AdsCount {
    private static final int unknownCount = -1;
    /**
     * UKNOWN stores -1 in all three counts. Because hasAds needs a count above zero,
     * UKNOWN.hasAds() is false, just like AdsCount(0, 0, 0). Only the getters or a comparison with
     * this instance tell the two apart.
     */
    public static final AdsCount UKNOWN = new AdsCount(unknownCount, unknownCount, unknownCount);
    private final int prerollCount;
    private final int midrollCount;
    private final int postrollCount;

    public AdsCount(int prerollCount, int midrollCount, int postrollCount) {
        this.prerollCount = prerollCount;
        this.midrollCount = midrollCount;
        this.postrollCount = postrollCount;
    }

    /**
     * @return number of prerolls
     */
    public int getPrerollCount() {
        return prerollCount;
    }

    /**
     * @return number of midrolls
     */
    public int getMidrollCount() {
        return midrollCount;
    }

    /**
     * @return number of postrolls
     */
    public int getPostrollCount() {
        return postrollCount;
    }

    @Override
    public String toString() {
        return String.format("AdsCount: prerolls(%d) midrolls(%d) postrolls(%d)",
                prerollCount, midrollCount, postrollCount);
    }

    public boolean hasPrerolls() {
        return hasAds(prerollCount);
    }

    public boolean hasMidrolls() {
        return hasAds(midrollCount);
    }

    public boolean hasPostrolls() {
        return hasAds(postrollCount);
    }

    public boolean hasAds() {
        // True as soon as one kind has a positive count. For example, AdsCount(0, 2, -1) is true
        // through hasMidrolls.
        return hasPrerolls() || hasMidrolls() || hasPostrolls();
    }

    /**
     * Zero and any negative value, including the unknown -1, count as no ads.
     */
    private boolean hasAds(int adcount) {
        return adcount > 0;
    }
}
