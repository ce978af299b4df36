/*
 * Static helpers that turn values into strings and back: concatenation, gzip-plus-Base64 packing,
 * number, map and date formatting, stream reading, case changes and pattern checks, plus a nested
 * builder that stacks Android spans over a text. Several helpers take an optional separator,
 * charset or locale and fall back to a default when it is null or empty. Stream failures are
 * logged through Logs and come back as an empty or partial string rather than an exception.
 * decompressFromBase64 reads its output through fromInputStream, so both share its charset
 * handling. RichText keeps one mutable builder that each styling call spans from start to current
 * end.
 */
package com.prilano.library.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LineHeightSpan;
import android.text.style.MetricAffectingSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.util.Patterns;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Scanner;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class Strings {

    //================================
    //
    //      String builder
    //
    //================================

    public static String from(Object... obj){
        // Null arguments are appended as the text "null"; from("id", 7) gives "id7" and a call
        // with no arguments gives "".
        StringBuilder builder = new StringBuilder("");
        for (Object ob: obj) builder.append(ob);
        return builder.toString();
    }

    //================================
    //
    //      String compression / decompression
    //
    //================================

    /**
     * compress a string into a Base64 encoded string
     */
    public static String compressToBase64(String str, String charset) {
        // An empty charset falls back to UTF-8, and the same name is needed when decompressing to
        // get the text back.
        if(charset.isEmpty()) charset = "UTF-8";
        String tmpStr = "";
        try {
            // The input length only sizes the initial buffer; the stream grows as the compressed
            // bytes need.
            ByteArrayOutputStream obj = new ByteArrayOutputStream(str.length());
            GZIPOutputStream gzip = new GZIPOutputStream(obj);
            gzip.write(str.getBytes(charset));
            // Closing the gzip stream writes its trailer into obj, so the bytes must be taken only
            // after this call or the data could not be inflated.
            gzip.close();
            // DEFAULT flags wrap the Base64 output in lines, which decompressFromBase64 accepts
            // because it decodes with the same flags.
            tmpStr = Base64.encodeToString(obj.toByteArray(), Base64.DEFAULT);
            obj.close();
        } catch(Exception e) {
            // On any failure the error is logged and the empty string is returned instead of
            // partial output.
            Logs.printStackTrace(e);
        }
        return tmpStr;
    }

    /**
     * decompress a Base64 encoded string
     */
    public static String decompressFromBase64(String str, String charset) {
        String outStr = "";
        if(charset.isEmpty()) charset = "UTF-8";
        try {
            // Base64 decoding and then gzip inflation undo the steps of compressToBase64 in
            // reverse order.
            byte[] decoded = Base64.decode(str, Base64.DEFAULT);
            ByteArrayInputStream obj = new ByteArrayInputStream(decoded);
            GZIPInputStream gstream = new GZIPInputStream(obj);
            // The charset must match the one used when compressing, or multi-byte characters come
            // out wrong.
            outStr = Strings.fromInputStream(gstream, charset);
            gstream.close();
            obj.close();
        } catch(Exception e) {
            // Bad Base64 or data that is not gzip ends here, leaving the result empty.
            Logs.printStackTrace(e);
        }
        return outStr;
    }

    //================================
    //
    //      URL related
    //
    //================================

    ///////////////////////////
    //
    //      URLSpan
    //
    ///////////////////////////

    public static Spannable removeUnderlineFromUrl(Spannable span){
        // Null or empty input yields null, not an empty Spannable; otherwise the given span is
        // changed in place and the same object is returned.
        if(span == null || span.length() == 0) return null;

        URLSpan[] spans = span.getSpans(0, span.length(), URLSpan.class);
        for (URLSpan urlSpan : spans) {
            int start = span.getSpanStart(urlSpan);
            int end = span.getSpanEnd(urlSpan);
            // URLSpan offers no switch for its underline, so each link is swapped for a subclass
            // carrying the same URL over the same range.
            span.removeSpan(urlSpan);
            span.setSpan(new URLSpan(urlSpan.getURL()) {
                @Override
                public void updateDrawState(TextPaint textPaint) {
                    // The parent call sets the link colour and turns underline on, so underline
                    // has to be cleared after it.
                    super.updateDrawState(textPaint);
                    textPaint.setUnderlineText(false);
                }
            }, start, end, 0);
        }
        return span;
    }

    //================================
    //
    //      Summary of a String
    //
    //================================

    public static String getFirstLetterFromEveryWord(String name, String separator){
        // The regex matches from the second non-space character of each word through its trailing
        // spaces, so splitting on it leaves only first letters; "John Ronald Smith" with "." gives
        // "J.R.S", and null or empty input gives "".
        return !TextUtils.isEmpty(name) ? TextUtils.join(separator, name.split("(?<=[\\S])[\\S]*\\s*")) : "";
    }

    //================================
    //
    //      Process numbers
    //
    //================================

    public static String fromIntegerToOrdinalSuffixEn(int number){
        // Indexed by the last digit: 1, 2 and 3 take st, nd and rd, every other digit takes th.
        String[] suffixes = new String[]{"th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th"};
        // Negative numbers give an empty string.
        if (number < 0)
            return "";

        // Numbers ending in 11 to 13 take th whatever their last digit: 112 gives "112th", while
        // 23 gives "23rd" and 101 gives "101st".
        switch (number % 100) {
            case 11:
            case 12:
            case 13: return number + "th";
            default: return number + suffixes[number % 10];
        }
    }

    //================================
    //
    //      Audio or Video timer
    //
    //================================

    public static String fromSecondsToPlaybackTime(int seconds, String separator){
        // With ":" as separator, 3725 seconds gives hour 1, minute 2, second 5 and shows
        // "1:02:05"; 125 seconds has no hour and shows "2:05".
        long second = seconds % 60;
        long minute = (seconds / (60)) % 60;
        // Hours are taken modulo 24, so whole days do not appear in the result.
        long hour = (seconds / (60 * 60)) % 24;
        String hourString = "%d" + separator + "%02d" + separator + "%02d";
        String minuteString = "%d" + separator + "%02d";
        // Only the later fields are zero padded; the leading field is written as is.
        return hour > 0 ? String.format(hourString, hour, minute, second) : String.format(minuteString, minute, second);
    }

    //================================
    //
    //      Map
    //
    //================================

    public static String fromMap(Map<?,?> map, String keyValueSeparator, String entrySeparator) {
        StringBuilder builder = new StringBuilder();
        // Null or empty separators fall back to "=" and ", ", so a map of a to 1 and b to 2 gives
        // "a=1, b=2".
        if(TextUtils.isEmpty(keyValueSeparator)) keyValueSeparator = "=";
        if(TextUtils.isEmpty(entrySeparator)) entrySeparator = ", ";
        Iterator<?> iterator = map.entrySet().iterator();
        Map.Entry<?,?> entry;
        while(iterator.hasNext()){
            entry = (Map.Entry<?,?>) iterator.next();
            // An entry with a null key writes no text of its own; a null value still writes the
            // key and separator, as "a=".
            if(entry != null && entry.getKey() != null){
                builder.append(String.valueOf(entry.getKey())).append(keyValueSeparator);
                builder.append(entry.getValue() != null ? String.valueOf(entry.getValue()) : "");
            }
            // The entry separator is added only when another entry follows, so none trails the
            // last one.
            if(iterator.hasNext()) builder.append(entrySeparator);
        }
        return builder.toString();
    }

    //================================
    //
    //      Date
    //
    //================================

    @SuppressWarnings("deprecation")
    public static String convertToTwitterTime(Date date){
        // The date is compared with now by calendar day in the default time zone, using the
        // deprecated Date getters.
        String[] monthArray = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
        Date now = new Date();
        // On the same day an earlier hour gives the hour difference with "h" (09:50 against 11:10
        // gives "2h"), else the minute difference with "m" (11:05 against 11:40 gives "35m"); any
        // other day gives day and month, as "5 Mar".
        return date.getYear() == now.getYear() && date.getMonth() == now.getMonth() && date.getDate() == now.getDate() ?
                (date.getHours() < now.getHours() ? now.getHours() - date.getHours() + "h" : now.getMinutes() - date.getMinutes() + "m") :
                date.getDate() + " " + monthArray[date.getMonth()];
    }

    //================================
    //
    //      InputStream
    //
    //================================

    @SuppressWarnings({"resource", "ConstantConditions"})
    public static String fromInputStream_old(InputStream inputStream, Charset charset){
        String outStr = "";
        if(inputStream == null) return outStr;
        // A null stream returns "" and a null charset falls back to UTF-8.
        if(charset == null) charset = StandardCharsets.UTF_8;
        try{
            // The "\A" delimiter matches only the start of input, so the one token read is the
            // whole stream; an empty stream throws NoSuchElementException, caught below, leaving
            // "".
            outStr = new Scanner(inputStream, charset.name()).useDelimiter("\\A").next();
        } catch (IllegalStateException | NoSuchElementException | IllegalArgumentException e){
            Logs.printStackTrace(e);
        }
        return outStr;
    }

    /**
     * Decodes the whole stream with the named charset and closes it through the reader when done;
     * an unknown charset name or a read error is logged and whatever was read so far, possibly
     * nothing, is returned.
     */
    public static String fromInputStream(InputStream inputStream, String charset) {
        StringBuilder sb = new StringBuilder("");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, charset))) {
            // Read in blocks, so the line terminators stay as they are.
            char[] buffer = new char[4096]; int read; while((read = reader.read(buffer)) != -1) sb.append(buffer, 0, read);
        } catch (Exception e) {
            Logs.printStackTrace(e);
        }
        return sb.toString();
    }

    //================================
    //
    //      Camel Case
    //
    //================================

    public static String toCamelCase(String str, String ch, Locale locale){
        // Null or empty input is returned unchanged.
        if(!TextUtils.isEmpty(str)){
            if(TextUtils.isEmpty(ch)) ch = " ";
            if(locale == null) locale = Locale.getDefault();
            // split treats ch as a regular expression, while the joins below insert it as plain
            // text.
            String[] capitalStrArr = str.split(ch);
            int position = -1;
            String capitalStr = "";
            for(String s : capitalStrArr){
                position++;
                // Empty pieces from repeated separators are dropped, but position still counts
                // them, so a leading separator stays in front of the first word.
                if(!TextUtils.isEmpty(s)){
                    // Each piece gets its first letter upper-cased and the rest lower-cased in the
                    // locale: "hello wORLD" gives "Hello World".
                    String capitalFirstLetter = s.substring(0, 1).toUpperCase(locale);
                    String restLetter = s.length() > 1 ? s.substring(1).toLowerCase(locale) : "";
                    if(position > 0)
                        capitalStr = capitalStr + ch + capitalFirstLetter + restLetter;
                    else
                        capitalStr = capitalFirstLetter + restLetter;
                }
            }
            return capitalStr;
        } else {
            return str;
        }
    }

    //================================
    //
    //      Convert string to InputStream
    //
    //================================

    public static InputStream toInputStream(String content, Charset charset){
        // Null or empty content gives null rather than an empty stream, so callers must check
        // before reading.
        if(content == null || content.isEmpty()) return null;

        if(charset == null) charset = StandardCharsets.UTF_8;
        return new ByteArrayInputStream(content.getBytes(charset));
    }

    //================================
    //
    //      Other
    //
    //================================

    public static String swapCase(String str){
        // Null or empty input is returned unchanged.
        if(TextUtils.isEmpty(str)) return str;

        char[] chars = str.toCharArray();
        char aChar;
        for(int i = 0; i < chars.length; i++){
            aChar = chars[i];
            // Title-case letters count as upper and become lower, and characters with no case stay
            // as they are: "Hello 1" gives "hELLO 1".
            if(Character.isUpperCase(aChar) || Character.isTitleCase(aChar)){
                chars[i] = Character.toLowerCase(aChar);
            } else if(Character.isLowerCase(aChar)){
                chars[i] = Character.toUpperCase(aChar);
            }
        }
        return new String(chars);
    }

    //================================
    //
    //      Validate different patterns
    //
    //================================

    public static boolean isValidEmail(String str) {
        // Each of these checks rejects null or empty input and requires the whole string to match
        // the pattern, not just a part of it.
        return !TextUtils.isEmpty(str) && Patterns.EMAIL_ADDRESS.matcher(str).matches();
    }

    public static boolean isValidPhoneNumber(String str) {
        return !TextUtils.isEmpty(str) && PhoneNumberUtils.isGlobalPhoneNumber(str);
    }

    public static boolean isValidURL(String str) {
        return !TextUtils.isEmpty(str) && Patterns.WEB_URL.matcher(str).matches();
    }

    public static boolean isValidIpAddress(String str) {
        return !TextUtils.isEmpty(str) && Patterns.IP_ADDRESS.matcher(str).matches();
    }

    //================================
    //
    //      Rich Text
    //
    //================================

    public final static class RichText {

        /**
         * Holds the text and every span applied so far; build hands out this same object, so later
         * calls still change it.
         */
        private SpannableStringBuilder spannable;

        /////////////////////
        //
        //      Public Functions
        //
        /////////////////////

        public static RichText from(CharSequence charSequence){
            if(charSequence == null) charSequence = "";
            return new RichText(charSequence);
        }

        public RichText(CharSequence charSequence){
            if(charSequence == null) charSequence = "";
            // The default Editable factory returns a SpannableStringBuilder, which this cast
            // depends on; the text is copied along with any spans it already carries.
            spannable = (SpannableStringBuilder) Editable.Factory.getInstance().newEditable(charSequence);
        }

        public RichText typeFace(Typeface typeface){
            // Like every styling call, the span covers only the current text; text added later by
            // newLine falls outside it.
            spannable.setSpan(new MetricAffectingSpan(){
                // Applying the same change to the measuring and drawing paints keeps measured
                // widths equal to drawn ones.
                @Override public void updateMeasureState(TextPaint p) { apply(p); }
                @Override public void updateDrawState(TextPaint tp) { apply(tp); }

                private void apply(Paint paint){
                    Typeface old = paint.getTypeface();
                    int oldstyle = old != null ? old.getStyle() : 0;
                    // Style bits the paint had but the new typeface lacks are faked: a BOLD_ITALIC
                    // paint given a NORMAL typeface gets fake bold and a -0.25 skew.
                    int fake = oldstyle & ~typeface.getStyle();
                    if((fake & Typeface.BOLD) != 0) paint.setFakeBoldText(true);
                    if((fake & Typeface.ITALIC) != 0) paint.setTextSkewX(-0.25f);
                    paint.setTypeface(typeface);
                }
            }, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            return this;
        }

        public RichText color(int color){
            spannable.setSpan(new ForegroundColorSpan(color), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public RichText backgroundColor(int color){
            spannable.setSpan(new BackgroundColorSpan(color), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public RichText newLine(){
            // Spans are exclusive at their end, so the newline carries none of the styles set
            // before it.
            spannable.append("\n");
            return this;
        }

        public RichText align(Layout.Alignment alignment){
            spannable.setSpan(new AlignmentSpan.Standard(alignment), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * @param isBold Bold should be set to true
         * @param isItalic Italic should be set to true
         * @return the formatted text
         */
        public RichText textStyle(boolean isBold, boolean isItalic){
            // Both flags map to BOLD_ITALIC, one flag to BOLD or ITALIC, neither to NORMAL; a
            // NORMAL span is still attached in that case.
            int style;
            if(isBold && isItalic){
                style = Typeface.BOLD_ITALIC;
            } else {
                if(isBold){
                    style = Typeface.BOLD;
                } else if(isItalic){
                    style = Typeface.ITALIC;
                } else {
                    style = Typeface.NORMAL;
                }
            }
            spannable.setSpan(new StyleSpan(style), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public RichText underline(boolean isUnderline){
            // Passing false adds nothing and leaves any earlier underline in place.
            if(isUnderline) spannable.setSpan(new UnderlineSpan(), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public RichText size(int size, boolean dip){
            // With dip true the size is read as density-independent pixels, otherwise as pixels.
            spannable.setSpan(new AbsoluteSizeSpan(size, dip), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public RichText lineHeight(int lineHeight){
            spannable.setSpan(new LineHeightSpan(){
                @Override
                public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm){
                    // Extends bottom and descent of every line in the span, adding lineHeight
                    // pixels below each; a negative value pulls lines closer.
                    fm.bottom += lineHeight;
                    fm.descent += lineHeight;
                }
            }, 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * Returns the live builder, not a copy.
         */
        public SpannableStringBuilder build(){
            return spannable;
        }
    }
}
