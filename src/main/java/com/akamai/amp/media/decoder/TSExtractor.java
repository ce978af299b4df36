/*
 * Splits an in-memory buffer, either MPEG-TS or raw ADTS AAC, into one elementary-stream sample at
 * a time for an Android decoder, in the style of MediaExtractor. setDataSource finds the container
 * type and pre-parses the PAT, the PMT and the first audio and video PTS. It then rewinds to just
 * after the PMT. selectTrack calls advance until a track format can be built from an ADTS header
 * or from SPS/PPS units. After that the caller alternates readSampleData and advance and reads
 * getSampleTime. All these calls share the _dataOffset read cursor, the pending sample in
 * _lastFrame, its split marker _lastFrameBufferOffset, and the per-track accumulation buffers.
 */
package com.akamai.amp.media.decoder;

import android.util.Log;
import android.util.Pair;

import com.akamai.amp.media.elements.AMPLibraryInfo;
import com.akamai.amp.media.elements.MediaFormat;
import com.akamai.amp.utils.LogManager;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps one parse position and one pending sample, so each instance serves one buffer and one
 * selected track at a time; setDataSource must come before selectTrack, advance or seekTo, which
 * all read _dataBuffer.
 */
public class TSExtractor {

    /**
     * A 188-byte transport packet minus its sync byte: the read loops consume the 0x47 sync byte
     * on its own and then copy only the remaining 187 bytes into _packet.
     */
    private final int MPEGTS_PACKET_SIZE = 187;
    private final int AUDIO_TYPE_ADTS_AAC = 1;
    private final int AUDIO_TYPE_MP3 = 2;
    private final int AUDIO_TYPE_ADTS_UNKNOWN = 3;
    private final int CONTAINER_UNKNOWN = 0;
    public static final int TRACK_NONE = 0;
    public static final byte TRACK_VIDEO = 1;
    public static final int TRACK_AUDIO = 2;
    /**
     * ADTS sampling-frequency-index table; parseAACFrame treats indices 13 and up as unknown and
     * stores the raw index as the rate.
     */
    private static final int[] SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    /**
     * Reused for every packet: it is cleared and refilled before each processTSPacket call, and
     * the parse methods move its position forward field by field.
     */
    private ExtractorByteBuffer _packet = new ExtractorByteBuffer(MPEGTS_PACKET_SIZE);
    /**
     * The sample ready for readSampleData; null means none is ready, and advance or selectTrack
     * must produce one first.
     */
    private byte[] _lastFrame = null;
    private byte[] _pendingAACData = null;
    /**
     * -1 means the whole _lastFrame is one sample; a positive value is a split point that
     * readSampleData or onVideoPayloadUnitStart set for the next read.
     */
    private int _lastFrameBufferOffset = -1;
    /**
     * Sample time in milliseconds, taken from a 90 kHz PTS divided by 90, or stepped by
     * _audioIncrementTime for raw AAC.
     */
    private long _lastSampleTime = 0;
    private long _baseSampleTime = -1;
    private long _initialSampleTime = -1;
    private byte[] _dataBuffer = null;
    private int _dataOffset = 0;
    /**
     * Offset in _dataBuffer just past the last PMT packet parsed; initializeTracks and seekTo
     * restart packet replay from here.
     */
    private int _dataOffsetAfterParsingPMT = 0;
    private int _videoPID = -1;
    private int _audioPID = -1;
    private int _pmtId;
    private int _audioFormat = AUDIO_TYPE_ADTS_UNKNOWN;
    private int _containerType = CONTAINER_UNKNOWN;

    ByteArrayOutputStream _audioBuffer = null;
    ByteArrayOutputStream _videoBuffer = null;

    private long _initialVideoPTS = -1;
    private long _initialAudioPTS = -1;
    private long _lastPTS = 0;
    private boolean _programTableParsed = false;
    private int _selectedTrack = 0;
    private NALSPSParser _nalSPSParser = new NALSPSParser();

    private int _sampleRate;
    private int _numChannels;
    private int _audioIncrementTime=0;

    MediaFormat _audioMediaFormat = null;
    MediaFormat _videoMediaFormat = null;
    private String TAG = "TSExtractor";

    /**
     * Indexed in step with SAMPLE_RATES; advance adds the matching entry to _lastPTS for each raw
     * AAC frame, so it is a per-frame time step in milliseconds, and the last entry is used for an
     * unknown rate index.
     */
    private static final int[] INCREMENT_TIME = {11, 12, 16, 21, 23, 32, 43, 46, 64, 85, 93, 128, 139};
    /**
     * Only the starting capacity of the accumulation streams; ByteArrayOutputStream grows past it
     * when a PES is larger.
     */
    private final int FRAMES_BUFFERS_SIZE = 50*1024;
    private final byte MPEGTS_SYNC = 0x47;

    private final int CONTAINER_MPEG_TS = 1;
    private final int CONTAINER_RAW_AAC = 2;

    /**
     * When set after a PAT, the next packet with a non-zero PID is parsed as a PMT whatever its
     * PID; parse clears it right after that parse.
     */
    boolean pmtIdSet = false;

    /**
     * Pulls _baseSampleTime down to _initialSampleTime when it is larger, but returns
     * _initialSampleTime itself, which is -1 until getSampleTime or seekTo has set an origin.
     */
    public long getBaseSampleTime() {
        if(_baseSampleTime > _initialSampleTime){
            _baseSampleTime = _initialSampleTime;
        }
        return _initialSampleTime;
    }
    /*
        Get the sample Time in *us*...
     */
    public long getSampleTime() {
        // The first call fixes the current sample time as the origin, so the first value returned
        // is 0; e.g. first sample at 5000 ms gives 0, next at 5023 ms gives 23000 microseconds.
        if(_initialSampleTime  == -1){
            _initialSampleTime = this._lastSampleTime;
        }

        return (_lastSampleTime - _initialSampleTime)*1000;
    }

    /**
     * Resets only per-buffer state; PIDs, _initialAudioPTS/_initialVideoPTS and _videoBuffer carry
     * over from earlier buffers, so a second buffer's pre-parse does not replace the first PTS
     * values.
     */
    public void setDataSource(byte[] array) {
        this._dataBuffer = array;
        this._dataOffset = 0;
        this._programTableParsed = false;
        this._audioMediaFormat = null;
        this._containerType = CONTAINER_UNKNOWN;
        this._lastFrameBufferOffset = -1;
        this._pendingAACData = null;

        // Partial audio PES bytes left over from the previous array are dropped, so they are never
        // joined to packets from the new one.
        if(_audioBuffer != null){
            this._audioBuffer.reset();
        }
        // Pre-parses the new buffer at once, so track and format queries right after setDataSource
        // reflect its contents.
        initializeTracks();
    }

    public boolean isRawAAC(){
        return _containerType == CONTAINER_RAW_AAC;
    }

    public boolean hasAudioTrack(){
        //It also has audio track detected in case it is a raw AAC container
        return _audioPID != -1 || _containerType == CONTAINER_RAW_AAC;
    }

    public boolean hasVideoTrack(){
        return _videoPID != -1;
    }

    /**
     * Restarts the PTS counter, so raw AAC sample times begin again at 0 on the next advance.
     */
    public void resetTime() {
        _lastPTS = 0;
        _lastSampleTime = 0;
    }

    /**
     * Clears the time origin; the next getSampleTime call takes the current sample time as zero.
     */
    public void resetBaseTime(){
        _initialSampleTime = -1;
    }

    /**
     * Sets _containerType and moves _dataOffset to the point where advance should start reading
     * samples.
     */
    private void initializeTracks() {

        if(_dataBuffer == null) return;

        //Find MPEG-TS / AAC
        while(_dataOffset < _dataBuffer.length - 1){
            // The 0x47 check comes first at each offset, so a byte scan stops at the first TS sync
            // byte even if an AAC marker appears later.
            if((_dataBuffer[_dataOffset] & 0xFF) == MPEGTS_SYNC) {
                _containerType = CONTAINER_MPEG_TS;
                break;
            }else if(_dataBuffer.length - _dataOffset >= 4 ){
                int aacSyncCode = ((_dataBuffer[_dataOffset]  & 0xFF) << 8) | (_dataBuffer[_dataOffset + 1] & 0xFF);
                if (aacSyncCode == (int)0x4944  /* ID3 found*/ || (aacSyncCode & 0xFFF6) == (int)0xFFF0)  /* ADTS AAC frame found*/{
                    _containerType = CONTAINER_RAW_AAC;
                    _dataOffsetAfterParsingPMT = 0;
                    break;
                }
            }
            _dataOffset++;
        }
        // With no container found _dataOffset is left near the end, and advance then jumps
        // straight to the end of the buffer.
        if(_containerType == CONTAINER_UNKNOWN){
            return;
        }

        // Pre-parse pass: processTSPacket(true) records the PAT/PMT and the first PTS of each
        // track without buffering any payload.
        while(_dataOffset < _dataBuffer.length) {
            byte mpegTsSync = (byte)(_dataBuffer[_dataOffset++] & 0xFF);
            if(_containerType != CONTAINER_MPEG_TS) break;
            // Non-sync bytes are skipped one at a time, which lets the loop regain sync after
            // garbage.
            if(mpegTsSync!= MPEGTS_SYNC) continue;
            // A tail shorter than one packet is not parsed; the loop keeps stepping byte by byte
            // until the end.
            if(_dataBuffer.length - _dataOffset < MPEGTS_PACKET_SIZE) continue; // not enough data to process the packet

            _packet.clear();
            _packet.put(_dataBuffer,_dataOffset,MPEGTS_PACKET_SIZE);
            _dataOffset += 187;

            processTSPacket(true);

            // Stops once the PMT is known and both first PTS values are set; for a stream with
            // only one of the two tracks this never happens and the whole buffer is scanned.
            if (_programTableParsed && _initialAudioPTS != -1 && _initialVideoPTS != -1) {
                if (_baseSampleTime == -1)
                    _baseSampleTime = Math.min(_initialAudioPTS, _initialVideoPTS);
                break;
            }
        }
        // Rewinds to just after the PMT packet so that advance replays the audio and video packets
        // that pre-parsing skipped; with no PMT found, _dataOffset stays at the end.
        if(_containerType == CONTAINER_MPEG_TS && _programTableParsed == true) {
            _dataOffset = _dataOffsetAfterParsingPMT;
        }else if(_containerType == CONTAINER_RAW_AAC) {
            _dataOffset = 0;
            if(this._lastPTS <0)
                this._lastPTS = 0;
            if(this._initialAudioPTS < 0)
                this._initialAudioPTS = 0;
        }

    }

    //Check how much data can be returned to android in order
    //'not to request more data' from the InputDataSource
    private int getPositionOfLastAACFrame(byte[] lastFrame) {
        // Walks back-to-back ADTS frames from offset 0 and returns where the last complete one
        // ends; e.g. 1000 bytes holding frames of 400 and 400 and a third header at 800 claiming
        // 400 gives 1200 > 1000, so 800 is returned.
        int dataOffset = lastFrame.length;
        int lastFrameLen = 0, lastFrameOffset;
        int []result = new int[2];

        lastFrameOffset = 0;

        while(true){

            parseAACFrame(_lastFrame, lastFrameOffset, result, false);

            lastFrameLen = result[0];
            // No ADTS header before the last 8 bytes: parseAACFrame reports 0 and the whole buffer
            // counts as complete.
            if(lastFrameLen == 0) // No ADTS frame found, the whole buffer is returned
                return dataOffset;
            if(lastFrameLen == -1){ //Incomplete Data,delete the rest
                break;
            }

            // result[1] is where the header was found after skipped bytes, so the sum is the end
            // of this frame.
            int summedOffset = result[1] + lastFrameLen;
            if(summedOffset > lastFrame.length){
                break;
            }

            lastFrameOffset = summedOffset;
        }
        dataOffset = lastFrameOffset;

        return dataOffset;
    }

    /**
     * Copies the pending sample into byteBuffer and consumes it, returning bytes written, or -1
     * when advance has not produced a sample; offset both shrinks the usable capacity and is the
     * start index into _lastFrame.
     */
    public int readSampleData(ByteBuffer byteBuffer, int offset) {
        int len = -1;
        if(_lastFrame!=null){
            len = _lastFrame.length;
            if(len > 0){
                //Size of the frame is greater than the capacity of the buffer
                if(_lastFrame.length >= byteBuffer.capacity() - offset){
                    //Store the lastFramePositionInfo so the next time it is read, it starts in the correct position
                    _lastFrameBufferOffset = byteBuffer.capacity() - offset - 1;
                    byteBuffer.put(_lastFrame,offset,byteBuffer.capacity() - offset - 1);
                    len = byteBuffer.capacity() - offset - 1;
                    return len;
                }

                //For audio, look out for partial packets
                if(_selectedTrack == TRACK_AUDIO){
                    int lastFrameLen = 0;
                    lastFrameLen = getPositionOfLastAACFrame(_lastFrame);

                    if(lastFrameLen < _lastFrame.length){
                        //Partial PES packet detection, those remaining bytes will be added to the _pendingAACData next time
                        Log.d(TAG, "TSExtractor - ReadSampleData Split. Partial AAC frame detected. Returning last full one and storing the rest as pending AAC frame");
                        _pendingAACData = new byte[_lastFrame.length - lastFrameLen];
                        Log.d(TAG, "TSExtractor - ReadSampleData Split. Last complete AAC pos="+lastFrameLen+",Pending="+_pendingAACData.length);

                        System.arraycopy(_lastFrame,lastFrameLen,_pendingAACData,0, _pendingAACData.length);
                    }
                    len = lastFrameLen;
                }

                if (len == 0){
                    Log.d(TAG,"TSExtractor - ReadSampleDate Split - Data is 0???");
                }else{
                    // Here _lastFrame was already cut to the split point by
                    // onVideoPayloadUnitStart and its remainder written back to _videoBuffer, so
                    // the split offset equals the frame length.
                    if(_selectedTrack == TRACK_VIDEO && _lastFrameBufferOffset > 0) {
                        byteBuffer.put(_lastFrame, offset, _lastFrameBufferOffset);
                        _lastFrameBufferOffset = -1;
                    }
                    else  {
                        byteBuffer.put(_lastFrame, offset, len);
                    }
                }
            }

            //Any data that has not been consumed by the Android API will be discarded
            _lastFrameBufferOffset = -1;
            // From now on readSampleData returns -1 until advance fills _lastFrame again.
            _lastFrame = null;
        }
        return len;
    }

    /**
     * Runs only when advance reaches the end of the buffer with no sample; video leftovers stay in
     * _videoBuffer, which setDataSource does not clear, so packets from the next buffer complete
     * them.
     */
    private void flush(){
        if(_selectedTrack == TRACK_VIDEO){
            //Nothing is flushed for video
        }else if(_selectedTrack == TRACK_AUDIO){
            if(_audioBuffer != null && _audioBuffer.size() > 0) {
                _lastFrame = this._audioBuffer.toByteArray();
                this._audioBuffer.reset();
                // A null _audioMediaFormat after selectTrack means no format yet, so this last
                // frame's ADTS header is parsed to build one.
                if (_audioFormat == AUDIO_TYPE_ADTS_AAC && _audioMediaFormat == null) {
                    //Meaning, it has not been selected via TrackSelection
                    this.parseAACFrame(_lastFrame,0,null,true);
                }
            }
        }

    }
    /**
     * Moves to the next sample: first any remainder of a split frame, otherwise the next TS
     * packets or ADTS frame, leaving it in _lastFrame.
     */
    public void advance() {
        // A frame larger than the caller's buffer was split; the unread tail becomes the next
        // sample without reading new data.
        if(this._lastFrame != null && _lastFrameBufferOffset > 0) { //Stored bytes for a previous request
            byte []tmpBuffer = new byte[_lastFrame.length - _lastFrameBufferOffset];
            System.arraycopy(_lastFrame,_lastFrameBufferOffset,tmpBuffer,0,tmpBuffer.length);
            _lastFrame = tmpBuffer;
            _lastFrameBufferOffset = -1;
            return;
        }

        this._lastFrame = null;
        this._lastFrameBufferOffset = -1;

        // Reads packets until processTSPacket sets _lastFrame, which happens when a new audio PES
        // starts or when a video PES start finishes a complete NAL run.
        if(_containerType == CONTAINER_MPEG_TS) {
            do {
                if(_dataOffset >= _dataBuffer.length) {
                    break; // Return
                }
                byte mpegTsSync = (byte) (this._dataBuffer[_dataOffset++] & 0xFF);
                if (mpegTsSync != MPEGTS_SYNC) continue;
                if (_dataBuffer.length - this._dataOffset < MPEGTS_PACKET_SIZE)
                    continue; // not enough data to process the packet

                _packet.clear();
                _packet.put(_dataBuffer, _dataOffset, MPEGTS_PACKET_SIZE);
                _dataOffset += 187;

                processTSPacket(false);

                if (_lastFrame != null) {
                    break;
                }
            } while (_dataOffset < _dataBuffer.length);

            // End of buffer with no sample produced: hand out whatever audio has built up.
            if (_lastFrame == null && _dataOffset >= _dataBuffer.length) {
                flush();
            }
        }else if(_containerType == CONTAINER_RAW_AAC){
            int []result = new int[2];
            while(_dataOffset < _dataBuffer.length) {
                parseAACFrame(_dataBuffer, _dataOffset, result, true);

                int lastFrameLen = result[0];
                int lastFrameOffset = result[1];

                if (lastFrameLen > 0){
                    _lastFrame = new byte[lastFrameLen];
                    System.arraycopy(_dataBuffer,lastFrameOffset,_lastFrame,0,lastFrameLen);
                    _dataOffset = lastFrameOffset + lastFrameLen;
                    _lastSampleTime = _lastPTS += this._audioIncrementTime;
                    return;
                }else  // No ADTS frame found so keep looking for one
                    _dataOffset++;
            }
        }else if(_dataBuffer != null){
            // Unknown container: moving to the end makes the read loops in selectTrack and seekTo
            // stop.
            _dataOffset = _dataBuffer.length;
        }
    }


    /**
     * Byte 1 gives the payload-unit-start bit (0x40) and, with byte 2, the 13-bit PID; bits 0x30
     * of byte 3 are the adaptation field control, and the adaptation field is skipped before any
     * payload is read.
     */
    private void processTSPacket(boolean preParse) {
        int data = this._packet.readUnsignedByte();

        boolean startPayloadUnit = (data & 0x40) >> 6 != 0;
        int pid = (data & 0x1f) << 8 | this._packet.readUnsignedByte();
        int adaptation_field = (this._packet.readUnsignedByte() & 0x30) >> 4;
        onAdaptationFieldMoreThanOne(adaptation_field);

        // Control value 3 with the position already at 187 means the adaptation field filled the
        // whole packet, so no payload is read.
        if (adaptation_field == 0x03 && this._packet.position == 187) {
            //ambiguity between explicitly ignoring the package with 0xFF up to the end of the packet and payload length == 0
            LogManager.log(this.TAG, "MPEG-TS standard ambiguity, payload length == 0, adaptation_field == 3 && _packet.position == 187");
        } else if (adaptation_field == 0x01 || adaptation_field == 0x03) {
            // Table PIDs come first; packets of ignored tables end here.
            if (parse(preParse, pid)) return;

            if (processAudioOrVideo(preParse, startPayloadUnit, pid)) return;
        }
    }

    private boolean processAudioOrVideo(boolean preParse, boolean startPayloadUnit, int pid) {
        // While pre-parsing both PIDs are examined; during normal reads only the selected track's
        // PID is buffered and the other track's packets are dropped.
        if (pid == _videoPID && (_selectedTrack == TRACK_VIDEO || preParse)) {
            if (processVideo(preParse, startPayloadUnit)) return true;
        } else if (pid == _audioPID && (_selectedTrack == TRACK_AUDIO || preParse) && processAudio(preParse, startPayloadUnit)) return true;
        return false;
    }

    private boolean parse(boolean preParse, int pid) {
        // PID 0 carries the PAT, which gives the PMT PID.
        if (pid == 0) {
            if (parseProgramId(preParse)) return true;
            // When the AMPLibraryInfo flag is set, the next non-zero PID packet is taken as the
            // PMT even if its PID does not match _pmtId.
            if (AMPLibraryInfo.isUplynk) pmtIdSet = true;
        } else if (pid == _pmtId || pmtIdSet) {
            parseProgramTable(preParse);
            pmtIdSet = false;
        }
        return false;
    }

    private boolean processAudio(boolean preparse, boolean startPayloadUnit) {
        if (preparse) {

            // Only the first PES start sets the value; PTS is in 90 kHz ticks, so dividing by 90
            // gives milliseconds (900000 becomes 10000), and the long division truncates before
            // Math.round.
            if (startPayloadUnit && _initialAudioPTS == -1)
                _initialAudioPTS = Math.round(parsePES() / 90);

            return true;
        }

        // A new PES start closes the previous one: its bytes become _lastFrame while _lastPTS
        // still holds the previous PTS, and only then is the new PTS read.
        if (startPayloadUnit) {
            if (this._audioBuffer == null) {
                this._audioBuffer = new ByteArrayOutputStream(FRAMES_BUFFERS_SIZE);
            }else{
                onAudioExistingBuffer();
            }

            //set the first pts found in this _packet
            this._lastPTS = parsePES();
        }

        // parsePES has moved the position past the PES header, so only elementary-stream bytes are
        // added; packets before the first PES start are dropped because the buffer is still null.
        if (_audioBuffer != null) {
            this._audioBuffer.write(this._packet.getData(), this._packet.position, this._packet.length() - this._packet.position);
        }

        return false;
    }

    private boolean processVideo(boolean preparse, boolean startPayloadUnit) {
        if (preparse) {
            if (startPayloadUnit && _initialVideoPTS == -1)
                _initialVideoPTS = Math.round(parsePES() / 90);

            return true;
        }
        // The video buffer is created on the first video packet, even one that is not a PES start.
        if(this._videoBuffer == null) this._videoBuffer = new ByteArrayOutputStream( FRAMES_BUFFERS_SIZE);

        onTempPes(startPayloadUnit);
        return false;
    }

    /**
     * Turns the buffered previous PES into _lastFrame and stamps it with that PES's PTS in
     * milliseconds.
     */
    private void onAudioExistingBuffer() {
        long ts = _lastPTS;
        this._lastSampleTime = Math.round(ts / 90);
        //Append the last frame with the partial data (if existing) in order to
        // have a full PES packet holding ADTS AAC frames inside
        if(this._pendingAACData != null){
            byte []currFrame = this._audioBuffer.toByteArray();
            _lastFrame = new byte[currFrame.length + _pendingAACData.length];

            System.arraycopy(_pendingAACData,0,_lastFrame,0,_pendingAACData.length);
            System.arraycopy(currFrame,0,_lastFrame,_pendingAACData.length,currFrame.length);
            _pendingAACData = null;
        }else
            this._lastFrame = this._audioBuffer.toByteArray();

        //Must reset before parseaac in case it is needed
        this._audioBuffer.reset();

        if(_audioFormat == AUDIO_TYPE_ADTS_AAC && _audioMediaFormat == null){
            this.parseAACFrame(_lastFrame,0,null,true);
        }

    }

    private void onTempPes(boolean startPayloadUnit) {
        // The PTS must be read first because parsePES moves the position past the PES header; the
        // new PES's first bytes are then added to the same buffer and split off by
        // onVideoPayloadUnitStart.
        long ts = startPayloadUnit ? parsePES() : 0;
        this._videoBuffer.write(this._packet.getData(), this._packet.position, this._packet.length() - this._packet.position);
        if (startPayloadUnit) onVideoPayloadUnitStart(ts);
    }

    /**
     * Stamps with _lastPTS, which still belongs to the previous PES, and stores ts only at the end
     * so the next frame gets it.
     */
    private void onVideoPayloadUnitStart(long ts) {
        //All data has been inserted into the videoBuffer

        this._lastSampleTime = Math.round(_lastPTS / 90);

        int posNext = 0;
        byte []videoBytes = this._videoBuffer.toByteArray();
        int nextNalFullPos = CodecSpecificUtil.findLastNalUnit(videoBytes, 9 /* Done to avoid splitting NaL units incorrectly*/,posNext);

        // The code uses the returned position as the end of the complete data; 0 or less means no
        // split was found, so the buffer keeps growing and advance reads more packets.
        if(nextNalFullPos > 0){
            //Two NAL units found so store the pending byte buffer in a new position
            _videoBuffer.reset();

            if(nextNalFullPos == videoBytes.length){
                //In case the Annex-B splitter finally find a NAL Unit, it is not  a partial unit
                //it needs to be stored in the _lastFrame and reset the videoBuffer
                this._lastFrame = videoBytes;
            }else {
                //Partial NAL unit has been found
                this._lastFrame = new byte[nextNalFullPos];
                System.arraycopy(videoBytes, 0, _lastFrame, 0, _lastFrame.length);
                _videoBuffer.write(videoBytes, nextNalFullPos, videoBytes.length - nextNalFullPos);
                _lastFrameBufferOffset = nextNalFullPos;

            }
            // selectTrack cleared the format, so the first emitted frame is searched for SPS/PPS.
            if(_videoMediaFormat == null){
                parseAVCFrame();
            }
        }

        _lastPTS = ts;
    }

    private void onAdaptationFieldMoreThanOne(int adaptation_field) {

        // The adaptation field is present.
        if (adaptation_field > 1) {
            // The length byte counts the bytes that follow it, so after the skip the position is
            // at the payload.
            int af_length = _packet.readUnsignedByte();

            if (af_length > 0) {
                //advance the position, ignore the adaptation field
                this._packet.position += af_length;
            }
        }
    }

    /**
     * Reads PMT entries to set the audio and video PIDs; it also runs during normal reads, so
     * _dataOffsetAfterParsingPMT moves to the latest PMT packet seen.
     */
    private void parseProgramTable(boolean preparse) {
        if (preparse) {
            // Only when pre-parsing is the first payload byte read as a pointer field and that
            // many bytes skipped.
            int skipLength = (int) (this._packet.readUnsignedByte() & 0xFF);
            this._packet.position += skipLength;
        }

        this._packet.position += 1;
        int programIdLength = (int) this._packet.readUnsignedShort() & 0x03FF;
        // Skips program number, version, section numbers and PCR PID (2+1+1+1+2 bytes).
        this._packet.position += 7;

        int programInfoLen = this._packet.readUnsignedShort() & 0x03FF;

        this._packet.position += programInfoLen;
        // 13 = 9 header bytes after section_length plus the 4-byte CRC, so the loop stops before
        // the CRC; e.g. section_length 23 with no program info and two entries with no descriptors
        // goes 13, 18, 23.
        int programLengthRead = programInfoLen + 13;
        while (programLengthRead < programIdLength) {
            programLengthRead = getBytesRead(programLengthRead);
        }

        _programTableParsed = true;
        // _dataOffset is already past this packet, so a replay from here starts with the packet
        // after the PMT.
        _dataOffsetAfterParsingPMT = this._dataOffset;
    }

    /**
     * Reads one 5-byte PMT entry plus its descriptors and returns the new byte count; stream type
     * 0x0F is ADTS AAC, 0x1B is H.264, and 0x03/0x04 are MPEG audio.
     */
    private int getBytesRead(int programLengthRead) {
        int streamType = (int) (this._packet.readUnsignedByte() & 0xFF);
        int elementaryPID = (int) (this._packet.readUnsignedShort() & 0x1FFF);

        // Other stream types are skipped; a later entry of the same kind replaces an earlier PID.
        if (streamType == 0x0F) {
            this._audioPID = elementaryPID;
            this._audioFormat = AUDIO_TYPE_ADTS_AAC;
        } else if (streamType == 0x1B) {
            this._videoPID = elementaryPID;


        } else if (streamType == 0x3 || streamType == 0x4) {
            this._audioPID = elementaryPID;
            this._audioFormat = AUDIO_TYPE_MP3;
        }

        int esLen = this._packet.readUnsignedShort() & 0xFFF;
        this._packet.position += esLen;
        programLengthRead += (5 + esLen);
        return programLengthRead;
    }

    /**
     * Returns true, so the packet is ignored, when section_length is above 13; 13 is 5 header
     * bytes plus one 4-byte program entry plus the CRC, so only a PAT with one program sets
     * _pmtId.
     */
    private boolean parseProgramId(boolean preparse) {
        if (preparse) {
            int skipLength = this._packet.readUnsignedByte();
            this._packet.position += skipLength;
        }

        this._packet.position += 1; // Read the TableId
        int programId = this._packet.readUnsignedShort() & 0x03FF;

        if (programId > 0x0D) {
            return true;
        }
        // Skips transport stream id, version, section numbers and program number (2+1+1+1+2 bytes)
        // to reach the 13-bit PMT PID.
        this._packet.position += 7;

        this._pmtId = (short) (this._packet.readUnsignedShort() & 0x1FFF);

        return false;
    }

    private void parseAVCFrame() {
        //Parse SPS NAL Unit
        Pair<byte[],byte[]> pair = CodecSpecificUtil.getSPSAndPPSNALUnits(_lastFrame);
        if(pair.first != null) Log.d(TAG,"TSExtractor - SPS Found!");
        if(pair.second != null) Log.d(TAG,"TSExtractor - PPS Found!");

        // A format is built only when SPS and PPS are in the same frame; otherwise it stays null
        // and selectTrack keeps advancing.
        if(pair.first!=null && pair.second!=null){
            _nalSPSParser.parse(pair.first,pair.first.length);
            List<byte[]> initBytesList = new ArrayList<byte[]>();
            initBytesList.add(pair.first);
            initBytesList.add(pair.second);
            this._videoMediaFormat = MediaFormat.createVideoFormat("","video/avc",-1,-1,-1,_nalSPSParser.getWidth(),_nalSPSParser.getHeight(),initBytesList);
        }
    }

    /**
     * Searches forward from pos for an ADTS header, skipping ID3 tags. result[0] is the frame
     * length including the header, 0 if none was found or -1 if too little data (only when getInfo
     * is false), and result[1] is where the header starts. With getInfo it also refreshes the
     * audio format.
     */
    private void parseAACFrame(byte []audioBytes, int pos, int []result, boolean getInfo) {
        /**
         * The ADTS frame header is composed of the following fields of lengths (in bits):
         * Start flag : 12, MPEG Version : 1, Layer : 2,  Protection Absent : 1,
         * Profile : 2, Sample Rate : 4, Channel Configuration : 3, Originality : 1,
         * Home : 1, Copyright ID Bit : 1, Copyright ID Start : 1, Frame Length : 13,
         * Buffer Fullness : 11, Number Of Raw Data Blocks : 2.
         *
         * Bit offsets
         * Start flag : 0, MPEG Version : 12, Layer : 13, Protection Absent : 15,
         * Profile : 16, Sample Rate : 18, Channel Configuration : 23, Originality : 26,
         * Home : 27, Copyright ID Bit : 28, Copyright ID Start : 29,Frame Length : 30,
         * Buffer Fullness : 43, Number Of Raw Data Blocks : 54
         */
        int frameLength = 0;

        if(result != null){
            result[0] = 0;
            result[1] = 0;
        }
        //Check for size or enough data
        if(!getInfo && audioBytes.length - pos <= 7){
            if(result!=null){
                result[0] = -1;
                result[1] = pos;
            }
            return;
        }

        //Loop() seek till the beginning of the ADTS header
        while(true){
            if((audioBytes.length - pos) <= 7){
                //Not enough data left for an ADTS header
                frameLength = 0;
                // The position is reset to 0 on failure, so callers cannot use result[1] to learn
                // how far the scan got.
                pos = 0;
                break;
            }
            int syncWord = ((int)audioBytes[pos] & 0xFF) << 8 | ((int)audioBytes[pos + 1] & 0xFF);
            if(syncWord == (int)0x4944 /*ID3 is good!*/){
                Log.d(TAG,"TSExtractor - Possible ID3 tag found");
                // A full ID3 marker is "ID3"; anything else falls through to the one-byte step
                // below.
                if((int)audioBytes[pos + 2] != 0x33){
                    Log.d(TAG,"TSExtractor - Not an id3 tag");
                }else{
                    Log.d(TAG,"TSExtractor - ID3 tag found!");
                    //Get size of ID3 data and jump :D
                    if((audioBytes.length - pos) > 10) {
                        // The ID3 size is four 7-bit bytes; e.g. 00 00 02 01 gives 2 << 7 | 1 =
                        // 257, and adding the 10-byte header skips 267 bytes.
                        int skip = ((int) audioBytes[pos + 6] & 0xFF) << 21 |
                                ((int) audioBytes[pos + 7] & 0xFF) << 14 |
                                ((int) audioBytes[pos + 8] & 0xFF) << 7 |
                                ((int) audioBytes[pos + 9] & 0xFF);

                        Log.d(TAG,"TSExtractor - ID3 - Skipping: " + skip + " bytes");
                        // A tag running past the buffer is not skipped, and the search goes on
                        // byte by byte inside it.
                        if (audioBytes.length - pos > (skip + 10)) {
                            pos += skip + 10;
                            continue;
                        }
                    }
                }
            }else if ((syncWord & 0xFFF6) == (int)0xFFF0) {
                int bufferSize = -1;
                boolean withCRC = (((int)audioBytes[pos + 1] & 0x01) == 0);

                if(getInfo){
                    // Rate index is bits 2-5 of byte 2; channels are 3 bits across bytes 2 and 3.
                    // E.g. 0x50, 0x80 gives index 4 (44100) and channels 2.
                    int samplerate_index = ((audioBytes[pos + 2]  & 0x3C) >> 2);
                    int chann_config =   ((audioBytes[pos + 2] & 0x01)  << 2) |  ((audioBytes[pos + 3] & 0xC0) >> 6);

                    int frameSampleRate = samplerate_index < SAMPLE_RATES.length ? SAMPLE_RATES[samplerate_index] : samplerate_index;

                    // The format is rebuilt only when none exists or the rate or channel count
                    // changes, so repeated frames do not recreate it.
                    if(this._audioMediaFormat==null || this._sampleRate != frameSampleRate || chann_config != _numChannels) {
                        if(samplerate_index<SAMPLE_RATES.length){
                            this._sampleRate = SAMPLE_RATES[samplerate_index];
                            this._audioIncrementTime = INCREMENT_TIME[samplerate_index];
                        }else{// The sample rate frequency used is not known
                            this._sampleRate = samplerate_index;
                            this._audioIncrementTime = INCREMENT_TIME[INCREMENT_TIME.length - 1];
                        }

                        this._numChannels = chann_config;

                        Log.d(TAG,"TSExtractor - Sample Rate: " + this._sampleRate);
                        Log.d(TAG,"TSExtractor - channelConfig: " + _numChannels);

                        List<byte []> csd = Collections.singletonList(CodecSpecificUtil.buildAudioSpecificConfig(_sampleRate, _numChannels));

                        _audioMediaFormat = MediaFormat.createAudioFormat("","audio/mp4a-latm",-1,-1,-1,_numChannels,_sampleRate,csd,"");
                    }
                }

                //Segment complete
                bufferSize = ((((int)audioBytes[pos + 3] &(int) 0x03) << 11) |
                        (((int)audioBytes[pos + 4] & (int)0xFF) << 3) |
                        (((int)audioBytes[pos + 5] &(int) 0xE0) >> 5)) & 0xFFFF;

                // Frame length already counts the header and the CRC, if present

                frameLength = bufferSize;


                break;
            }else{
                Log.d(TAG,"TSExtractor - ADTS Header not found");
            }

            // No usable header here: move one byte and try again.
            if(pos >= 0) pos++;
            else {
                frameLength = 0;
                pos = 0;
                break;
            }
        }

        if(result != null){
            result[0] = frameLength;
            result[1] = pos;
        }
    }

    /**
     * Reads the PES header at the payload start and returns its PTS in 90 kHz ticks, or 0 when the
     * PTS flags are 0 or 1. It leaves the position at the first elementary-stream byte.
     */
    private long parsePES() {
        // Skips start code, stream id, PES length and the first flag byte (3+1+2+1).
        this._packet.position += 7;

        int flags = (this._packet.readUnsignedByte() & 0xC0) >> 6;
        int pesHeaderLen = this._packet.readUnsignedByte();
        long pts = 0, dts = 0;

        if (flags == 0x03 || flags == 0x02) {
            pts = (long) (this._packet.readUnsignedByte() & 0x06) << 29 |
                    ((long) (this._packet.readUnsignedShort() & 0xFFFE) << 14) |
                    ((long) (this._packet.readUnsignedShort() & 0xFFFE) >> 1);

            if (pts > 4294967295L) pts = pts - 8589934592L;

            pesHeaderLen -= 5;

            if (flags == 0x03) {
                // The DTS is read only to move past it; it is never returned.
                dts = (long) (6 & this._packet.readUnsignedByte()) << 29 |
                        ((long) (this._packet.readUnsignedShort() & 0xFFFE) << 14) |
                        ((long) (this._packet.readUnsignedShort() & 0xFFFE)) >> 1;

                pesHeaderLen -= 5;
            }
        }

        // Whatever is left of the header length after the PTS/DTS bytes (such as other optional
        // fields or stuffing) is skipped.
        this._packet.position += pesHeaderLen;

        return pts;
    }

    /**
     * Drops both accumulation buffers and rewinds to the start of the data; track PIDs and
     * _lastFrame are kept.
     */
    public void reset() {
        if (this._audioBuffer != null) {
            this._audioBuffer.reset();
            this._audioBuffer = null;
        }

        if (this._videoBuffer != null) {
            this._videoBuffer.reset();
            this._videoBuffer = null;
        }
        this._dataOffset = 0;
        this._initialSampleTime = -1;
    }

    public void release() {
        if(this._dataBuffer != null) {
            this._dataBuffer = null;
        }
        this._packet.clear();
    }

    /**
     * Counts PIDs found in the PMT, so a raw AAC source reports 0 here even though hasAudioTrack
     * is true.
     */
    public int getTrackCount() {
        return (this._videoPID > 0 ? 1 : 0) + (this._audioPID > 0 ? 1 : 0);
    }

    /**
     * Clearing both formats makes advance rebuild them from the next sample. The loop stops as
     * soon as one exists, so the sample that produced it is still in _lastFrame for the first
     * readSampleData. It returns null if the buffer ends first.
     */
    public android.media.MediaFormat selectTrack(int track){
        this._selectedTrack = track;
        this._audioMediaFormat = null;
        this._videoMediaFormat = null;

        if(track == TRACK_VIDEO){
            if(this._videoBuffer != null) {
                this._lastFrame = null;
                this._lastFrameBufferOffset = -1;
                this._videoBuffer.reset();
            }
            // Only a video selection resets the time origin; audio keeps the previous one.
            _initialSampleTime = -1;
        }
         while(_dataOffset < _dataBuffer.length){
            advance();
            if(this._audioMediaFormat != null || this._videoMediaFormat != null ) break;
        }

        android.media.MediaFormat mf = getTrackFormat(track);

        return mf;
    }

    public android.media.MediaFormat getTrackFormat(int track) {
        android.media.MediaFormat mf = null;
        if(track== TRACK_AUDIO){
            if(this._audioMediaFormat != null){
                mf = this._audioMediaFormat.getFrameworkMediaFormatV16();
                // Tells the framework decoder that each input sample still carries its ADTS
                // header.
                mf.setInteger(android.media.MediaFormat.KEY_IS_ADTS,1);
            }

        }if(track == TRACK_VIDEO){
            if(this._videoMediaFormat != null){
                mf = this._videoMediaFormat.getFrameworkMediaFormatV16();
            }
        }
        return mf;
    }

    /**
     * nearestValue is a time in milliseconds relative to the earliest sample time seen.
     * seekPrevious 0 goes to the nearest keyframe before it, 1 stops at the first keyframe at or
     * after it, and 2 takes whichever is nearer. Samples are replayed from the PMT restart point,
     * and tmpOffset lets a chosen keyframe be read again.
     */
    public void seekTo(long nearestValue, int seekPrevious){
        int index = _dataOffsetAfterParsingPMT;
        long prevOffset = -1;
        _dataOffset = index;

        Log.d(TAG,"TSExtractor - Seek to: "  + nearestValue);
        while(_dataOffset < _dataBuffer.length-1) {
            int tmpOffset = _dataOffset;

            advance();

            // The origin only ever moves down, to the smallest sample time seen during the scan.
            if(_initialSampleTime == -1 || _initialSampleTime > _lastSampleTime)
                _initialSampleTime = _lastSampleTime;

            long st = (this._lastSampleTime - _initialSampleTime);
            if (hasKeyframe()){
                //Compare
                if (st < nearestValue) {
                    /// Seek forward, take closest least keyframe in past
                    prevOffset = st;
                    index = tmpOffset;
                    continue;
                }
                if(seekPrevious==0){ // kSeekTo, take keyframe that is closest in past
                    // No keyframe lies before the target, so the keyframe just read stays as the
                    // current sample.
                    if (prevOffset == -1) {
                        return;
                    }
                    // Rewinds to the packet offset before the earlier keyframe and clears partial
                    // state so advance reads it again.
                    _dataOffset = index;
                    _lastFrame = null;
                    _lastFrameBufferOffset = -1;
                    if(_videoBuffer != null) _videoBuffer.reset();
                    advance();
                    Log.d(TAG,"Seek - Seeking to sample time: " + prevOffset);
                    return;
                } else if(seekPrevious==1) { // seek backwards
                    return;
                }else if(seekPrevious==2) { // seek towards closest
                    // E.g. target 5000 ms, earlier keyframe 4800 and current 5300 gives prevDis
                    // 200 and curNear 300, so the earlier one is reloaded.
                    long prevDis = prevOffset >= 0 ? (nearestValue - prevOffset) : -1;
                    long curNear = (st - nearestValue);
                    if (prevDis == -1 || curNear < prevDis) {
                        // current sample is closest
                        return;
                    }
                    // previous is closer
                    _dataOffset = index;
                    _lastFrame = null;
                    _lastFrameBufferOffset = -1;
                    if(_videoBuffer != null) _videoBuffer.reset();
                    advance();
                    return;
                }
            }
        }
        // End reached with no keyframe at or after the target: the cursor goes to the last
        // keyframe before it, or back to the start of the samples.
        if (prevOffset == -1) {
            _dataOffset = _dataOffsetAfterParsingPMT;/*no prev keyframe, seek to beginning*/

        } else {
            _dataOffset = index;
        }
    }

    public boolean hasKeyframe() {
        // Video counts as a keyframe when the IDR search returns a position of 0 or more; every
        // audio sample counts as one.
        if (_selectedTrack == TRACK_VIDEO) {
            if (this._lastFrame != null) {
                int posIDR = 0;
                 posIDR = CodecSpecificUtil.getIDRNALUnitPosition(this._lastFrame,posIDR);
                if (posIDR >= 0)
                    return true;
            }
        } else if (_selectedTrack == TRACK_AUDIO && _lastFrame != null) {
            return true;
        }
        return false;
    }

    /**
     * Always 0, whichever track is selected.
     */
    public int getSampleTrackIndex(){
        return 0;
    }
}
