/*
 * Sends usage beacons. The constructor builds a metadata record from the player version, OS and
 * platform, and setLicense adds license and package. Each trackEvent sets the event name and fires
 * an asynchronous GET to the fixed endpoint plus the record's query string. The record is created
 * only for a non-empty version.
 */
package com.akamai.amp.tracker;

import android.os.Build;
import android.webkit.URLUtil;

import com.akamai.amp.utils.LogManager;

public class AMPTracker implements OnTaskCompleted {
	private AkamaiMetaData metaData;
	final private String api = "https://amp.akamaized.net/amp.gif?";

	public AMPTracker (String playerVersion) {
		
		if (playerVersion.isEmpty())
		{
			LogManager.log("AMP", "Beacon - player version shows blank, not initializing");
			return;
		}
		
		String platform = "Android";
		String eventType = AkamaiEvent.CREATE;
		
		String operatingSystem = "Android";
		String operatingSystemVersion = Build.VERSION.RELEASE;
		
		metaData = 
			new AkamaiMetaData(playerVersion, operatingSystem, operatingSystemVersion, platform, eventType);
	}
	
	public void trackEvent(String eventType) {
		metaData.setEvent(eventType);
		sendBeacon();
	}
	
	public void setLicense(String licenseString, String packageName) {
		metaData.setLicense(licenseString, packageName);
	}
	
	private void sendBeacon() {
		String urlString = api + metaData.toQueryString();
		// Beacons whose assembled URL fails the platform's validity check are dropped without any
		// log.
		if (URLUtil.isValidUrl(urlString))
            new DoGetTask(this).execute(urlString, metaData.eventType);
	}
	
	@Override
	public void onTaskCompleted(Integer responseCode) {
		// not in use at this time...
	}
}
