/*
 * Six logging levels, declared from VERBOSE through ERROR, then NONE.
 */
package com.prilano.advertising.config

enum class LoggingLevel {
    VERBOSE, DEBUG, INFO, WARNING, ERROR, NONE
}
