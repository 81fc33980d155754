/*
 * Converts a throwable's stack trace into a JSON list of frames, each holding the method, class,
 * file, line and an in-app flag taken from SentryUtils.isOutsideApp.
 */
package app.errorreporting;

import java.util.ArrayDeque;

import org.json.JSONException;
import org.json.JSONObject;

public final class StackTrace implements JsonSerializable {

    final ArrayDeque frames = new ArrayDeque<>();

    public StackTrace(Throwable throwable) {
        StackTraceElement[] elements = throwable.getStackTrace();
        for (int i = 0; i < elements.length; i++) {
            StackTraceElement element = elements[i];
            // push adds each frame at the head, which reverses the getStackTrace order, so the
            // list runs from the oldest caller to the frame that threw.
            frames.push(new Frame(element));
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("frames", SentryUtils.toJsonArray(this.frames));
    }

    static final class Frame implements JsonSerializable {

        private final String module;
        private final String function;
        private final String absPath;
        private final String fileName;
        private final int lineNumber;
        private final boolean inApp;

        public Frame(StackTraceElement stElem) {
            this.function = stElem.getMethodName();
            this.module = stElem.getClassName();
            this.absPath = stElem.getFileName();
            // StackTraceElement provides only a file name, so filename and abs_path carry the same
            // value.
            this.fileName = this.absPath;
            // The line number is negative when it is unknown, for example -2 for native methods.
            this.lineNumber = stElem.getLineNumber();
            // Each frame repeats the process-name lookup inside isOutsideApp, so a deep trace does
            // that work once per frame.
            this.inApp = !SentryUtils.isOutsideApp(this.module);
        }

        @Override
        public JSONObject toJson() throws JSONException {
            return new JSONObject().put("function", function)
                    .put("module", module)
                    .put("filename", fileName)
                    .put("abs_path", absPath)
                    .put("lineno", lineNumber)
                    .put("in_app", inApp);
        }
    }
}
