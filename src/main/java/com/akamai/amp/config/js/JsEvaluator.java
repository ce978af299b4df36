/*
 * Works along two paths. Instance methods build JavaScript object-literal text for the app, the
 * player parameters and a media resource into the app, params and media fields, and each call
 * replaces the previous text. Static methods expand #{...} placeholders in a string:
 * containsJSExpression detects them, and evaluateVariable finds each one. evaluateExpression then
 * maps the placeholder's text by prefix to a value, falling back to the text itself.
 */
package com.akamai.amp.config.js;

import android.content.Context;

import com.akamai.amp.media.elements.MediaResource;
import com.akamai.amp.parser.feed.FeedParser;
import com.akamai.amp.utils.Utils;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JsEvaluator {

    private String evalRegex = "/#\\{([^#]*)\\}/g";

    private String app;

    private String media;

    private String params;

    private Pattern SPECIAL_REGEX_CHARS = Pattern.compile("[\"\"]");

    /**
     * Puts a backslash before each double quote, so the value a"b becomes a\"b; $0 in the
     * replacement reinserts the matched quote.
     */
    public String escapeSpecialRegexChars(String str) {
        return SPECIAL_REGEX_CHARS.matcher(str).replaceAll("\\\\$0");
    }

    public void evalObject(String variableName) {

    }

    public String evaluate(String str) {
        return str;
    }

    /**
     * For an application named Demo the result is var app= {name: "Demo",  f:0}; the closing f:0
     * member follows the comma that setValue leaves after the last entry.
     */
    public void createAppJS(Context ctx) {
        app = "var app= {";
        app += setValue("name", Utils.getApplicationName(ctx));
        app += " f:0};";
    }

    public void createParamsJS(Hashtable<String, Object> playerParams) {
        params = "var params= {";
        params += setValue("version", "Akamai Android SDK 6.123.1 player");
        params += setValue("mode", "Android SDK");
        Iterator<Map.Entry<String, Object>> itr = playerParams.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry<String, Object> entry = itr.next();
            String key = entry.getKey().toString();
            // String.valueOf turns a null value into the text null, so a null parameter value
            // never reaches the escaping step.
            params += setValue(key, String.valueOf(entry.getValue()));
        }
        params += " f:0};";
    }

    public void createMediaJS(MediaResource contentResource) {
        media = "var media= {";
        addMediaVal("description", contentResource.getDescription());
        addMediaVal("guid", contentResource.getGuid());
        addMediaVal("poster", contentResource.getPoster());
        addMediaVal("title", contentResource.getTitle());
        addMediaVal("temporalType", contentResource.getTemporalType());
        addMediaVal("category", contentResource.getCategory());

        media += " f:0};";
    }

    /**
     * Null properties are left out of the literal, because setValue cannot escape null.
     */
    private void addMediaVal(String name, String value) {
        if (value != null) {
            media += setValue(name, value);
        }

    }

    private String setValue(String name, String value) {
        return name + ": " + "\"" + escapeSpecialRegexChars(value) + "\"" + ", ";
    }

    public static boolean containsJSExpression(String str) {
        return str.indexOf("#{") >= 0;
    }

    public static String evaluateVariable(Context appContext, MediaResource mediaResource, String str) {
        if (str.indexOf("#{") >= 0) {
            // The group [^}]+ stops at the first closing brace, so each placeholder on a line is
            // matched on its own, digits included.
            Pattern p = Pattern.compile("(\\#\\{)([^}]+)(\\})");
            Matcher m = p.matcher(str);
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                String variable = m.group(2);
                String value = evaluateExpression(appContext, mediaResource, variable);
                // quoteReplacement keeps any $ or backslash in the value literal instead of
                // reading them as group references.
                m.appendReplacement(sb, Matcher.quoteReplacement(value));
            }
            m.appendTail(sb);
            str = sb.toString();
        }
        return str;
    }

    private static String evaluateExpression(Context appContext, MediaResource mediaResource, String expression) {
        String value = null;
        // Prefix tests mean media.titleX still yields the title; with a null mediaResource, media.
        // expressions fall through to the fallback and come back unchanged.
        if (expression.startsWith("media.") && mediaResource != null) {
            if (expression.startsWith("media.title")) {
                value = mediaResource.getTitle();
            } else {
                value = FeedParser.getStringPropertyByPath(expression, mediaResource);
            }
        } else if (expression.startsWith("player.mode")) {
            value = "Android SDK";
        } else if (expression.startsWith("player.version")) {
            value = "Akamai Android SDK 6.123.1 player";
        } else if (expression.startsWith("app.name")) {
            value = Utils.getApplicationName(appContext);
        }

        // Unknown or unresolved expressions replace the placeholder with their own text, so #{foo}
        // becomes foo.
        if (value == null) {
            value = expression;
        }

        return value;
    }

    public void startEval() {}

    public void finishEval() {}
}
