/*
 * Labels the source of a RepositoryResult: memory, disk cache or a network load.
 */
package com.prilano.library.data;

public enum DataType {
	
	MEMORY,
		
	DISK_CACHE,
	
	NETWORK
	
}
