/*
 * Performs a blocking HttpURLConnection request and wraps it for asynchronous use. requestAsync
 * hands request() to TaskRunner as a callable, then sorts the HttpResult it gets back: a 2xx
 * result goes to callback.onSuccess, and a non-2xx result sends what getErrorBody returns to
 * onError. An exception thrown during the request also goes to onError. request() owns the
 * connection from opening to disconnect.
 */
package app.errorreporting;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends an {@link HttpRequest} off the main thread ({@link TaskRunner}); a 2xx answer goes to
 * onSuccess, any other answer or failure to onError.
 */
public final class HttpRequests {

    private HttpRequests() {
    }

    public static void requestAsync(final HttpRequest request, final RequestCallback callback) {
        TaskRunner.getInstance().submitCallable(() -> request(request), new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // The callable only ever returns what request() produces, so this cast holds.
                HttpResult httpResult = (HttpResult) result;
                if (httpResult.isSuccessful()) {
                    callback.onSuccess(httpResult);
                } else {
                    callback.onError(httpResult.getErrorBody());
                }
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Throws IOException for a bad URL, a connection failure or a failed read; requestAsync routes
     * such exceptions to onError.
     */
    static HttpResult request(HttpRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setRequestMethod(request.getMethod());
            // Keys and values are turned into strings with String.valueOf, so a null value is sent
            // as the text "null".
            for (Object o : request.getHeaders().entrySet()) {
                Map.Entry header = (Map.Entry) o;
                connection.setRequestProperty(String.valueOf(header.getKey()), String.valueOf(header.getValue()));
            }
            if (request.getBody() != null) {
                // Output is enabled only when there is a body; the body is written as UTF-8 and
                // its stream is closed before the response is read.
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.getBody().getBytes(StandardCharsets.UTF_8));
                }
            }
            // getResponseCode sends the request if it has not been sent yet, and blocks until the
            // status arrives.
            int code = connection.getResponseCode();
            boolean ok = code >= 200 && code < 300;
            // A non-2xx response carries its body on the error stream, which can be null, and then
            // the body is null.
            String body = read(ok ? connection.getInputStream() : connection.getErrorStream());
            return ok ? new HttpResult(code, body, null)
                    : new HttpResult(code, body, new HttpStatusException("Http Error", body, code));
        } finally {
            // Runs on every path, including exceptions, so the connection is always released.
            connection.disconnect();
        }
    }

    /**
     * Returns null for a null stream; otherwise it reads the whole stream and decodes it as UTF-8.
     */
    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        // try-with-resources closes the given stream even when reading throws.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads 4096-byte chunks until read returns -1 at end of stream; for example, a
            // 10000-byte body takes three reads.
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
