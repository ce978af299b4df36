/*
 * Recognizes Smooth Streaming resources from the query-stripped URL alone: a .ism ending,
 * optionally followed by /Manifest, with one of the listed schemes, ignoring case. The MIME type
 * is not consulted.
 */
package com.akamai.amp.media.elements.loaders;

import com.akamai.amp.media.elements.MediaResource;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmoothStreamingFactoryLoader implements IFactoryLoader {

    private final static Pattern URL_PATTERN = Pattern.compile(SmoothStreamingFactoryLoader.URL_REGEX, Pattern.CASE_INSENSITIVE);
    private final static String URL_REGEX= "(http|https|file)(://.*?\\.)(ism)(/Manifest)?";

    public boolean canHandle(MediaResource mediaResource) {
        String url = mediaResource.getUrlWithoutQueryString();
        Matcher matcher = URL_PATTERN.matcher(url);
        return matcher.matches();
    }

    public int getDefaultMode() {
        return 5;
    }

    @Override
    public String getExtension() {
        return "ism";
    }

    @Override
    public String getTypeName() {
        return "SmoothStreaming";
    }
}
