package com.akamai.amp.media.dash;

import java.util.ArrayList;

/**
 * One adaptation set read from an MPD manifest. MPDParser fills it while inside an AdaptationSet
 * element and adds it to its list only when that element closes. The segment template is used here
 * only when it appears before any Representation has started.
 */
public class AdaptationSet
{
    /**
     * The adaptation set id.
     */
    private String _id;

    /**
     * The adaptation set content type.
     */
    private String _contentType;

    /**
     * The adaptation set mime type.
     */
    private String _mimeType;

    /**
     * The adaptation set segment alignment.
     */
    private boolean _segmentAlignment;

    /**
     * The adaptation set language.
     */
    private String _language;

    /**
     * The adaptation set segment template.
     */
    private SegmentTemplate _segmentTemplate;

    /**
     * The adaptation set content representations.
     */
    private ArrayList<ContentRepresentation> _contentRepresentations = new ArrayList<ContentRepresentation>();

    /**
     * @return  The adaptation set id.
     */
    public String getId()
    {
        return _id;
    }

    /**
     * Sets the adaptation set id.
     *
     * @param id    the adaptation set id.
     */
    public void setId(String id)
    {
        _id = id;
    }

    /**
     * @return  The adaptation set content type.
     */
    public String getContentType()
    {
        return _contentType;
    }

    /**
     * Sets the adaptation set content type.
     *
     * @param contentType   the adaptation set content type.
     */
    public void setContentType(String contentType)
    {
        _contentType = contentType;
    }

    /**
     * @return The adaptation set mime type.
     */
    public String getMimeType()
    {
        return _mimeType;
    }

    /**
     * Sets the adaptation set mime type.
     *
     * @param mimeType  the adaptation set mime type.
     */
    public void setMimeType(String mimeType)
    {
        _mimeType = mimeType;
    }

    /**
     * @return The adaptation set segment alignment.
     */
    public boolean getSegmentAlignment()
    {
        // Is false both when the segmentAlignment attribute is missing and when it holds any value
        // other than "true", compared ignoring case.
        return _segmentAlignment;
    }

    /**
     * Sets the adaptation set segment alignment.
     *
     * @param segmentAlignment  true if the segment is aligned; false otherwise.
     */
    public void setSegmentAlignment(boolean segmentAlignment)
    {
        _segmentAlignment = segmentAlignment;
    }

    /**
     * @return The adaptation set language.
     */
    public String getLanguage()
    {
        return _language;
    }

    /**
     * Sets the adaptation set language.
     *
     * @param language  the adaptation set language.
     */
    public void setLanguage(String language)
    {
        _language = language;
    }

    /**
     * @return The adaptation set segment template.
     */
    public SegmentTemplate getSegmentTemplate()
    {
        return _segmentTemplate;
    }

    /**
     * Sets the adaptation set segment template.
     *
     * @param segmentTemplate   the adaptation set segment template.
     */
    public void setSegmentTemplate(SegmentTemplate segmentTemplate)
    {
        _segmentTemplate = segmentTemplate;
    }

    /**
     * @return The adaptation set content representations.
     */
    public ArrayList<ContentRepresentation> getContentRepresentations()
    {
        // Returns the live list, not a copy. Changes made by the caller show up in this adaptation
        // set, and the list is never null.
        return _contentRepresentations;
    }

    /**
     * Adds content representation to the adaptation set.
     *
     * @param contentRepresentation the content representation to add.
     */
    public void addContentRepresentation(ContentRepresentation contentRepresentation)
    {
        // Keeps document order and does not check for duplicates or null. The parser adds each
        // representation when its closing tag is read.
        _contentRepresentations.add(contentRepresentation);
    }
}
