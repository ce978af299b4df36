package com.prilano.greenradio.util

/*
 * Base class for Resource wrapper of [Success], [Error], [Loading]
 */
sealed class ResourceData<out T> {
    /**
     * data is non-null only as far as T allows; only Success carries a payload.
     */
    data class Success<out T>(val data: T) : ResourceData<T>()
    object Loading : ResourceData<Nothing>()
    data class Error(var message: String?=null) : ResourceData<Nothing>()
}
