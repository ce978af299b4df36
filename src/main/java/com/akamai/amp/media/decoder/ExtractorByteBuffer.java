/*
 * Wraps a fixed-size byte array with a public read position and decodes big-endian integers from
 * it, moving the position past each value it reads. put writes at the position without moving it.
 * The bulk readBytes methods copy only as many bytes as are left after the position.
 */
package com.akamai.amp.media.decoder;

import java.nio.ByteBuffer;

public class ExtractorByteBuffer
{
    private byte[] _data;
    public int position;
    
    public byte[] getData() {
        return this._data;
    }
    
    public ExtractorByteBuffer(final int capacity) {
        this._data = null;
        this.position = 0;
        this._data = new byte[capacity];
    }
    
    public int length() {
        return this._data.length;
    }
    
    public void setPosition(final int position) {
        this.position = position;
    }
    
    public void skip(final int length) {
        this.position += length;
    }
    
    public void rewind(final int length) {
        this.position -= length;
    }
    
    public long getAvailableByteCount() {
        return this._data.length - this.position;
    }
    
    /**
     * Copies into the array at position but leaves position unchanged; moving it is left to the
     * caller through skip or setPosition.
     */
    public void put(final byte[] buffer, final int offset, final int length) {
        System.arraycopy(buffer, offset, this._data, this.position, length);
    }
    
    public int readBytes(final byte[] buffer, final int offset, final int length) {
        // Copies at most the bytes left after position, so asking for 10 with 4 left reads 4, and
        // it returns the count actually copied.
        final int bytesRead = Math.min(length, this._data.length - this.position);
        System.arraycopy(this._data, this.position, buffer, offset, bytesRead);
        this.position += bytesRead;
        return bytesRead;
    }
    
    public int readBytes(final ByteBuffer byteBuffer, final int length) {
        final int bytesRead = Math.min(length, this._data.length - this.position);
        byteBuffer.put(this._data, this.position, bytesRead);
        this.position += bytesRead;
        return bytesRead;
    }
    
    public int readUnsignedByte() {
        final int res = shiftIntoInt(this._data, this.position, 1);
        ++this.position;
        return res;
    }
    
    public int readUnsignedShort() {
        final int res = shiftIntoInt(this._data, this.position, 2);
        this.position += 2;
        return res;
    }
    
    /**
     * The value is built in a long, so bytes FF FF FF FF come back as 4294967295, where readInt
     * gives -1.
     */
    public long readUnsignedInt() {
        final long res = shiftIntoLong(this._data, this.position, 4);
        this.position += 4;
        return res;
    }
    
    public int readInt() {
        final int res = shiftIntoInt(this._data, this.position, 4);
        this.position += 4;
        return res;
    }
    
    public long readLong() {
        final long res = shiftIntoLong(this._data, this.position, 8);
        this.position += 8;
        return res;
    }
    
    /**
     * Takes only the two high bytes, the integer part of a 16.16 value, while moving past all four
     * so the fraction is skipped.
     */
    public int readUnsignedFixedPoint1616() {
        final int res = shiftIntoInt(this._data, this.position, 2);
        this.position += 4;
        return res;
    }
    
    public int readUnsignedIntToInt() {
        final int res = shiftIntoInt(this._data, this.position, 4);
        this.position += 4;
        // The position has already moved past the four bytes when this throws.
        if (res < 0) {
            throw new IllegalArgumentException("Top bit not zero: " + res);
        }
        return res;
    }
    
    public long readUnsignedLongToLong() {
        final long res = shiftIntoLong(this._data, this.position, 8);
        this.position += 8;
        if (res < 0L) {
            throw new IllegalArgumentException("Top bit not zero: " + res);
        }
        return res;
    }
    
    /**
     * Folds length bytes in big-endian order; four bytes fill all 32 bits, so the sign bit can end
     * up set.
     */
    private static int shiftIntoInt(final byte[] buffer, final int offset, final int length) {
        int shifted = buffer[offset] & 0xFF;
        for (int i = offset + 1; i < offset + length; ++i) {
            shifted <<= 8;
            shifted |= (buffer[i] & 0xFF);
        }
        return shifted;
    }
    
    private static long shiftIntoLong(final byte[] buffer, final int offset, final int length) {
        long shifted = buffer[offset] & 0xFF;
        for (int i = offset + 1; i < offset + length; ++i) {
            shifted <<= 8;
            shifted |= (long)(buffer[i] & 0xFF);
        }
        return shifted;
    }
    
    /**
     * Only rewinds the position; the array contents stay.
     */
    public void clear() {
        this.position = 0;
    }
}
