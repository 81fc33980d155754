package app.errorreporting;

public final class HttpResult {
    private final String body;
    private final int code;
    private final HttpStatusException errorBody;

    /**
     * Construct an {@code HttpResult} from the given response parameters.
     *
     * @param code        The response code.
     * @param bodyString  The body of the response as a string.
     * @param errorBody   Error content return by the backend.
     */
    public HttpResult(int code, String bodyString, HttpStatusException errorBody) {
        // The code is kept as given. Body and errorBody may both be present, and nothing checks
        // them against the code.
        this.code = code;
        this.body = bodyString;
        this.errorBody = errorBody;
    }

    /**
     * Get the response code of the result.
     */
    public int getCode() {
        return code;
    }

    /**
     * returns whatever the backend returned for an error.
     * @return a {@link HttpStatusException} if the backed returned something or {@code null} if
     * not.
     */
    public HttpStatusException getErrorBody() {
        return errorBody;
    }

    /**
     * Get the response body of the result.
     */
    public String getBody() {
        return body;
    }

    /**
     * Check whether the status code was a success (200 - 299).
     */
    public boolean isSuccessful() {
        // Half-open range: 200 and 299 count as success, 300 does not.
        return code >= 200 && code < 300;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Result{");
        sb.append("code=").append(code);
        sb.append(", response='").append(body).append('\'');
        sb.append(", errorResponse=").append(errorBody);
        // Headers are not stored, so this always prints null.
        sb.append(", headers=").append((Object) null);
        sb.append('}');
        return sb.toString();
    }
}
