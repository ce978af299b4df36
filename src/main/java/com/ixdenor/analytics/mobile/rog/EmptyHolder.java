/*
 * Declares an empty final class with no fields or methods.
 */
package com.ixdenor.analytics.mobile.rog;

public final class EmptyHolder {
}
