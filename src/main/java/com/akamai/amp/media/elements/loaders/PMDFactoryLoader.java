/*
 * Recognizes progressive media files either by URL extension or by an exact MIME type from a fixed
 * list. The static canHandle records the MIME type it was last given in a static field shared by
 * all instances. getExtension derives its answer from that field, so it reflects the most recent
 * check made through any instance.
 */
package com.akamai.amp.media.elements.loaders;

import com.akamai.amp.media.elements.MediaResource;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PMDFactoryLoader implements IFactoryLoader {

    private static final Pattern URL_PATTERN = Pattern.compile(PMDFactoryLoader.URL_REGEX, Pattern.CASE_INSENSITIVE);
    private static final String URL_REGEX = "(http|https|file)(://.*?\\.)(mv|mp3||mp4|m4v|m4a|3gp|3gpp2|3g2)$";
    private final static String[] SUPPORTED_MIME_TYPES= new String[] {"video/mp4", "audio/mp3","audio/mpeg","video/mp4v-es", "video/x-m4v", "video/3gpp", "video/3gpp2", "video/quicktime"};
    private static String latestMimeType;

    public boolean canHandle(MediaResource mediaResource) {
        String url = mediaResource.getUrlWithoutQueryString();
        return canHandle(url, mediaResource.getMimeType());
    }

    public static boolean canHandle(String url, String mimeType) {
        latestMimeType = mimeType;
        Matcher matcher = URL_PATTERN.matcher(url);
        if (matcher.matches())
            return true;

        List<String> supportedMimeTypeList = Arrays.asList(SUPPORTED_MIME_TYPES);
        // This is an exact, case-sensitive list lookup, and a null MIME type simply fails it.
        if (supportedMimeTypeList.contains(mimeType))
            return true;
        return false;
    }

    /**
     * For example, video/mp4 gives mp4. A value with more than one slash is returned whole, and an
     * empty MIME type yields an empty string. Before any check has run, the result is unknown.
     */
    public String getExtension() {
        if (latestMimeType != null) {
            if (latestMimeType.contains("/")) {
                String [] splits = latestMimeType.split("/");
                if (splits.length == 2)
                    return splits[1];
            }
            return latestMimeType;
        }
        return "unknown";
    }

    public int getDefaultMode() {
        return 10;
    }

    public String getTypeName() {
        return "PMD";
    }

}
