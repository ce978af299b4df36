/*
 * Decides whether a MediaResource is MPEG-DASH. It first matches the query-stripped URL against a
 * .mpd ending with one of the listed schemes, ignoring case. Next it checks for a MIME type
 * starting with application/dash or containing mpeg.dash. Last, it checks for a literal URL
 * suffix.
 */
package com.akamai.amp.media.elements.loaders;

import com.akamai.amp.media.elements.MediaResource;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DASHFactoryLoader implements IFactoryLoader {

    private static final Pattern URL_PATTERN = Pattern.compile(DASHFactoryLoader.URL_REGEX, Pattern.CASE_INSENSITIVE);
    private static final String URL_REGEX = "(http|hhttp|https|file)(://.*?\\.)(mpd)$";
    private static final String EXTRA_ENDING = "(format=mpd-time-csf)";

    @Override
    public boolean canHandle(MediaResource mediaResource) {
        String url = mediaResource.getUrlWithoutQueryString();
        Matcher matcher = URL_PATTERN.matcher(url);
        if (matcher.matches())
            return true;
        String mime = mediaResource.getMimeType();
        if ((mime.startsWith("application/dash") || (mime.contains("mpeg.dash")))) {
            return true;
        }
        return url.endsWith(EXTRA_ENDING);
    }

    @Override
    public int getDefaultMode() {
        return 5;
    }

    @Override
    public String getExtension() {
        return "mpd";
    }

    @Override
    public String getTypeName() {
        return "MPEG-Dash";
    }
}
