/*
 * Parses the text of an HLS M3U8 playlist, master or media, into lists of MediaSegmentsInfo
 * entries, along with audio renditions, I-frame entries and playlist-level metadata. load resets
 * per-load state and calls parse, which walks the lines once. Tag lines fill either a per-entry
 * map (itemMeta) or the shared mMeta, and each URI line turns the accumulated map into an entry
 * with an absolute URL. AES-128 key tags trigger a key download whose result is cached on the
 * instance by URL and expiry and attached to later entries. Results are read through the getters,
 * and clearItems and addVariant modify the lists afterwards.
 */
package com.akamai.amp.media.hls;

import android.util.Log;

import com.akamai.amp.media.elements.AMPLibraryInfo;
import com.akamai.amp.media.hls.httpdownloaders.ByteArrayHttpDownloader;
import com.akamai.amp.utils.LogManager;
import com.akamai.amp.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class PlayListParser {
    private static final String TAG = "PlayListParser";
    private String mBaseUrl;
    private boolean mIsValid;
    private boolean mIsComplete;
    private boolean mIsExtM3U;
    private boolean mIsMasterPlaylist;
    private ArrayList<MediaSegmentsInfo> mItems;
    private ArrayList<AudioGroupInfo> mAudioItems;
    private Map<String, Object>	mMeta;
    private float mDuration;
    /**
     * Key of the most recent AES-128 tag; every later entry is built with it until another key tag
     * replaces it. load does not reset it, so it carries into the next load on the same instance.
     */
    private KeyInfo	mKeyInfo = null;
    /**
     * Together with mLastKeyExpiration this is a one-entry cache: a key tag with the same URI
     * skips the download while the current time is at or before the expiry, or always when the
     * expiry is 0 or less.
     */
    private String mLastKeyUrl = "";
    private long mLastKeyExpiration = 0;
    /**
     * Starts from EXT-X-MEDIA-SEQUENCE (or 0) and is incremented per URI line, so after parsing it
     * is one past the last entry's number. For example, MEDIA-SEQUENCE:100 with three segments
     * numbers them 100, 101, 102 and leaves 103.
     */
    private int mMediaSequence = 0;
    private String mContentData;
    /**
     * Maps MediaSegmentsInfo.getUrlKey() to its entry, for media playlists only; it is created
     * together with mItems on the first URI line.
     */
    private Map<String, Object> mItemsHash;
    private int mLastHTTPErrorCode;

    /**
     * Handed to the key downloader when not null.
     */
    Hashtable<String, String> mCookies = null;
    private boolean mIsEventType = false;
    /**
     * Running byte offset used by EXT-X-BYTERANGE tags that omit the start; reset to 0 by load.
     */
    private long mCalculatedStartValue = 0;

    /**
     * Playlist this one was built from through the copy constructor; null after the no-argument
     * constructor.
     */
    private PlayListParser mLastPlaylist=null;

    public PlayListParser() {
        mIsComplete = false;
        mIsEventType = false;
        mDuration = 0;
    }

    /**
     * Builds a parser for a reload of an earlier playlist: it keeps a reference to it and inherits
     * its complete and event flags, which load does not reset. The key cache and the lists are not
     * copied.
     */
    public PlayListParser(PlayListParser buffer)
    {
        mLastPlaylist = buffer;
        mIsComplete = mLastPlaylist.isComplete();
        mIsEventType = mLastPlaylist.isEvent();
        mDuration = 0;
    }

    /**
     * Precondition: content must not be null, since parse splits it directly. mIsComplete,
     * mIsEventType, mKeyInfo and the key cache keep their values across loads. mAudioItems and
     * mMediaSequence are reset inside parse; mIframeSquence is reset only by clearItems.
     */
    public void load(String baseUrl, String content, Hashtable<String,String> cookies) {
        mBaseUrl = baseUrl;
        mIsExtM3U = false;
        mIsMasterPlaylist = false;
        mMeta = null;
        mItems = null;
        mIframeItem = null;
        mItemsHash = null;
        mCookies  = cookies;
        mContentData = content;
        mCalculatedStartValue = 0;

        mIsValid = parse(content);

        if (!mIsValid) {
            Log.e(TAG, "Invalid format of M3U8 file");
        }
    }

    public boolean isValid() {
        return mIsValid;
    }

    public ArrayList<MediaSegmentsInfo> items() {
        return mItems;
    }

    public ArrayList<MediaSegmentsInfo> iframes() {
        return mIframeItem;
    }

    public ArrayList<AudioGroupInfo> audioItems() {
        return mAudioItems;
    }

    public int getMediaSequence()
    {
        return mMediaSequence;
    }

    public boolean isEvent() {
        return mIsEventType;
    }
    public String getContentData()
    {
        return mContentData;
    }

    public Map<String, Object>	meta() {
        return mMeta;
    }

    public boolean isComplete() {
        return mIsComplete;
    }

    /**
     * parse already stores a rounded value, so this rounding only converts it to int. The value
     * stays 0 for a master playlist parsed on a fresh instance.
     */
    public int getDuration() {
        return Math.round(mDuration);
    }

    public boolean isMasterPlaylist() {
        return mIsMasterPlaylist;
    }
    /**
     * Only media-playlist entries are indexed, keyed by getUrlKey(). The lookup therefore finds
     * nothing for master playlists or before any URI line has been parsed.
     */
    public MediaSegmentsInfo getItemByUrl(String url)
    {
        if(mItemsHash!=null && mItemsHash.containsKey(url))
        {
            return (MediaSegmentsInfo)mItemsHash.get(url);
        }
        return null;
    }
    private boolean parse(String content) {
        // isUplynk is a static flag shared by all parsers; each parse clears it, and an Uplynk tag
        // sets it again.
        AMPLibraryInfo.isUplynk = false;
        // Collects tags that belong to the next URI line (duration, byte range, discontinuity,
        // stream attributes). It is replaced by a fresh map after each URI so nothing leaks into
        // the following entry.
        Map<String, Object>	itemMeta = new HashMap<String, Object>();
        mAudioItems = new ArrayList<AudioGroupInfo>();
        mMediaSequence = 0;
        mLastHTTPErrorCode = 0;

        String[] contentLines = content.split("[\\r\\n|\\r|\\n]+");
        if (contentLines == null) {
            Log.e(TAG, "Failed to split playlist");
            return false;
        }

        int	cnt = contentLines.length;
        // Sum of the durations of media entries already added; each new entry receives this total
        // rounded. For example, EXTINF 9.5 followed by 9.5 gives the second entry 10.
        float duration = 0;

        for (int i = 0; i < cnt; i++) {
            String line = contentLines[i];
            if (line.trim().length()==0)
                continue;
            // The header is recognised only on the very first line and must match exactly. Without
            // it no tag is interpreted, and any URI line then fails the duration check below, so
            // only content without URI lines still parses as valid.
            if (i == 0) {
                if (line.compareTo("#EXTM3U") == 0)
                    mIsExtM3U = true;
            }

            if (mIsExtM3U) {
                boolean result = true;
                if (line.startsWith("#")) {
                    if (line.startsWith("#EXTINF")) {
                        if (mIsMasterPlaylist) {
                            Log.e(TAG, "Invalid format: #EXTINF");
                            return false;
                        }
                        // Stores the numeric part of EXTINF as a Float under duration; for
                        // example, #EXTINF:9.5,title gives 9.5.
                        if (! (result = parseMetaData(line, itemMeta, "duration", true))) {
                            return false;
                        }
                    } else if (line.startsWith("#EXT-X-TARGETDURATION")) {
                        if (mIsMasterPlaylist) {
                            Log.e(TAG, "Invalid format: #EXT-X-TARGETDURATION");
                            return false;
                        }

                        // A non-null mMeta is what marks the playlist as media, so a STREAM-INF
                        // appearing after these tags is rejected.
                        if (mMeta == null)
                            mMeta = new HashMap<String, Object>();

                        if (! (result = parseMetaData(line, mMeta, "target-duration", false))) {
                            return false;
                        }
                    } else if (line.startsWith("#EXT-X-MEDIA-SEQUENCE")) {
                        // This prefix must be tested before #EXT-X-MEDIA, which would also match
                        // it.
                        if (mIsMasterPlaylist) {
                            Log.e(TAG, "Invalid format: #EXT-X-MEDIA-SEQUENCE");
                            return false;
                        }
                        if (mMeta == null)
                            mMeta = new HashMap<String, Object>();

                        if (! (result = parseMetaData(line, mMeta, "media-sequence", false))) {
                            return false;
                        }
                        // The cast holds because parseMetaData stores an Integer when floatValue
                        // is false.
                        mMediaSequence = (Integer)mMeta.get("media-sequence");
                    } else if (line.startsWith("#EXT-X-ENDLIST")) {
                        // This only ever sets the flag, so a reloaded playlist stays complete once
                        // any version contained ENDLIST.
                        mIsComplete = true;
                    } else if (line.startsWith("#EXT-X-BYTERANGE")) {
                        if (mIsMasterPlaylist) {
                            Log.e(TAG, "Invalid format: #EXT-X-BYTERANGE");
                            return false;
                        }

                        if (! (result = parseMetaDataByteRange(line, itemMeta))) {
                            return false;
                        }
                    } else if (line.startsWith("#EXT-X-DISCONTINUITY")) {
                        if (mIsMasterPlaylist) {
                            LogManager.log(TAG, "Invalid format: #EXT-X-DISCONTINUITY");
                            return false;
                        }
                        itemMeta.put("discontinuity", true);
                    } else if (line.startsWith("#EXT-X-STREAM-INF")) {
                        if (mMeta != null) {
                            Log.e(TAG, "Invalid format: #EXT-X-STREAM-INF: mMeta should be null here");
                            return false;
                        }
                        // The first STREAM-INF switches the parser to master mode. After that,
                        // media tags fail the parse and URI lines become variant entries.
                        mIsMasterPlaylist = true;
                        if (! (result = parseStreamInfo(line, itemMeta))) {
                            return false;
                        }
                    } else if (line.startsWith("#EXT-X-I-FRAME-STREAM-INF")) {
                        if (mMeta != null) {
                            Log.e(TAG, "Invalid format: #EXT-X-I-FRAME-STREAM-INF: mMeta should be null here");
                            return false;
                        }
                        // I-frame streams carry their URI inside the tag, so each tag becomes an
                        // entry at once, numbered by mIframeSquence rather than the media
                        // sequence.
                        Map<String, Object> it = new HashMap<String, Object>();
                        if (! (result = parseStreamInfo(line, it))) {
                            return false;
                        }
                        if (result) {
                            if (mIframeItem == null) {
                                mIframeItem = new ArrayList<MediaSegmentsInfo>(2048);
                            }
                            String u = (String)it.get("uri");
                            String abs = Utils.makeAbsoluteUrl(mBaseUrl, u);
                            MediaSegmentsInfo msi = new MediaSegmentsInfo(it, abs, mIframeSquence, Math.round(duration), mKeyInfo, true);
                            mIframeItem.add(msi);
                            mIframeSquence++;
                        }
                    } else if (line.startsWith("#EXT-X-MEDIA")) {
                        // Only renditions whose TYPE is AUDIO are kept; other types, and tags that
                        // fail to parse, are ignored without failing the playlist.
                        Map<String, Object> items = new HashMap<String, Object>();
                        if (parseStreamInfo(line, items)) {
                            if (items.containsKey("type") && items.get("type").toString().equalsIgnoreCase("audio")) {
                                mAudioItems.add(new AudioGroupInfo(mBaseUrl, items));
                            }
                        }
                    } else if (line.startsWith("#EXT-X-KEY:")) {
                        Map<String, Object> curItem = new HashMap<String, Object>();
                        result = parseStreamInfo(line, curItem);
                        if (result) {
                            String method = (String)curItem.get("method");
                            // Only AES-128 keys are handled; other methods leave mKeyInfo
                            // unchanged.
                            if (method.equalsIgnoreCase("aes-128")) {
                                String url = (String)curItem.get("uri");
                                if (url == null) {
                                    Log.e(TAG, "Invalid key URI");
                                    return false;
                                }
                                byte[] iv = null;
                                String strIv = (String)curItem.get("iv");
                                if (strIv != null) {
                                    // The IV hex must have an even number of digits; otherwise the
                                    // whole playlist is rejected.
                                    iv = hexStringToByteArray(strIv);
                                    if (iv == null) {
                                        Log.e(TAG, "Invalid IV attribute");
                                        return false;
                                    }
                                }
                                Date curDate = new Date();
                                // The comparison uses the raw URI from the tag, before it is made
                                // absolute.
                                if (!(mLastKeyUrl.equals(url) && ((curDate.getTime() <= mLastKeyExpiration) || mLastKeyExpiration <= 0))) {
                                    Log.v(TAG, "Updating key file.");
                                    Log.v(TAG, "Last url: " + mLastKeyUrl + ". New Url: " + url);
                                    Log.v(TAG, "Last time: " + mLastKeyExpiration + ". Current Time: " + curDate.getTime());

                                    ByteArrayHttpDownloader downloader = new ByteArrayHttpDownloader();
                                    if (mCookies != null)
                                        downloader.setCookies(mCookies);
                                    // The fetch completes before parsing continues, so load can
                                    // wait on the network. On failure the HTTP status is kept for
                                    // getLastHTTPErrorCode and the whole parse fails.
                                    byte[] data = downloader.loadFile(Utils.makeAbsoluteUrl(mBaseUrl, url), null, false);
                                    if (data == null) {
                                        Log.e(TAG, "Failed to get key data");
                                        mLastHTTPErrorCode = downloader.getLastHttpResponseCode();
                                        return false;
                                    } else {
                                        mLastKeyExpiration = downloader.getExpiration();
                                    }

                                    mKeyInfo = new KeyInfo(data, iv);
                                    mLastKeyUrl = url;
                                } else {
                                    //Update the initialization vector that changes every segment.  so that we don't need to redownload the key
                                    mKeyInfo.setIV(iv);
                                }
                            }
                        }
                    } else if (line.startsWith("#EXT-X-PLAYLIST-TYPE:")) {
                        parseTypeLine(line);
                    } else if(line.startsWith("#EXT-UPLYNK") || line.startsWith("#UPLYNK")) {
                        AMPLibraryInfo.isUplynk = true;
                    }
                }

                if (! (result)) {
                    return false;
                }
            }

            // Any non-comment line is a URI. In a media playlist it is a segment that must have
            // been preceded by EXTINF; in a master playlist it is a variant.
            if (!line.startsWith("#")) {
                if (!mIsMasterPlaylist) {
                    if (itemMeta.get("duration") == null) {
                        Log.e(TAG, "Invalid format: invalid itemMeta");
                        Log.e(TAG, "ItemMeta: " + (itemMeta == null ? "nil" : "OK"));
                        Log.e(TAG, "Line: " + line);
                        Log.e(TAG, "All: " + content);
                        Log.e(TAG, "From: " + mBaseUrl);
                        return false;
                    }
                }

                if (mItems == null) {
                    mItems = new ArrayList<MediaSegmentsInfo>(2048);
                    mItemsHash = new HashMap<String, Object>(2048);
                }

                String abs = Utils.makeAbsoluteUrl(mBaseUrl, line);
                // The arguments are the pending tags, the absolute URL, this entry's sequence
                // number, the rounded running duration before it, the current key and the master
                // flag.
                MediaSegmentsInfo msi = new MediaSegmentsInfo(itemMeta, abs, mMediaSequence, Math.round(duration), mKeyInfo, mIsMasterPlaylist);
                mItems.add(msi);

                // Variant entries are not indexed and add no duration.
                if (!mIsMasterPlaylist)
                {
                    mItemsHash.put(msi.getUrlKey(), msi);
                    duration += msi.getDuration();
                }
                mMediaSequence++;
                itemMeta = new HashMap<String, Object>();
            }
        }

        // Master playlists leave mDuration untouched.
        if (!mIsMasterPlaylist)
            mDuration = Math.round(duration);

        return true;
    }

    /**
     * Empties the lists in place, so lists previously returned by items() or iframes() become
     * empty too, and restarts both sequence counters at 0.
     */
    public void clearItems(){
        if (mItems!=null)
            mItems.clear();
        if (mItemsHash!=null)
            mItemsHash.clear();
        if (mIframeItem!=null)
            mIframeItem.clear();
        mMediaSequence = 0;
        mIframeSquence = 0;

    }

    /**
     * Non-zero only when the latest parse failed on a key download; reset to 0 at the start of
     * each parse.
     */
    public int getLastHTTPErrorCode()
    {
        return mLastHTTPErrorCode;
    }

    // ------------------------------------------
    // 		Add external variant
    // ------------------------------------------

    public void addVariant(String url, int bandwidth ) {
        // Appends a master-style entry that has only a bandwidth attribute, sequence and start 0,
        // and no key; it is not indexed. This needs mItems to exist, meaning a previous load
        // produced at least one URI line.
        Map<String, Object> it = new HashMap<String, Object>();
        it.put("bandwidth", String.valueOf(bandwidth));
        MediaSegmentsInfo msi = new MediaSegmentsInfo(it, url, 0, 0, null, true);
        mItems.add(msi);
    }
    public PlayListParser getLastPlaylist()
    {
        return mLastPlaylist;
    }

    /**
     * Splits the text after the first colon into KEY=value pairs on commas, keeping commas that
     * sit inside double quotes, then lowercases keys and removes quotes from values. For example,
     * BANDWIDTH=800000,CODECS="a,b" gives bandwidth=800000 and codecs=a,b. Pieces without '=' are
     * skipped, and all values stay strings.
     */
    private boolean parseStreamInfo(String line, Map<String, Object> items) {
        int colonPosition = line.indexOf(':');
        if (colonPosition < 0) {
            Log.e(TAG, "parseStreamInfo: colon is missing");
            return false;
        }
        int currentPosition = colonPosition + 1;
        int len = line.length();
        String key = null;
        String value = null;
        while (currentPosition < len) {
            int pos = line.indexOf(",", currentPosition);
            if (pos < 0)
                pos = len;
            // A quote before the next comma means the value is quoted, so the split point moves to
            // the first comma after the closing quote.
            int firstQuote = line.indexOf("\"", currentPosition);
            if (firstQuote != -1 && firstQuote < pos) {
                int secondQuote = line.indexOf("\"", firstQuote + 1);
                pos = line.indexOf(",", secondQuote);
                if (pos < 0)
                    pos = len;
            }
            String sub = line.substring(currentPosition, pos);
            sub.trim();
            currentPosition = pos + 1;
            pos = sub.indexOf("=");
            if (pos < 0)
                continue;
            key = sub.substring(0, pos).trim();
            value = sub.substring(pos + 1).trim();
            LogManager.log(TAG,"key=_"+key+"_ value="+value);
            items.put(key.toLowerCase(), value.replace("\"", ""));
        }
        return true;
    }

    /**
     * Reads the number between the first colon and the next comma (or the line end) into items
     * under keyName, as a Float or an Integer; a non-numeric value fails the parse. For example,
     * #EXT-X-TARGETDURATION:10 gives Integer 10.
     */
    private boolean parseMetaData(String line, Map<String, Object> items, String keyName, boolean floatValue) {
        int colonPosition = line.indexOf(":");
        if (colonPosition < 0) {
            Log.e(TAG, "parseMetaData colon is missing");
            return false;
        }
        String value = null;
        int separatorPosition = line.indexOf(",", colonPosition + 1);
        if (separatorPosition != -1) {
            value = line.substring(colonPosition + 1, separatorPosition).trim();
        } else {
            value = line.substring(colonPosition + 1, line.length()).trim();
        }
        try {
            if (!floatValue) {
                Integer val = Integer.valueOf(value);
                items.put(keyName, val);
            } else {
                Float val = Float.valueOf(value);
                items.put(keyName, val);
            }
        } catch (NumberFormatException e) {
            Log.e("PlayListParser", "parseMetaData " + e.getMessage());
            return false;
        }
        return true;
    }

    private boolean parseMetaDataByteRange(String line, Map<String, Object> items) {
        int colonPosition = line.indexOf(":");
        if (colonPosition < 0) {
            Log.e(TAG, "parseMetaData colon is missing");
            return false;
        }

        int separatorPosition = line.indexOf("@", colonPosition + 1);
        try {
            if (separatorPosition != -1) {
                Long rangeSize = Long.valueOf(line.substring(colonPosition + 1, separatorPosition).trim());
                Long rangeStart = Long.valueOf(line.substring(separatorPosition + 1).trim());
                items.put("rangeSize",  rangeSize);
                items.put("rangeStart",  rangeStart);
                mCalculatedStartValue = rangeStart + rangeSize;
            } else {
                Long rangeSize = Long.valueOf(line.substring(colonPosition + 1).trim());
                items.put("rangeSize", rangeSize);
                items.put("rangeStart",  mCalculatedStartValue);
                mCalculatedStartValue += rangeSize;
            }
        } catch (NumberFormatException e) {
            Log.e(TAG, "parseMetaDataByteRange " + e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * The value must be exactly EVENT, ignoring case. Any other type leaves mIsEventType as it
     * was, so it is never cleared here.
     */
    private void parseTypeLine(String line) {
        int colonPosition = line.indexOf(":");
        if (colonPosition < 0) {
            Log.e(TAG, "parseTypeLine colon is missing");
            return;
        }

        String value = line.substring(colonPosition + 1);
        if (value.equalsIgnoreCase("EVENT")) {
            mIsEventType = true;
        }
    }

    /**
     * Strips an optional 0x prefix and converts each pair of hex digits into one byte, high digit
     * first; an odd digit count returns null. For example, 0A1B gives {0x0A, 0x1B}.
     */
    private static byte[] hexStringToByteArray(String s) {
        if (s.startsWith("0x") || s.startsWith("0X")) {
            s = s.substring(2);
        }
        int len = s.length();
        if (len % 2 != 0) {
            return null;
        }
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i+=2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }

    /**
     * I-frame entries; load sets this to null, and it is created on the first I-FRAME-STREAM-INF.
     */
    private ArrayList<MediaSegmentsInfo> mIframeItem;
    /**
     * Numbers I-frame entries. load does not reset it, only clearItems does, so otherwise
     * numbering continues across loads.
     */
    private int mIframeSquence=0;
}
