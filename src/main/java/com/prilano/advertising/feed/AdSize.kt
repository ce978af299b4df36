/*
 * A width and height pair, returned by Feed.getSize.
 */
package com.prilano.advertising.feed

data class AdSize(val width: Int, val height: Int)
