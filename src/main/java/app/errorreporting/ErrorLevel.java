/*
 * The two severities that Logger.capture and Event accept.
 */
package app.errorreporting;

/** Severity of an event; sent in lower case as "level". */
public enum ErrorLevel {
    ERROR,
    FATAL
}
