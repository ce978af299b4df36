/*
 * Bundles a HeartbeatConfigurationData with four string maps of video and ad metadata, each split
 * into a standard part and a custom part. The constructors pass every map through validMap, which
 * swaps null for a fresh empty HashMap, while the setters store whatever they get, null included.
 * getVideoMetadata and getAdMetadata merge each standard map with its custom map through join into
 * a new map on every call. putContentData and putAdData add single entries to the custom maps,
 * creating them on first use.
 */
package com.akamai.amp.config.data.heartbeat;

import com.akamai.amp.analytics.AnalyticsTrackerData;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds information from config and player that is needed to run the Heartbeat SDK
 *
 */
public class HeartbeatData extends AnalyticsTrackerData {
    private HeartbeatConfigurationData config;
    
    private Map<String, String> standardVideoMetadata;
    private Map<String, String> standardAdMetadata;
    private Map<String, String> customVideoMetadata;
    private Map<String, String> customAdMetadata;
    
    /**
     * Leaves all four maps null; the merging getters still return empty maps, and the put methods
     * create the custom maps when first called.
     */
    public HeartbeatData(HeartbeatConfigurationData config) {
        this.config = config;
        
    }
    
    /**
     * Only the standard maps are set here; the custom maps stay null until a setter or put method
     * fills them.
     */
    public HeartbeatData(HeartbeatConfigurationData config, Map<String, String> videoMetadata, Map<String, String> adsMetadata) {
        this.config = config;
        
        this.standardVideoMetadata = validMap(videoMetadata);
        this.standardAdMetadata = validMap(adsMetadata);
    }
    
    public HeartbeatData(HeartbeatConfigurationData config, Map<String, String> standardVideoMetadata, 
            Map<String, String> customVideoMetadata, Map<String, String> standardAdsMetadata, 
            Map<String, String> customAdsMetadata) {
        this.config = config;
        
        this.standardVideoMetadata = validMap(standardVideoMetadata);
        this.customVideoMetadata = validMap(customVideoMetadata);
        
        this.standardAdMetadata = validMap(standardAdsMetadata);
        this.customAdMetadata = validMap(customAdsMetadata);
    }
    
    public HeartbeatConfigurationData getConfig() {
        return config;
    }

    public void setConfig(HeartbeatConfigurationData config) {
        this.config = config;
    }

    private Map<String, String> getStandardVideoMetadata() {
        return standardVideoMetadata;
    }
    
    public void setStandardVideoMetadata(Map<String, String> videoMetadata) {
        this.standardVideoMetadata = videoMetadata;
    }
    

    private Map<String, String> getCustomVideoMetadata() {
        return customVideoMetadata;
    }
    
    public void setCustomVideoMetadata(Map<String, String> metadata) {
        this.customVideoMetadata = metadata;
    }
    
    private Map<String, String> getStandardAdMetadata() {
        return standardAdMetadata;
    }
    
    public void setStandardAdMetadata(Map<String, String> adMetadata) {
        this.standardAdMetadata = adMetadata;
    }
    
    private Map<String, String> getCustomAdMetadata() {
        return customAdMetadata;
    }
    
    public void setCustomAdMetadata(Map<String, String> metadata) {
        this.customAdMetadata = metadata;
    }

    /**
     * Custom entries override standard ones: standard {title=A} with custom {title=B} gives
     * {title=B}.
     */
    public Map<String, String> getVideoMetadata() {
        return join(standardVideoMetadata, customVideoMetadata);
    }
    
    public Map<String, String> getAdMetadata() {
        return join(standardAdMetadata, customAdMetadata);
    }
    
    /**
     * Joins both maps into a new one. Entries of the second map take priority.
     */
    public Map<String,String> join(Map<String,String> videoContent, Map<String,String> adContent) {
        // validMap keeps a non-null map as the same instance, so putAll only reads the caller's
        // maps and leaves them unchanged.
        videoContent = validMap(videoContent);
        adContent = validMap(adContent);
        Map<String, String> mixedMetadata = new HashMap<String, String>();
        mixedMetadata.putAll(videoContent);
        mixedMetadata.putAll(adContent);
        return mixedMetadata;
    }
    
    /**
     * Returns the given map itself when it is non-null, not a copy, so later changes to the
     * caller's map show up here.
     */
    private Map<String, String> validMap(Map<String, String> standardVideoMetadata) {
        return standardVideoMetadata == null ? new HashMap<String, String>() : standardVideoMetadata;
    }
    
    public void putContentData(String name, String value) {
        // The stored custom map may be a map handed in by a caller, which then receives the new
        // entry, so it must accept put.
        customVideoMetadata = validMap(customVideoMetadata);
        customVideoMetadata.put(name, value);
    }
    
    public void putAdData(String name, String value) {
        customAdMetadata = validMap(customAdMetadata);
        customAdMetadata.put(name, value);
    }
   
}
