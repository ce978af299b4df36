/*
 * Reads a DASH manifest, passed in as XML text, into this object's fields and a list of
 * AdaptationSet objects, each holding ContentRepresentation objects and an optional
 * SegmentTemplate. loadManifest walks the pull parser's events and keeps two cursors, the current
 * adaptation set and the current representation. Start tags create and fill objects; end tags
 * attach each representation to its set and each set to the list. Time attributes pass through
 * parseTime to whole seconds, and numeric attributes pass through lenient helpers that give 0 for
 * absent or bad text. The list is never cleared, so a second loadManifest call appends to the sets
 * from the first.
 */
package com.akamai.amp.media.dash;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Each number field stays 0 and each string field stays null until loadManifest finds the matching
 * MPD attribute.
 */
public class MPDParser
{
    /**
     * The MPD type (Static / Dynamic).
     */
    private String _type;

    /**
     * The MPD max segment duration.
     */
    private int _maxSegmentDuration;

    /**
     * The MPD profile.
     */
    private String _profile;

    /**
     * The MPD min buffer time.
     */
    private int _minBufferTime;

    /**
     * The MPD duration.
     */
    private int _duration;

    /**
     * The MPD adaptation sets.
     */
    private ArrayList<AdaptationSet> _adaptionSets = new ArrayList<AdaptationSet>();

    /**
     * @return The MPD type (Static / Dynamic).
     */
    public String getType()
    {
        // Null if no MPD element was seen or it had no type attribute.
        return _type;
    }

    /**
     * Sets the MPD type (Static / Dynamic).
     *
     * @param type  the MPD type (Static / Dynamic).
     */
    public void setType(String type)
    {
        _type = type;
    }

    /**
     * @return  The MPD max segment duration.
     */
    public int getMaxSegmentDuration()
    {
        // Whole seconds as produced by parseTime, or 0 if the attribute was absent.
        return _maxSegmentDuration;
    }

    /**
     * Sets the MPD max segment duration.
     *
     * @param maxSegDur the MPD max segment duration.
     */
    public void setMaxSegmentDuration(int maxSegDur)
    {
        _maxSegmentDuration = maxSegDur;
    }

    /**
     * @return The MPD profile.
     */
    public String getProfile()
    {
        return _profile;
    }

    /**
     * Sets the MPD profile.
     *
     * @param profile   the MPD profile.
     */
    public void setProfile(String profile)
    {
        _profile = profile;
    }

    /**
     *
     * @return The MPD min buffer time.
     */
    public int getMinBufferTime()
    {
        // Whole seconds as produced by parseTime, or 0 if the attribute was absent.
        return _minBufferTime;
    }

    /**
     * Sets the MPD min buffer time.
     *
     * @param minBufTime    the MPD min buffer time.
     */
    public void setMinBufferTime(int minBufTime)
    {
        _minBufferTime = minBufTime;
    }

    /**
     *
     * @return The MPD duration.
     */
    public int getDuration()
    {
        // Whole seconds from mediaPresentationDuration, or 0 if it was absent or could not be
        // parsed.
        return _duration;
    }

    /**
     * Sets the MPD duration.
     *
     * @param duration  the MPD duration.
     */
    public void setDuration(int duration)
    {
        _duration = duration;
    }

    /**
     * @return The MPD adaptation sets.
     */
    public ArrayList<AdaptationSet> getAdaptionSets()
    {
        // Returns the list itself, so changes made by a caller also change this parser's state.
        return _adaptionSets;
    }

    /**
     * Loads and parses a MPD file.
     *
     * @param mpdFile   the mpd file.
     */
    public void loadManifest(String mpdFile)
    {
        try
        {
            // Creating parser
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // With namespaces on, getName gives the local name without a prefix, and
            // getAttributeValue(null, name) matches plain unprefixed attributes.
            factory.setNamespaceAware(true);
            XmlPullParser pullParser = factory.newPullParser();
            // The argument is the manifest text itself, not a path, so it is read from memory.
            pullParser.setInput(new StringReader(mpdFile));

            // Parsing the XML file
            AdaptationSet currentAdaptationSet = null;
            ContentRepresentation currentRepresentation = null;
            // The first event is START_DOCUMENT; the loop ends only when next() reaches
            // END_DOCUMENT.
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                if (eventType == XmlPullParser.START_TAG)
                {
                    String attributesName = pullParser.getName();
                    // Tag names are matched ignoring case, so "MPD" and "mpd" are treated alike.
                    if (attributesName.equalsIgnoreCase("mpd"))
                    {
                        _type = pullParser.getAttributeValue(null, "type");
                        _profile = pullParser.getAttributeValue(null, "profiles");

                        // Media presentation duration
                        String valueString = pullParser.getAttributeValue(null, "mediaPresentationDuration");
                        if ( valueString != null )
                        {
                            // For example "PT0H2M42.248S" gives 0 + 120 + 42 = 162 seconds.
                            _duration = parseTime(valueString);
                        }

                        // Max segment duration
                        valueString = pullParser.getAttributeValue(null, "maxSegmentDuration");
                        if ( valueString != null )
                        {
                            _maxSegmentDuration = parseTime(valueString);
                        }

                        // Min buffer time
                        valueString = pullParser.getAttributeValue(null, "minBufferTime");
                        if ( valueString != null )
                        {
                            _minBufferTime = parseTime(valueString);
                        }
                    }
                    else if (attributesName.equalsIgnoreCase("adaptationset"))
                    {
                        // The set is only added to the list at its end tag, so attributes and
                        // children read in between go into this object.
                        currentAdaptationSet = new AdaptationSet();
                        currentAdaptationSet.setMimeType(pullParser.getAttributeValue(null, "mimeType"));
                        currentAdaptationSet.setId(pullParser.getAttributeValue(null, "id"));
                        currentAdaptationSet.setLanguage(pullParser.getAttributeValue(null, "lang"));

                        String segmentAlignment = pullParser.getAttributeValue(null, "segmentAlignment");
                        // Only the text "true", in any case, sets alignment; a missing attribute,
                        // "false" or any other value gives false.
                        if (segmentAlignment != null && segmentAlignment.equalsIgnoreCase("true"))
                        {
                            currentAdaptationSet.setSegmentAlignment(true);
                        }
                        else
                        {
                            currentAdaptationSet.setSegmentAlignment(false);
                        }
                    }
                    else if(attributesName.equalsIgnoreCase("contentcomponent"))
                    {
                        // A ContentComponent outside an adaptation set is ignored; with several
                        // inside one set, the last contentType wins.
                        if ( currentAdaptationSet != null )
                        {
                            currentAdaptationSet.setContentType(pullParser.getAttributeValue(null, "contentType"));
                        }
                    }
                    else if (attributesName.equalsIgnoreCase("segmenttemplate"))
                    {
                        // The template is filled first and its owner is chosen afterwards from the
                        // cursors.
                        SegmentTemplate segmentTemplate = new SegmentTemplate();
                        segmentTemplate.setInitializationUrl( pullParser.getAttributeValue(null, "initialization") );
                        segmentTemplate.setMediaUrl( pullParser.getAttributeValue(null, "media") );

                        String valueString = pullParser.getAttributeValue(null, "presentationTimeOffset");
                        if ( valueString != null )
                        {
                            segmentTemplate.setPresentationTimeOffset( parseLong(valueString) );
                        }

                        // Timescale
                        valueString = pullParser.getAttributeValue(null, "timescale");
                        if ( valueString != null )
                        {
                            segmentTemplate.setTimescale( parseInt(valueString) );
                        }

                        // Duration
                        valueString = pullParser.getAttributeValue(null, "duration");
                        if ( valueString != null )
                        {
                            segmentTemplate.setDuration( parseInt(valueString) );
                        }

                        // Start Number
                        valueString = pullParser.getAttributeValue(null, "startNumber");
                        if ( valueString != null )
                        {
                            segmentTemplate.setStartNumber( parseInt(valueString) );
                        }

                        // The representation cursor is checked first, so a template inside a
                        // Representation goes to that representation. A template directly under an
                        // AdaptationSet goes to the set because the representation end tag has
                        // already reset the cursor. A template outside both is dropped.
                        if ( currentRepresentation != null )
                        {
                            currentRepresentation.setSegmentTemplate(segmentTemplate);
                        }
                        else if ( currentAdaptationSet != null )
                        {
                            currentAdaptationSet.setSegmentTemplate(segmentTemplate);
                        }
                    }
                    else if (attributesName.equalsIgnoreCase("representation"))
                    {
                        // The representation is attached to its set only at its end tag.
                        currentRepresentation = new ContentRepresentation();
                        currentRepresentation.setId( pullParser.getAttributeValue(null, "id") );
                        currentRepresentation.setLanguage( pullParser.getAttributeValue(null, "lang") );
                        currentRepresentation.setCodecs( pullParser.getAttributeValue(null, "codecs") );
                        currentRepresentation.setMimeType( pullParser.getAttributeValue(null, "mimeType") );

                        // Width
                        String valueString = pullParser.getAttributeValue(null, "width");
                        if ( valueString != null )
                        {
                            // A missing attribute leaves the field at 0, and so does a non-integer
                            // such as "1280.0", because parseInt turns it into 0.
                            currentRepresentation.setWidth( parseInt(valueString) );
                        }

                        // Height
                        valueString = pullParser.getAttributeValue(null, "height");
                        if ( valueString != null )
                        {
                            currentRepresentation.setHeight( parseInt(valueString) );
                        }

                        // Bandwidth
                        valueString = pullParser.getAttributeValue(null, "bandwidth");
                        if ( valueString != null )
                        {
                            // Values above the int range, such as "3000000000", fail to parse and
                            // are stored as 0.
                            currentRepresentation.setBandwidth( parseInt(valueString) );
                        }

                        // Number of Channels
                        valueString = pullParser.getAttributeValue(null, "numChannels");
                        if ( valueString != null )
                        {
                            currentRepresentation.setNumChannels( parseInt(valueString) );
                        }

                        // Sample Rate
                        valueString = pullParser.getAttributeValue(null, "sampleRate");
                        if ( valueString != null )
                        {
                            currentRepresentation.setSampleRate( parseInt(valueString) );
                        }

                        // Start With SAP
                        valueString = pullParser.getAttributeValue(null, "startWithSAP");
                        if ( valueString != null )
                        {
                            currentRepresentation.setStartWithSAP( parseInt(valueString) );
                        }
                    }
                }
                else if (eventType == XmlPullParser.END_TAG)
                {
                    String attributesName = pullParser.getName();
                    // Committing the set here means every representation closed inside it has
                    // already been added to it.
                    if (attributesName.equalsIgnoreCase("adaptationset") && currentAdaptationSet != null)
                    {
                        _adaptionSets.add(currentAdaptationSet);
                        currentAdaptationSet = null;
                    }
                    else if (attributesName.equalsIgnoreCase("representation") && currentAdaptationSet != null && currentRepresentation != null)
                    {
                        currentAdaptationSet.addContentRepresentation(currentRepresentation);
                        currentRepresentation = null;
                    }
                }
                // Text, comments and all other event types are skipped.
                eventType = pullParser.next();
            }

        }
        catch (XmlPullParserException e)
        {
            // A malformed document is turned into an unchecked exception that keeps the cause;
            // fields and sets filled before the error stay as they are.
            throw new IllegalArgumentException("Unable to parse the manifest", e);
        }
        catch (IOException e)
        {
            // A read error is printed and then dropped, so loadManifest returns normally with
            // whatever was parsed so far.
            e.printStackTrace();
        }
    }

    /**
     * Parses a string time to seconds.
     *
     * @param timeAsString  the time string (PT0H2M42.248S).
     *
     * @return  The time in seconds.
     */
    private int parseTime(String timeAsString)
    {
        // Time format is as defined in the DASH spec
        int timeAsSeconds = 0;
        // Null input gives 0.
        if ( timeAsString != null )
        {
            StringBuilder strBuilder = new StringBuilder();
            // Only strings that begin with "PT" are read as durations; anything else, such as
            // "P1DT2H", goes to the plain-integer branch and ends up as 0 if it does not parse.
            if ( timeAsString.startsWith("PT") )
            {
                // Characters after "PT" pile up in the buffer until a unit letter, which converts
                // the pile and starts a new one.
                for( int i=2; i< timeAsString.length(); i++ )
                {
                    if ( timeAsString.charAt(i) == 'H' )
                    {
                        // Hours must be a whole number; "1.5H" fails parseInt and adds 0.
                        timeAsSeconds += parseInt( strBuilder.toString()) * 60 * 60;
                        strBuilder = new StringBuilder();
                    }
                    else if ( timeAsString.charAt(i) == 'M' )
                    {
                        // For example "2M" adds 2 * 60 = 120.
                        timeAsSeconds += parseInt( strBuilder.toString() ) * 60;
                        strBuilder = new StringBuilder();
                    }
                    else if ( timeAsString.charAt(i) == 'S' )
                    {
                        // Only seconds may carry a fraction, and it is rounded: "42.248" adds 42,
                        // "42.5" adds 43.
                        timeAsSeconds += Math.round( parseFloat( strBuilder.toString() ) );
                        strBuilder = new StringBuilder();
                    }
                    else
                    {
                        // Digits with no unit letter after them stay in the buffer and are ignored
                        // when the loop ends.
                        strBuilder.append(timeAsString.charAt(i));
                    }
                }
            }
            else
            {
                // A pure integer string is the seconds
                timeAsSeconds = parseInt(timeAsString);
            }
        }

        // Zero also comes back for an empty or unreadable duration, so it cannot be told apart
        // from a real zero.
        return timeAsSeconds;
    }

    /**
     * Parsers a string to an integer value
     *
     * @param intString the integer sting to parse.
     *
     * @return The parse result.
     */
    private int parseInt(String intString)
    {
        int intValue = 0;
        if ( intString != null )
        {
            try
            {
                // Empty text, decimals, whitespace and values outside the int range all throw here
                // and leave the result at 0.
                intValue = Integer.valueOf(intString);
            }
            catch ( NumberFormatException e )
            {
            }
        }

        // A result of 0 may mean a real zero, a missing value or bad text.
        return intValue;
    }

    /**
     * Parsers a string to a long value
     *
     * @param longString the long sting to parse.
     *
     * @return The parse result.
     */
    private long parseLong(String longString)
    {
        long longValue = 0;
        if ( longString != null )
        {
            try
            {
                // Same rule as parseInt but with the long range, so a value such as 3000000000
                // parses.
                longValue = Long.valueOf(longString);
            }
            catch ( NumberFormatException e )
            {
            }
        }

        return longValue;
    }

    /**
     * Parsers a string to an float value
     *
     * @param floatString the float sting to parse.
     *
     * @return The parse result.
     */
    private float parseFloat(String floatString)
    {
        float floatValue = 0.0f;
        if ( floatString != null )
        {
            try
            {
                // Text that Float.valueOf cannot read leaves 0.0f; parseTime then rounds that to 0
                // seconds.
                floatValue = Float.valueOf(floatString);
            }
            catch ( NumberFormatException e )
            {
            }
        }

        // The float result is rounded by its caller, not here.
        return floatValue;
    }
}
