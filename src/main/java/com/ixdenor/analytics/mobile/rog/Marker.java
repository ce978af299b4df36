/*
 * Declares a generic interface with one type parameter and no methods.
 */
package com.ixdenor.analytics.mobile.rog;

interface Marker<T> {
}
