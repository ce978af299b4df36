/*
 * Decides whether a MediaResource is HLS. It matches the query-stripped URL against a .m3u8 ending
 * with one of the listed schemes, ignoring case, or else the whole MIME type against the HLS
 * pattern. It reports m3u8 as the extension.
 */
package com.akamai.amp.media.elements.loaders;

import com.akamai.amp.media.elements.MediaResource;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HLSFactoryLoader implements IFactoryLoader {

    private final static Pattern URL_PATTERN = Pattern.compile(HLSFactoryLoader.URL_REGEX, Pattern.CASE_INSENSITIVE);
    private final static String URL_REGEX = "(http|hhttp|https|file)(://.*?\\.)(m3u8)$";

    private final static String MIME_TYPE = "(application/(x-mpegURL|vnd\\.apple\\.mpegurl.*))";

    @Override
    public boolean canHandle(MediaResource mediaResource) {
        String url = mediaResource.getUrlWithoutQueryString();
        Matcher matcher = URL_PATTERN.matcher(url);
        if (matcher.matches())
            return true;
        String mime = mediaResource.getMimeType();
        // String.matches needs the whole MIME type to match, and the check is case-sensitive. So
        // application/x-mpegurl in lower case fails, while any text after vnd.apple.mpegurl is
        // accepted.
        if (mime.matches(MIME_TYPE)) {
            return true;
        }
        return false;
    }

    @Override
    public int getDefaultMode() {
        return 10;
    }

    @Override
    public String getExtension() {
        return "m3u8";
    }

    @Override
    public String getTypeName() {
        return "HLS";
    }
}
