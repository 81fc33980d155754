/*
 * Exception carrying an HTTP status code and, optionally, the error body text returned with it;
 * callers read both as public fields.
 */
package app.errorreporting;

/**
 * An HTTP Status Error (different from 2XX status codes)
 */
public final class HttpStatusException extends Exception {
    public final int code;
    public String errorBody;

    public HttpStatusException(Throwable cause) {
        super(cause);
        // With no status to report, the code is set to the fixed value -998.
        this.code = -998;
    }

    public HttpStatusException(String message, int code) {
        super(message);
        this.code = code;
    }

    public HttpStatusException(String message, Throwable throwable, int code) {
        super(message, throwable);
        this.code = code;
    }

    public HttpStatusException(String message, String errorBody, int code) {
        super(message);
        this.code = code;
        this.errorBody = errorBody;
    }

    @Override
    public String toString() {
        // Produces, for example, HttpStatusException{code=404, errorBody='null'}' followed by the
        // Throwable text; errorBody stays null unless the constructor taking an error body, or a
        // caller, sets it.
        final StringBuilder sb = new StringBuilder("HttpStatusException{");
        sb.append("code=").append(code);
        sb.append(", errorBody='").append(errorBody).append('\'');
        sb.append('}');
        sb.append('\'').append(super.toString());
        return sb.toString();
    }
}
