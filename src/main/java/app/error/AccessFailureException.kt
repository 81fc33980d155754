/*
 * Wraps an IllegalAccessException in a plain Exception and keeps it as the cause.
 */
package app.error

class AccessFailureException(cause: IllegalAccessException) : Exception(cause)
