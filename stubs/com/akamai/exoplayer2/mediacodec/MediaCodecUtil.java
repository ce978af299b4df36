// Stand-in for the vendor's private ExoPlayer 2.9 fork (not served): asks the platform's codec list.
package com.akamai.exoplayer2.mediacodec;

import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecList;

public final class MediaCodecUtil {
    private MediaCodecUtil() {
    }

    public static class DecoderQueryException extends Exception {
        public DecoderQueryException(String message) {
            super(message);
        }
    }

    /** The first platform decoder for the MIME type; throws when there is none. */
    public static MediaCodecInfo getDecoderInfo(String mimeType, boolean secure) throws DecoderQueryException {
        for (android.media.MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mimeType)) {
                    CodecCapabilities capabilities = info.getCapabilitiesForType(type);
                    if (secure && !capabilities.isFeatureSupported(CodecCapabilities.FEATURE_SecurePlayback)) {
                        continue;
                    }
                    return new MediaCodecInfo(info.getName(),
                            capabilities.isFeatureSupported(CodecCapabilities.FEATURE_AdaptivePlayback));
                }
            }
        }
        // Throwing differs from ExoPlayer's getDecoderInfo, which returns null when no decoder
        // matches.
        throw new DecoderQueryException("No decoder for " + mimeType);
    }
}
