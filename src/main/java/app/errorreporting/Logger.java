/*
 * capture takes a tag, message, throwable and level together, and withScope returns a logger that
 * carries the given extras.
 */
package app.errorreporting;

/**
 * Reports messages and errors to the error backend; a scoped logger adds its extras as tags.
 */
public interface Logger {

    void capture(String tag, String message, Throwable throwable, ErrorLevel level);

    Logger withScope(Extras extras);

    ErrorLogger getRootLogger();

    void info(String tag, String message);

    void error(String tag, String message, Throwable e);
}
