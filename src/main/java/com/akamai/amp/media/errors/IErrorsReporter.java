package com.akamai.amp.media.errors;

/**
 * Error reporting of a player.
 */
public interface IErrorsReporter {
    /**
     * The last exception of a player that has had no error.
     */
    Exception NO_EXCEPTION = null;
}
