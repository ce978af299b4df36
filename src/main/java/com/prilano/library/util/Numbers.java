package com.prilano.library.util;

import java.text.DecimalFormat;
import java.util.Random;

import java9.util.Optional;
import java9.util.OptionalDouble;
import java9.util.OptionalInt;
import java9.util.OptionalLong;

/**
 * Class helper
 */

public class Numbers {

    /**
     * Generate a random integer within given range
     * @param min The range minimum
     * @param max The range maximum
     * @return {@link Integer}
     */
    public static int randomIntegerBetween(int min, int max) {
        // Bound is max - min + 1, so both ends are inclusive, e.g. min 1, max 6 gives 1..6. min
        // greater than max makes nextInt throw.
        Random random = new Random();
        return random.nextInt(max - min + 1) + min;
    }

    /**
     * Parse a string into an integer
     *
     * @param integer the string to parse
     * @return {@link OptionalInt}
     */
	public static OptionalInt parseInteger(String integer) {

        OptionalInt optionalInt;

        try {
            // Null or non-numeric input, or a value beyond int range, yields empty.
            optionalInt = OptionalInt.of(Integer.parseInt(integer));
        } catch (Exception ex) {
            optionalInt = OptionalInt.empty();
        }

        return optionalInt;
    }

    /**
     * Format integer to string representation of itself
     *
     * @param integer the integer
     * @param pattern the pattern
     * @return {@link Optional}
     */
    public static Optional<String> parseInteger(String integer, String pattern) {

        pattern = pattern != null ? pattern.trim() : "";

        // Unlike the long variant, an unparseable number or a bad pattern yields an empty string,
        // not an empty Optional.
        Optional<String> value = Optional.of("");

        final OptionalInt parsedValue = parseInteger(integer);

        if (parsedValue.isPresent()) {

            try {
                DecimalFormat decimalFormat = new DecimalFormat(pattern);
                value = Optional.of(decimalFormat.format(parsedValue.getAsInt()));
            } catch (Exception ex) {
                Logs.printStackTrace(ex);
            }
        }

        return value;
    }

    /**
     * Parse a string into a long
     *
     * @param value the string to parse
     * @return {@link OptionalLong}
     */
    public static OptionalLong parseLong(String value) {
        OptionalLong optionalLong;

        try {
            optionalLong = OptionalLong.of(Long.parseLong(value));
        } catch (Exception ex) {
            optionalLong = OptionalLong.empty();
        }

        return optionalLong;
    }

    /**
     * Format long to string representation of itself
     *
     * @param value the number
     * @return {@link Optional}
     */
    public static Optional<String> parseLong(String value, String pattern) {

        pattern = pattern != null ? pattern.trim() : "";

        // Starts empty, so a parse or pattern failure yields Optional.empty().
        Optional<String> optional = Optional.empty();

        final OptionalLong parsedValue = parseLong(value);

        if (parsedValue.isPresent()) {
            try {
                DecimalFormat decimalFormat = new DecimalFormat(pattern);
                optional = Optional.of(decimalFormat.format(parsedValue.getAsLong()));
            } catch (Exception ex) {
                Logs.printStackTrace(ex);
            }
        }

        return optional;
    }

    /**
     * Parse a string into a double
     *
     * @param value the string to parse
     * @return {@link OptionalDouble}
     */
	public static OptionalDouble parseDouble(String value) {
        OptionalDouble optionalDouble;

        try {
            optionalDouble = OptionalDouble.of(Double.parseDouble(value));
        } catch (Exception ex) {
            optionalDouble = OptionalDouble.empty();
        }

        return optionalDouble;
    }

    /**
     * Format double to string representation of itself
     *
     * @param value the number
     * @return {@link Optional}
     */
    public static Optional<String> parseDouble(String value, String pattern) {

        pattern = pattern != null ? pattern.trim() : "";

        // Failures yield an empty string, as in parseInteger.
        Optional<String> optional = Optional.of("");

        final OptionalDouble parsedValue = parseDouble(value);

        if (parsedValue.isPresent()) {
            try {
                DecimalFormat decimalFormat = new DecimalFormat(pattern);
                optional = Optional.of(decimalFormat.format(parsedValue.getAsDouble()));
            } catch (Exception ex) {
                Logs.printStackTrace(ex);
            }
        }

        return optional;
    }

    /**
     * Convert a value from one range to a new range
     * @param inValue The value to convert
     * @param inMin Minimum input range
     * @param inMax Maximum input range
     * @param outMin Minimum output range
     * @param outMax Maximum output range
     * @return Converted number, or the input value when the ranges or value are invalid.
     */
    public static float fromScaleRange(float inValue, float inMin, float inMax, float outMin, float outMax) {
        // Linear map, e.g. 5 in 0..10 to 0..100 gives 50. Inverted ranges or an out-of-range value
        // return inValue unchanged.
        return !(outMin < outMax && inMin < inMax && inValue >= inMin && inValue <= inMax)
            ? inValue :
                (outMax - outMin) * (inValue - inMin) / (inMax - inMin) + outMin;
    }
}
