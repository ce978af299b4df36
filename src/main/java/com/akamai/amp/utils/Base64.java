/*
 * Decodes Base64 text with the Java decoders and turns a bad input into a checked IOException.
 */
package com.akamai.amp.utils;

import java.io.IOException;

/**
 * Base64 decoding of keys and licences.
 */
public class Base64 {
    /**
     * Selects the URL and file name safe alphabet ('-' and '_' in place of '+' and '/').
     */
    public static final int URL_SAFE = 16;

    /**
     * The input is trimmed first. The URL_SAFE bit picks the URL decoder; otherwise the MIME
     * decoder is used, which skips line breaks and other characters outside the alphabet. A null
     * input throws NullPointerException, which is not caught.
     */
    public static byte[] decode(String input, int options) throws IOException {
        try {
            String text = input.trim();
            return (options & URL_SAFE) != 0 ? java.util.Base64.getUrlDecoder().decode(text)
                    : java.util.Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new IOException("Invalid Base64 input", e);
        }
    }
}
