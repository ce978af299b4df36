package com.prilano.library.util;

import java9.util.Optional;
import java9.util.function.Supplier;

/**
 * A safe class which uses lambdas to abstract away null checks
 */

public final class Nulls {

    /**
     * Method which returns an Optional object
     * @param optional supplier of a nullable optional instance
     * @param <T> nullable value
     * @return given optional instance or type empty instance
     */
    public static <T> Optional<T> getOptional(Supplier<Optional<T>> optional) {

        // Treats both a thrown NullPointerException and a null supplier result as empty.
        Optional<T> value = null;

        try {
            value = optional.get();
        } catch (NullPointerException ignored) {
        }

        return value == null ? Optional.empty() : value;
    }

    /**
     * Method which automates null returns
     * @param value nullable value to operate against
     * @param <T> return value data type
     * @return given typed nullable object instance or null
     */
    public static <T> T getValue(Supplier<T> value) {
        // Only NullPointerException is swallowed; any other exception from the supplier
        // propagates.
        T data = null;

        try {
            data = value.get();
        } catch (NullPointerException ignored) {
        }

        return data;
    }

    /**
     * Method which accepts default given value
     * @param value nullable value to operate against
     * @param defaultValue value to return if the supplier throws a NullPointerException
     * @param <T> return value data type
     * @return given typed nullable object instance or the default value
     */
    public static <T> T getValue(Supplier<T> value, T defaultValue) {
        // The default is returned only when the supplier throws; a null returned by the supplier
        // is passed through.
        T data = defaultValue;

        try {
            data = value.get();
        } catch (NullPointerException ignored) {
        }

        return data;
    }
}
