/*
 * Request callback that only logs: failures with their exception at error level, and successes at
 * debug level without inspecting the result.
 */
package app.errorreporting;

import android.util.Log;

final class LoggingCallback implements RequestCallback {

    @Override
    public void onError(Exception error) {
        Log.e("AcmeSentry", "Network Request onError", error);
    }

    @Override
    public void onSuccess(HttpResult result) {
        Log.d("AcmeSentry", "Network request completed successfully");
    }
}
