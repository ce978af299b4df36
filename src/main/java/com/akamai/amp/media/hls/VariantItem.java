/*
 * Describes one variant of a master playlist, as sent from the HLS service to its client through a
 * Parcel. The constructor turns null codec and profile text into "", so a round trip through the
 * Parcel never yields null. writeToParcel and CREATOR must keep the same field order, because a
 * Parcel has no field names.
 */
package com.akamai.amp.media.hls;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One variant of a master playlist; variants sort by ascending bitrate. Codec and profile are
 * empty, never null, when the playlist does not name them. Parcelable, as the HLS service sends
 * the variants to its client.
 */
public class VariantItem implements Comparable<VariantItem>, Parcelable {
    /**
     * Reads three ints and then three strings, in the order writeToParcel writes them. The Java
     * evaluation order of the arguments, left to right, maps them onto the constructor's
     * parameters.
     */
    public static final Parcelable.Creator<VariantItem> CREATOR = new Parcelable.Creator<VariantItem>() {
        @Override
        public VariantItem createFromParcel(Parcel in) {
            // Any string that comes back null is turned into "" again by the constructor.
            return new VariantItem(in.readInt(), in.readInt(), in.readInt(), in.readString(), in.readString(),
                    in.readString());
        }

        @Override
        public VariantItem[] newArray(int size) {
            return new VariantItem[size];
        }
    };

    private final int bitrate;
    private final int width;
    private final int height;
    private final String videoCodec;
    private final String videoProfile;
    private final String audioCodec;

    /**
     * Numbers are stored as given, so a bitrate of 0 means only that the playlist gave none.
     */
    public VariantItem(int bitrate, int width, int height, String videoCodec, String videoProfile, String audioCodec) {
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
        this.videoCodec = videoCodec == null ? "" : videoCodec;
        this.videoProfile = videoProfile == null ? "" : videoProfile;
        this.audioCodec = audioCodec == null ? "" : audioCodec;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getVideoCodec() {
        return videoCodec;
    }

    public String getVideoProfile() {
        return videoProfile;
    }

    public String getAudioCodec() {
        return audioCodec;
    }

    @Override
    public int compareTo(VariantItem other) {
        // Compares bitrate alone, so two variants with the same bitrate but different sizes sort
        // as equal. Integer.compare avoids the overflow that subtracting the values could cause.
        return Integer.compare(bitrate, other.bitrate);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The three ints come first, then the three strings. Changing this order also requires
        // changing CREATOR.
        out.writeInt(bitrate);
        out.writeInt(width);
        out.writeInt(height);
        out.writeString(videoCodec);
        out.writeString(videoProfile);
        out.writeString(audioCodec);
    }

    @Override
    public String toString() {
        // For example "800000 bps 640x360 avc1.4d401e Main mp4a.40.2". Empty codec fields leave
        // extra spaces.
        return bitrate + " bps " + width + "x" + height + " " + videoCodec + " " + videoProfile + " " + audioCodec;
    }
}
