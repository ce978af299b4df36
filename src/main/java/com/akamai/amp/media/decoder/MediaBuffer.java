/*
 * Carries one chunk of media bytes with its segment URL, position, bitrate index, offset and type,
 * plus discontinuity, format-change and last-segment flags, all fixed at construction and read
 * through getters.
 */
package com.akamai.amp.media.decoder;

public class MediaBuffer
{
    /**
     * Type codes to compare with getType; the static block below sets them to audio-video 0, video
     * 1, audio 2 and data 3.
     */
    public static int MEDIA_BUFFER_TYPE_AUDIO_VIDEO;
    public static int MEDIA_BUFFER_TYPE_AUDIO;
    public static int MEDIA_BUFFER_TYPE_VIDEO;
    public static int MEDIA_BUFFER_TYPE_DATA;
    private byte[] _data;
    private String _segmentUrl;
    private boolean _discontinuity;
    private boolean _formatChange;
    private boolean _lastSegment;
    /**
     * Meant to hold one of the MEDIA_BUFFER_TYPE codes, though the constructor accepts any int.
     */
    private int _type;
    private int _segmentPosition;
    private int _bitrateIndex;
    private int _offset;
    
    public byte[] getData() {
        return this._data;
    }
    
    public String getSegmentUrl() {
        return this._segmentUrl;
    }
    
    public boolean isDiscontinuity() {
        return this._discontinuity;
    }
    
    public boolean isFormatChange() {
        return this._formatChange;
    }
    
    public boolean isLastSegment() {
        return this._lastSegment;
    }
    
    public int getType() {
        return this._type;
    }
    
    public int getSegmentPosition() {
        return this._segmentPosition;
    }
    
    public int getBitrateIndex() {
        return this._bitrateIndex;
    }
    
    public int getOffset() {
        return this._offset;
    }
    
    public MediaBuffer(final byte[] data, final String segmentUrl, final boolean discontinuity, final boolean formatChange, final boolean lastSegment, final int type, final int segmentPosition, final int bitrateIndex, final int offset) {
        // The array is stored by reference, not copied, so later changes made by the caller show
        // through getData.
        this._data = data;
        this._segmentUrl = segmentUrl;
        this._discontinuity = discontinuity;
        this._formatChange = formatChange;
        this._lastSegment = lastSegment;
        this._type = type;
        this._segmentPosition = segmentPosition;
        this._bitrateIndex = bitrateIndex;
        this._offset = offset;
    }
    
    static {
        MediaBuffer.MEDIA_BUFFER_TYPE_AUDIO_VIDEO = 0;
        MediaBuffer.MEDIA_BUFFER_TYPE_AUDIO = 2;
        MediaBuffer.MEDIA_BUFFER_TYPE_VIDEO = 1;
        MediaBuffer.MEDIA_BUFFER_TYPE_DATA = 3;
    }
}
