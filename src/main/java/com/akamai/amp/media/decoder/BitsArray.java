/*
 * Holds a growable byte array that is filled from an ExtractorByteBuffer or another BitsArray and
 * then read most-significant-bit first, down to single bits. limit marks where the filled bytes
 * end, and byteOffset plus bitOffset form the one read cursor that every read and skip method
 * advances. clearReadData drops the bytes already read so that later appends reuse the space. It
 * can also scan the unread bytes for ADTS sync words and 00 00 01 NAL start codes.
 */
package com.akamai.amp.media.decoder;

public final class BitsArray
{
    private byte[] data;
    private int limit;
    /**
     * Bits already consumed in data[byteOffset], 0 to 7, counted from the most significant bit.
     */
    private int bitOffset;
    private int byteOffset;
    
    public BitsArray()
    {
        data = null;
        limit = 0;
        bitOffset = 0;
        byteOffset = 0;
    }
    
    public void reset()
    {
        byteOffset = 0;
        bitOffset = 0;
        limit = 0;
    }
    
    public int getByteOffset()
    {
        return byteOffset;
    }
    
    public void setByteOffset(final int byteOffset)
    {
        this.byteOffset = byteOffset;
    }
    
    public int append(final ExtractorByteBuffer buffer, final int length)
    {
        // Space is made for the full length, but limit grows only by what the source actually
        // supplied.
        this.expand(length);
        final int bytesRead = buffer.readBytes(this.data, this.limit, length);
        if (bytesRead == -1) {
            return -1;
        }
        this.limit += bytesRead;
        return bytesRead;
    }
    
    public void append(final BitsArray buffer, final int length)
    {
        this.expand(length);
        buffer.readBytes(this.data, this.limit, length);
        this.limit += length;
    }
    
    private void expand(final int len)
    {
        if (this.data == null) {
            this.data = new byte[len];
        }
        else if (this.data.length - this.limit < len) {
            // Grows to exactly limit + len and copies only the filled part, so limit 8 and len 5
            // give a 13-byte array.
            final byte[] newData = new byte[this.limit + len];
            System.arraycopy(this.data, 0, newData, 0, this.limit);
            this.data = newData;
        }
    }
    
    public void clearReadData()
    {
        // Shifts the unread tail to index 0 so that limit counts only unread bytes; bitOffset is
        // left as it is.
        System.arraycopy(this.data, this.byteOffset, this.data, 0, this.limit - this.byteOffset);
        this.limit -= this.byteOffset;
        this.byteOffset = 0;
    }
    
    public int readUnsignedByte()
    {
        byte res;
        if (this.bitOffset != 0) {
            // With bitOffset 3 this takes bits 3 to 7 of the current byte and bits 0 to 2 of the
            // next; bitOffset stays 3 because exactly 8 bits were consumed.
            res = (byte)((this.data[this.byteOffset] << this.bitOffset) | this.getUnsignedByte(this.byteOffset + 1) >> 8 - this.bitOffset);
        }
        else {
            res = this.data[this.byteOffset];
        }
        ++this.byteOffset;
        return res & 0xFF;
    }
    
    public int readBits(final int length)
    {
        return (int)this.readBitsLong(length);
    }
    
    public long readBitsLong(int length)
    {
        long res = 0L;
        if (length == 0) {
            return res;
        }
        while (length >= 8) {
            length -= 8;
            // The shift is done on a long, so bits above 31 are kept and the long fills correctly.
            res |= (long)this.readUnsignedByte() << length;
        }
        // Leftover 1 to 7 bits: with bitOffset 3 and length 6, offset is 9 and the mask is 0x3F,
        // so 5 bits come from this byte and 1 from the next, byteOffset advances once and
        // bitOffset becomes 1.
        if (length > 0) {
            final int offset = this.bitOffset + length;
            final byte mask = (byte)(255 >> 8 - length);
            if (offset > 8) {
                res |= (mask & ((this.getUnsignedByte(this.byteOffset) << offset - 8) | this.getUnsignedByte(this.byteOffset + 1) >> 16 - offset));
                ++this.byteOffset;
            }
            else {
                res |= (mask & this.getUnsignedByte(this.byteOffset) >> 8 - offset);
                if (offset == 8) {
                    ++this.byteOffset;
                }
            }
            this.bitOffset = offset % 8;
        }
        return res;
    }
    
    private int getUnsignedByte(final int offset)
    {
        return this.data[offset] & 0xFF;
    }
    
    public void skipBits(final int len)
    {
        this.byteOffset += len / 8;
        // Carry into bytes: bitOffset 6 plus 5 bits gives 11, so byteOffset rises by one and
        // bitOffset becomes 3.
        this.bitOffset += len % 8;
        if (this.bitOffset > 7) {
            ++this.byteOffset;
            this.bitOffset -= 8;
        }
    }
    
    public void skipBytes(final int len)
    {
        this.byteOffset += len;
    }
    
    public void readBytes(final byte[] out, final int offset, final int length)
    {
        System.arraycopy(this.data, this.byteOffset, out, offset, length);
        this.byteOffset += length;
    }
    
    public int bytesLeft()
    {
        return this.limit - this.byteOffset;
    }
    
    public boolean isEmpty()
    {
        // Checks the fill level, not the cursor, so it stays false after everything has been read.
        return this.limit == 0;
    }
    
    // Returns the distance to the next 12-bit ADTS sync word, or the bytes left if none is found.
    public int findNextAdtsSyncWord()
    {
        for (int currentPosition = this.byteOffset; currentPosition < this.limit - 1; ++currentPosition) {
            final int nSyncWord = (this.getUnsignedByte(currentPosition) << 8) | this.getUnsignedByte(currentPosition + 1);
            // Bytes FF F1 match here, while FF FF is passed over.
            if ((nSyncWord & 0xFFF0) == 0xFFF0 && nSyncWord != 65535) {
                return currentPosition - this.byteOffset;
            }
        }
        return this.limit - this.byteOffset;
    }
    
    // Returns the distance to the next 00 00 01 start code of the given NAL type, or the bytes left if none is found.
    public int findNextNalUnit(final int nalType, final int offset)
    {
        // The scan starts offset bytes past the cursor, but the result is still measured from
        // byteOffset; the NAL type is the low 5 bits of the byte after 00 00 01.
        for (int currentPosition = this.byteOffset + offset; currentPosition < this.limit - 3; ++currentPosition) {
            if (this.data[currentPosition] == 0 && this.data[currentPosition + 1] == 0 && this.data[currentPosition + 2] == 1 && nalType == (this.data[currentPosition + 3] & 0x1F)) {
                return currentPosition - this.byteOffset;
            }
        }
        return this.limit - this.byteOffset;
    }
}
