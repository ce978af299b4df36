package com.akamai.amp.media.dash;

/**
 * Segment addressing attributes read from a SegmentTemplate element. Every number field stays 0
 * when its attribute is missing or not a valid number. StartNumber is therefore 0, not 1, unless
 * the manifest sets it.
 */
public class SegmentTemplate
{
    /**
     * The segment presentation time offset.
     */
    private long _presentationTimeOffset;

    /**
     * The segment timescale.
     */
    private int _timescale;

    /**
     * The segment duration.
     */
    private int _duration;

    /**
     * The segment initialization url.
     */
    private String _initializationUrl;

    /**
     * The segment media url.
     */
    private String _mediaUrl;

    /**
     * The segment start number.
     */
    private int _startNumber;

    /**
     * @return  The segment presentation time offset.
     */
    public long getPresentationTimeOffset()
    {
        return _presentationTimeOffset;
    }

    /**
     * Sets the segment presentation time offset.
     *
     * @param presentationTimeOffset    the segment presentation time offset.
     */
    public void setPresentationTimeOffset(long presentationTimeOffset)
    {
        _presentationTimeOffset = presentationTimeOffset;
    }

    /**
     * @return  The segment timescale.
     */
    public int getTimescale()
    {
        return _timescale;
    }

    /**
     * Sets the segment timescale.
     *
     * @param timescale the segment timescale.
     */
    public void setTimescale(int timescale)
    {
        _timescale = timescale;
    }

    /**
     * @return  The segment duration.
     */
    public int getDuration()
    {
        return _duration;
    }

    /**
     * Sets the segment duration.
     *
     * @param duration  the segment duration.
     */
    public void setDuration(int duration)
    {
        _duration = duration;
    }

    /**
     * @return  The segment media url.
     */
    public String getMediaUrl()
    {
        return _mediaUrl;
    }

    /**
     * Sets the segment media url.
     *
     * @param mediaUrl  the segment media url.
     */
    public void setMediaUrl(String mediaUrl)
    {
        _mediaUrl = mediaUrl;
    }

    /**
     * @return  The segment initialization url.
     */
    public String getInitializationUrl()
    {
        return _initializationUrl;
    }

    /**
     * Sets the segment initialization url.
     *
     * @param initializationUrl the segment initialization url.
     */
    public void setInitializationUrl(String initializationUrl)
    {
        _initializationUrl = initializationUrl;
    }

    /**
     * @return  The segment start number.
     */
    public int getStartNumber()
    {
        return _startNumber;
    }

    /**
     * Sets the segment start number.
     *
     * @param startNumber   the segment start number.
     */
    public void setStartNumber(int startNumber)
    {
        _startNumber = startNumber;
    }
}
