/*
 * Receives either a task's result or the exception that ended the task.
 */
package app.errorreporting;

public interface ResultCallback {

    void onSuccess(Object result);

    void onError(Exception e);
}
