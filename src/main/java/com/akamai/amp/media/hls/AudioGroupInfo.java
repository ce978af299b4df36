/*
 * Holds one HLS audio-group entry, taken from a playlist tag's attribute map keyed by lowercase
 * attribute names. The constructor copies only the attributes that are present and resolves the
 * URI against the playlist's base URL. It turns the default and autoselect values into booleans,
 * and any missing attribute leaves its field null or false.
 */
package com.akamai.amp.media.hls;

import com.akamai.amp.utils.Utils;

import java.util.Map;

public class AudioGroupInfo {
	private String mId;
	private String mName;
	private String mLanguage;
	private boolean mDefault;
	private boolean mAutoselect;
	private String mUri;
	
	public AudioGroupInfo(String baseUrl, Map<String, Object> attributes)
	{
		if (attributes.containsKey("group-id"))
			mId = (String) attributes.get("group-id");
		
		if (attributes.containsKey("name"))
			mName = (String) attributes.get("name");
		if (attributes.containsKey("language"))
			mLanguage = (String) attributes.get("language");
		if (attributes.containsKey("uri"))
		{
			String uri = (String) attributes.get("uri");
			// A "uri" key present with a null value leaves mUri null instead of resolving it.
			if (uri != null)
				mUri = Utils.makeAbsoluteUrl(baseUrl, uri);
		}
		if (attributes.containsKey("default"))
		{
			// Only the exact string "YES" counts as true, so "yes" or "NO" both give false.
			if (attributes.get("default").equals("YES"))
				mDefault = true;
			else
				mDefault  = false;
		}
		if (attributes.containsKey("autoselect"))
		{
			if (attributes.get("autoselect").equals("YES"))
				mAutoselect  = true;
			else
				mAutoselect  = false;
		
		}
	}
	
	public String getId() 
	{
		return mId;
	}
	
	public String getName() 
	{
		return mName;
	}
	
	public String getLanguage() 
	{
		return mLanguage;	
	}
	
	public boolean isDefault() 
	{
		return mDefault;
	}
	
	public String getUri() 
	{
		return mUri;
	}
	
	public boolean getAutoselect() 
	{
		return mAutoselect;
	}


}
