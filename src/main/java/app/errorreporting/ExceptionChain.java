/*
 * Flattens a throwable and its cause chain into a JSON list of exception entries, each with its
 * type, package, message and stack trace. The constructor walks getCause() from the outermost
 * throwable inward, and toJson serializes the entries in that order under "values".
 */
package app.errorreporting;

import android.util.Pair;

import java.util.ArrayDeque;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ExceptionChain represents a list of {@link ExceptionEntry} instances that
 * are common to the same {@link Event}. This is used so we could handle
 * multiple rethrown or caused-by exceptions more granularly.
 */
public final class ExceptionChain implements JsonSerializable {

    private final ArrayDeque entries = new ArrayDeque<>();

    public ExceptionChain(Throwable error) {
        HashSet seen = new HashSet<>();
        Throwable current = error;
        // The seen set stops the walk when a cause repeats, so a cyclic chain ends after each
        // distinct throwable has been added once; for example, A caused by B caused by A gives [A,
        // B].
        while (current != null && !seen.contains(current)) {
            entries.add(new ExceptionEntry(current));
            seen.add(current);
            current = current.getCause();
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("values", SentryUtils.toJsonArray(this.entries));
    }

    static final class ExceptionEntry implements JsonSerializable {

        private final String type;
        private final String module;
        private final String value;
        private final StackTrace stacktrace;

        @SuppressWarnings("ConstantConditions")
        public ExceptionEntry(Throwable error) {
            // For java.lang.IllegalStateException, the module is "java.lang" and the type is
            // "IllegalStateException".
            Pair names = SentryUtils.splitClassName(error.getClass().getName());
            this.module = (String) names.first;
            this.type = (String) names.second;
            this.value = error.getMessage();
            this.stacktrace = new StackTrace(error);
        }

        @Override
        public JSONObject toJson() throws JSONException {
            // A null message makes JSONObject.put drop the "value" key instead of writing null.
            JSONObject obj = new JSONObject()
                    .put("type", type)
                    .put("value", value)
                    .put("stacktrace", stacktrace.toJson());

            // A class in the default package yields an empty module, which is omitted.
            if (!SentryUtils.isEmpty(module)) {
                obj.put("module", module);
            }

            return obj;
        }
    }
}
