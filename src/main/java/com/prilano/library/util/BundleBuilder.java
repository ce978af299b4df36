/*
 * Collects key-value pairs into one Bundle through chained calls. Each add method forwards to the
 * matching Bundle put method and returns the builder. All calls write into the same Bundle held by
 * the builder, and build hands out that instance.
 */
package com.prilano.library.util;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.SparseArray;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Fluent builder for a {@link Bundle}
 */
public final class BundleBuilder {
    
    /**
     * Created with the builder, so one builder only ever fills and returns this single bundle.
     */
    private final Bundle bundle = new Bundle();
    
    /**
     * Copies every mapping of the given bundle into this one, replacing keys already present. Call
     * order decides which value wins: addInt("a", 1) followed by addAll of a bundle holding a=2
     * leaves a=2.
     */
    public BundleBuilder addAll(Bundle bundle) {
        // The field is qualified because the parameter has the same name.
        this.bundle.putAll(bundle);
        return this;
    }
    
    public BundleBuilder addBinder(String key, IBinder value) {
        this.bundle.putBinder(key, value);
        return this;
    }
    
    /**
     * A Bundle holds one value per key, so adding a key again, even with a different type,
     * replaces the earlier value.
     */
    public BundleBuilder addBoolean(String key, boolean value) {
        this.bundle.putBoolean(key, value);
        return this;
    }
    
    public BundleBuilder addBooleanArray(String key, boolean[] value) {
        this.bundle.putBooleanArray(key, value);
        return this;
    }
    
    /**
     * Nests the given bundle as a single value under the key, unlike addAll, which merges its
     * entries.
     */
    public BundleBuilder addBundle(String key, Bundle bundle) {
        this.bundle.putBundle(key, bundle);
        return this;
    }
    
     public BundleBuilder addByte(String key, byte value) {
        this.bundle.putByte(key, value);
        return this;
    }

    public BundleBuilder addByteArray(String key, byte[] value) {
        this.bundle.putByteArray(key, value);
        return this;
    }

    public BundleBuilder addChar(String key, char value) {
        this.bundle.putChar(key, value);
        return this;
    }

    public BundleBuilder addCharArray(String key, char[] value) {
        this.bundle.putCharArray(key, value);
        return this;
    }

    public BundleBuilder addCharSequence(String key, CharSequence value) {
        this.bundle.putCharSequence(key, value);
        return this;
    }

    public BundleBuilder addCharSequenceArray(String key, CharSequence[] value) {
        this.bundle.putCharSequenceArray(key, value);
        return this;
    }

    public BundleBuilder addCharSequenceArrayList(String key, ArrayList<CharSequence> value) {
        this.bundle.putCharSequenceArrayList(key, value);
        return this;
    }

    public BundleBuilder addDouble(String key, double value) {
        this.bundle.putDouble(key, value);
        return this;
    }

    public BundleBuilder addDoubleArray(String key, double[] value) {
        this.bundle.putDoubleArray(key, value);
        return this;
    }

    public BundleBuilder addFloat(String key, float value) {
        this.bundle.putFloat(key, value);
        return this;
    }

    public BundleBuilder addFloatArray(String key, float[] value) {
        this.bundle.putFloatArray(key, value);
        return this;
    }

    public BundleBuilder addFloatArrayList(String key, ArrayList<Integer> value) {
        this.bundle.putIntegerArrayList(key, value);
        return this;
    }

    public BundleBuilder addInt(String key, int value) {
        this.bundle.putInt(key, value);
        return this;
    }

    public BundleBuilder addIntArray(String key, int[] value) {
        this.bundle.putIntArray(key, value);
        return this;
    }

    public BundleBuilder addIntegerArrayList(String key, ArrayList<Integer> value) {
        this.bundle.putIntegerArrayList(key, value);
        return this;
    }

    public BundleBuilder addLong(String key, long value) {
        this.bundle.putLong(key, value);
        return this;
    }

    public BundleBuilder addLongArray(String key, long[] value) {
        this.bundle.putLongArray(key, value);
        return this;
    }
    
    public BundleBuilder addParcelable(String key, Parcelable parcelable) {
        this.bundle.putParcelable(key, parcelable);
        return this;
    }

    public BundleBuilder addParcelableArray(String key, Parcelable[] parcelable) {
        this.bundle.putParcelableArray(key, parcelable);
        return this;
    }

    public BundleBuilder addParcelableArrayList(String key, ArrayList<Parcelable> parcelable) {
        this.bundle.putParcelableArrayList(key, parcelable);
        return this;
    }

    public BundleBuilder addSerializable(String key, Serializable value) {
        this.bundle.putSerializable(key, value);
        return this;
    }

    public BundleBuilder addShort(String key, short value) {
        this.bundle.putShort(key, value);
        return this;
    }

    public BundleBuilder addShortValue(String key, short[] value) {
        this.bundle.putShortArray(key, value);
        return this;
    }

    public BundleBuilder addputSparseParcelableArray(String key, SparseArray<? extends Parcelable> parcelable) {
        this.bundle.putSparseParcelableArray(key, parcelable);
        return this;
    }

    public BundleBuilder addString(String key, String value) {
        this.bundle.putString(key, value);
        return this;
    }

    public BundleBuilder addStringArray(String key, String[] value) {
        this.bundle.putStringArray(key, value);
        return this;
    }

    public BundleBuilder addStringArrayList(String key, ArrayList<String> value) {
        this.bundle.putStringArrayList(key, value);
        return this;
    }
    
    /**
     * Returns the builder's own bundle, not a copy, so later add calls still change it and a
     * second build returns the same object.
     */
    public Bundle build() {
        return bundle;
    }
}
