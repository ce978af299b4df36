/*
 * Process-wide cache of byte arrays keyed by string id, capped at 10 MB in total. push evicts the
 * entry with the oldest timestamp until the new data fits. pop returns the data without removing
 * it and refreshes its timestamp, so recently read entries survive longest. push and pop hold a
 * lock while they touch the map.
 */
package com.akamai.amp.media.hls;

import com.akamai.amp.utils.LogManager;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

//-- Cache manager with Least Recently Used (LRU) eviction policy
public class LRUCache {
	private static final String LOG_TAG = LRUCache.class.getSimpleName();
	protected static LRUCache mInstance = null;
	protected final long MAX_CACHE_CAPACITY = 10485760; // 10MB
	protected long mTotalBytes;
	protected HashMap<String, CacheItem> mCachedItems = new HashMap<String, CacheItem>();
	
	private final Lock mLock = new ReentrantLock(); 
	
	class CacheItem
	{
		public long timestamp;
		public String id;
		byte[] data;
	}	
	
	public static LRUCache getInstance()
	{
		if (mInstance == null)
			mInstance = new LRUCache();
		return mInstance;
	}
	
	private LRUCache()
	{
		mTotalBytes = 0;
	}
	
	public void clear()
	{
		mCachedItems.clear();
		mTotalBytes = 0;
	}
	
	public void push(String id, byte[] data)
	{
		if (data.length > MAX_CACHE_CAPACITY)
			return; // Impossible to cache such large object
		
		mLock.lock();
		
		// Cleanup space
		while ((mTotalBytes + data.length) > MAX_CACHE_CAPACITY)
		{
			CacheItem LRUItem = null;
			for (CacheItem item: mCachedItems.values()) 
			{
				if (LRUItem == null || LRUItem.timestamp > item.timestamp)
				{
						LRUItem = item;
				}
			}
			
			if (LRUItem != null)
			{
				LogManager.log(LOG_TAG, "Cache - Cache is full. Removing least used item: " + LRUItem.id);
				mCachedItems.remove(LRUItem.id);
				mTotalBytes -= LRUItem.data.length;
			}
			else
				break; // Item not found for removal
		}
		
		CacheItem item = new CacheItem();
		item.timestamp = System.currentTimeMillis();
		item.id = id;
		item.data = data;
		mCachedItems.put(id, item);
		mTotalBytes += data.length;
		LogManager.log(LOG_TAG, "Cache - Added item - Id: " + id + ", Size: " + data.length);
		
		mLock.unlock();
	}
	
	public byte[] pop(String id)
	{
		mLock.lock();
		
		CacheItem item = (CacheItem)mCachedItems.get(id);
		if (item != null)
		{
			LogManager.log(LOG_TAG, "Cache - HIT!!! Id: " + id);
			// The entry stays in the map; refreshing its timestamp is what marks it as recently
			// used for eviction in push.
			item.timestamp = System.currentTimeMillis();
		}

		mLock.unlock();
		
		if (item != null)
			return item.data;
		else 
			return null;
	}
	
	public long getCachedBytes()
	{
		return mTotalBytes;
	}
	
	/**
	 * Overwrites the byte counter, not the 10 MB capacity, and push compares this counter against
	 * the capacity when it decides what to evict.
	 */
	public void setCacheSize(long cacheSize)
	{
		mTotalBytes = cacheSize;
	}
}
