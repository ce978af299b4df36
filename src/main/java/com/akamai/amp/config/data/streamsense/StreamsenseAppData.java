/*
 * Mutable holder for an application's name and version and for a publisher id and secret, with a
 * plain getter and setter per value and no checks, so any value never set reads as null.
 */
package com.akamai.amp.config.data.streamsense;

public class StreamsenseAppData {
    private String appName;
    private String appVersion;

  
    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public void setPublisherSecret(String publisherSecret) {
        this.publisherSecret = publisherSecret;
    }
    
    public void setAppName(String appName) {
        this.appName = appName;
    }
    
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public String getPublisherSecret() {
        return publisherSecret;
    }

    public String getAppName() {
        return appName;
    }
    
    public String getAppVersion() {
        return appVersion;
    }
    
    /**
     * These fields are declared after the accessors; their placement has no effect on behaviour.
     */
    private String publisherId;
    private String publisherSecret;
    
    
}
