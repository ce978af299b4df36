package com.akamai.amp.media.dash;

import java.util.ArrayList;

/**
 * One Representation read from the manifest. Numeric fields stay 0 when their attribute is missing
 * or not a valid int, so 0 cannot be told apart from an absent value. Width and height only mean
 * anything for video, and channels and sample rate only for audio.
 */
public class ContentRepresentation
{
    /**
     * The content representation id.
     */
    private String _id;

    /**
     * The content representation mime type.
     */
    private String _mimeType;

    /**
     * The content representation codecs.
     */
    private String _codecs;

    /**
     * The content representation language.
     */
    private String _language;

    /**
     * The content representation width.
     */
    private int _width;

    /**
     * The content representation height.
     */
    private int _height;

    /**
     * The content representation bandwidth.
     */
    private int _bandwidth;

    /**
     * The content representation number of channels.
     */
    private int _numChannels;

    /**
     * The content representation sample rate.
     */
    private int _sampleRate;

    /**
     * The content representation start with SAP.
     */
    private int _startWithSAP;

    /**
     * The content representation segment template.
     */
    private SegmentTemplate _segmentTemplate;

    /**
     * The content representation segments list.
     */
    private ArrayList<SegmentInfo> _segmentsList;

    /**
     * @return  The content representation id.
     */
    public String getId()
    {
        return _id;
    }

    /**
     * Sets the content representation id.
     *
     * @param id    the content representation id.
     */
    public void setId(String id)
    {
        _id = id;
    }

    /**
     * @return  The content representation mime type.
     */
    public String getMimeType()
    {
        return _mimeType;
    }

    /**
     * Sets the content representation mime type.
     *
     * @param mimeType  the content representation mime type.
     */
    public void setMimeType(String mimeType)
    {
        _mimeType = mimeType;
    }

    /**
     * @return  The content representation codecs.
     */
    public String getCodecs()
    {
        return _codecs;
    }

    /**
     * Sets the content representation codecs.
     *
     * @param codecs    the content representation codecs.
     */
    public void setCodecs(String codecs)
    {
        _codecs = codecs;
    }

    /**
     * @return  The content representation language.
     */
    public String getLanguage()
    {
        return _language;
    }

    /**
     * Sets the content representation language.
     *
     * @param language  the content representation language.
     */
    public void setLanguage(String language)
    {
        _language = language;
    }

    /**
     * @return  The content representation width.
     */
    public int getWidth()
    {
        return _width;
    }

    /**
     * Sets the content representation width.
     *
     * @param width the content representation width.
     */
    public void setWidth(int width)
    {
        _width = width;
    }

    /**
     * @return  The content representation height.
     */
    public int getHeight()
    {
        return _height;
    }

    /**
     * Sets the content representation height.
     *
     * @param height    the content representation height.
     */
    public void setHeight(int height)
    {
        _height = height;
    }

    /**
     * @return The content representation sample rate.
     */
    public int getSampleRate()
    {
        return _sampleRate;
    }

    /**
     * Sets the content representation sample rate.
     *
     * @param sampleRate    the content representation sample rate.
     */
    public void setSampleRate(int sampleRate)
    {
        _sampleRate = sampleRate;
    }

    /**
     * @return The content representation number of channels.
     */
    public int getNumChannels()
    {
        return _numChannels;
    }

    /**
     * Sets the content representation number of channels.
     *
     * @param numChannels   the content representation number of channels.
     */
    public void setNumChannels(int numChannels)
    {
        _numChannels = numChannels;
    }

    /**
     * @return The content representation start with SAP.
     */
    public int getStartWithSAP()
    {
        // Holds the raw startWithSAP integer with no range check applied.
        return _startWithSAP;
    }

    /**
     * Sets the content representation start with SAP.
     *
     * @param startWithSAP  the content representation start with SAP.
     */
    public void setStartWithSAP(int startWithSAP)
    {
        _startWithSAP = startWithSAP;
    }

    /**
     * @return  The content representation bandwidth.
     */
    public int getBandwidth()
    {
        // Holds the bandwidth attribute as parsed by Integer.valueOf. A value above
        // Integer.MAX_VALUE fails to parse and is stored as 0.
        return _bandwidth;
    }

    /**
     * Sets the content representation bandwidth.
     *
     * @param bandwidth the content representation bandwidth.
     */
    public void setBandwidth(int bandwidth)
    {
        _bandwidth = bandwidth;
    }

    /**
     * @return  The content representation segment template.
     */
    public SegmentTemplate getSegmentTemplate()
    {
        // Is null unless a SegmentTemplate element appeared while this representation was open. In
        // that case the adaptation set's template is not replaced.
        return _segmentTemplate;
    }

    /**
     * Sets the content representation segment template.
     *
     * @param segmentTemplate   the content representation segment template.
     */
    public void setSegmentTemplate(SegmentTemplate segmentTemplate)
    {
        _segmentTemplate = segmentTemplate;
    }

    /**
     * @return  The content representation segments list.
     */
    public ArrayList<SegmentInfo> getSegmentsList()
    {
        // The shown code never assigns this list, so it stays null. Callers must check for null
        // before iterating.
        return _segmentsList;
    }
}
