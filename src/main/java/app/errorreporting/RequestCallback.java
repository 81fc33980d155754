/*
 * requestAsync forwards each outcome to one of these two methods.
 */
package app.errorreporting;

/** Outcome of an {@link HttpRequests#requestAsync} call. */
public interface RequestCallback {

    void onError(Exception error);

    void onSuccess(HttpResult result);
}
