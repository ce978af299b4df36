/*
 * Mutable record of the values sent with each beacon. The tracker updates the license and event
 * over time and serializes the record on every send.
 */
package com.akamai.amp.tracker;

public class AkamaiMetaData {
	public String licenseString;
	public String packageName;
	public String playerVersion;
	public String os;
	public String osVersion;
	public String platform;
	public String eventType;
	
	public AkamaiMetaData(
			String playerVersion, 
			String os, 
			String osVersion, 
			String platform, 
			String eventType) {
		this.playerVersion = playerVersion;
		this.os = os;
		this.osVersion = osVersion;
		this.platform = platform;
		this.eventType = eventType;
	}
	
	public void setEvent(String eventType) {
		this.eventType = eventType;
	}
	
	public void setLicense(String licenseString, String packageName) {
		this.licenseString = licenseString;
		this.packageName = packageName;
	}

	/**
	 * Values are concatenated as they are, so any field never set, such as the license before
	 * setLicense, appears as the text null.
	 */
	public String toQueryString() {
		return 
			"prodver=" + playerVersion + 
			"&os=" + os + 
			"&osver=" + osVersion + 
			"&lic=" + licenseString +
			"&pkg=" + packageName +
			"&platform=" + platform + 
			"&event=" + eventType;
	}
}
