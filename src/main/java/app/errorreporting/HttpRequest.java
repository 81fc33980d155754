/*
 * Mutable description of an HTTP request: its method, URL, header and parameter maps, an optional
 * body and an enabled flag. The maps are stored as passed, so enableGzip and setRequestToken write
 * into the caller's header map.
 */
package app.errorreporting;

import java.util.HashMap;
import java.util.Map;

public final class HttpRequest {
    boolean enabled = true;

    String method;
    String url;
    Map headers;
    Map params;
    String body;

    public HttpRequest(String method, String url, Map headers, Map params) {
        this.method = method;
        this.url = url;
        // Null maps are replaced by empty HashMaps so the header setters can put entries without
        // null checks.
        this.headers = (headers == null) ? new HashMap() : headers;
        this.params = (params == null) ? new HashMap() : params;
    }

    /**
     * Requests that carry a body always use POST; this is the constructor that SentryUtils.post
     * uses.
     */
    public HttpRequest(String url, Map headers, Map params, String body) {
        this("POST", url, headers, params);
        this.body = body;
    }

    public final Map getParams() {
        return this.params;
    }

    /**
     * Only the header is set here; the body string is left unchanged.
     */
    public final void enableGzip() {
        this.headers.put("content-encoding", "gzip");
    }

    public final void disable() {
        this.enabled = false;
    }

    public final String getMethod() {
        return this.method;
    }

    public final Map getHeaders() {
        return this.headers;
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getBody() {
        return this.body;
    }

    public final void setRequestToken(String auth) {
        this.headers.put("Adjoe-RequestToken", auth);
    }
}
