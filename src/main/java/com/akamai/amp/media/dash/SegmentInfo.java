package com.akamai.amp.media.dash;

/**
 * One media segment, identified only by its URL.
 */
public class SegmentInfo
{
    /**
     * The segment media url.
     */
    private String _mediaUrl;

    /**
     * @return The segment media url.
     */
    public String getMediaUrl()
    {
        return _mediaUrl;
    }

    /**
     * Sets the segment media url.
     * @param mediaUrl  the segment media url.
     */
    public void setMediaUrl(String mediaUrl)
    {
        _mediaUrl = mediaUrl;
    }
}
