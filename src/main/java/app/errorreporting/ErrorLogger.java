/*
 * Root logger that turns a tag, message, throwable and level into an Event and posts it to the
 * configured DSN through SentryUtils.send. ContextLogger instances created by withScope call back
 * into send with their extras map. The logger's own capture, info and error pass no map, so no tag
 * is recorded for them.
 */
package app.errorreporting;

import java.util.Map;

public final class ErrorLogger implements Logger {

    private final String dsn;
    private final DeviceSource options;
    private final String environment;

    public ErrorLogger(DeviceSource options, String dsn, String environment) {
        this.options = options;
        this.dsn = dsn;
        this.environment = environment;
    }

    @Override
    public void capture(String tag, String message, Throwable throwable, ErrorLevel level) {
        send(tag, message, throwable, level, null);
    }

    @Override
    public Logger withScope(Extras extras) {
        // Scoped loggers all forward to this instance through getRootLogger().
        return new ContextLogger(this, extras);
    }

    @Override
    public ErrorLogger getRootLogger() {
        return this;
    }

    void send(String tag, String message, Throwable throwable, ErrorLevel level, Map extra) {
        // With a null or empty DSN reporting is off, and nothing is built or sent; else events go to it.
        if (SentryUtils.isEmpty(this.dsn)) {
            return;
        }

        // The tag is written into the caller's map itself, so a scope map gains a "tag" entry;
        // with a null map the tag is dropped.
        if (extra != null) {
            extra.put("tag", tag);
        }
        Event event = new Event(options, level, new FormattedMessage(message), throwable).withTags(extra);
        SentryUtils.send(event, this.dsn);
    }

    public DeviceSource getOptions() {
        return this.options;
    }

    @Override
    public void info(String tag, String message) {
        send(tag, message, null, ErrorLevel.ERROR, null);
    }

    @Override
    public void error(String tag, String message, Throwable e) {
        send(tag, message, e, ErrorLevel.ERROR, null);
    }
}
