package com.akamai.amp.config;

import com.akamai.amp.config.js.JsEvaluator;
import com.akamai.amp.media.elements.Media;

/**
 * The player's process-wide configuration: where it comes from (a URL or local JSON) and what it
 * gave (media, feed).
 */
public class Config {
    private static final Config CONFIG = new Config();

    public String configURL;
    public boolean isLocalJson;
    public String configJsonData;
    public boolean isRemoteConfig;
    public boolean configLoaded;
    public Media media;
    public String feedData;
    public String feedURL;
    public JsEvaluator jsEvaluator = new JsEvaluator();

    public static Config getConfig() {
        return CONFIG;
    }

    public synchronized void clearConfig() {
        configURL = null;
        isLocalJson = false;
        configJsonData = null;
        isRemoteConfig = false;
        configLoaded = false;
        media = null;
        feedData = null;
        feedURL = null;
        jsEvaluator = new JsEvaluator();
    }

    /**
     * Evaluates the #{...} expressions in a config value; other values come back as they are.
     */
    public String validateJSExpression(String value) {
        if (value == null || !JsEvaluator.containsJSExpression(value)) {
            return value;
        }
        return jsEvaluator.evaluate(value);
    }
}
