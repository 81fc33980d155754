/*
 * Logger that attaches a fixed set of extras to every report and forwards it to the root
 * ErrorLogger. Scopes never form a chain: each one holds the root directly, and withScope builds a
 * new ContextLogger with the combined extras.
 */
package app.errorreporting;

public final class ContextLogger implements Logger {

    private final ErrorLogger logger;
    private final Extras scope;

    ContextLogger(Logger delegate, Extras context) {
        // Taking the root rather than the delegate keeps every scoped logger one hop away from the
        // sender.
        this.logger = delegate.getRootLogger();
        this.scope = new Extras(context);
    }

    @Override
    public void capture(String tag, String message, Throwable throwable, ErrorLevel level) {
        logger.send(tag, message, throwable, level, this.scope.toMap());
    }

    @Override
    public Logger withScope(Extras extras) {
        Extras merged = new Extras();
        merged.merge(this.scope);
        merged.merge(extras);
        return new ContextLogger(this.logger, merged);
    }

    @Override
    public ErrorLogger getRootLogger() {
        return logger;
    }

    @Override
    public void info(String tag, String message) {
        logger.send(tag, message, null, ErrorLevel.ERROR, this.scope.toMap());
    }

    @Override
    public void error(String tag, String message, Throwable e) {
        logger.send(tag, message, e, ErrorLevel.ERROR, this.scope.toMap());
    }
}
