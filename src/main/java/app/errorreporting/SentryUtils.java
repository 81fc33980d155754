/*
 * Helpers for building and sending error reports: recursive conversion of maps, collections and
 * serializable objects to org.json values, posting a serialized Event, and deciding whether a
 * stack-frame class belongs to the running app. ErrorLogger calls send, which serializes the
 * event, adds a JSON content type and passes the body to post. StackTrace frames call
 * isOutsideApp, and ExceptionChain entries call splitClassName.
 */
package app.errorreporting;

import android.app.Application;
import android.os.Build;
import android.util.Log;
import android.util.Pair;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SentryUtils {

    @SuppressWarnings("rawtypes")
    static JSONArray toJsonArray(Collection collection) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        Iterator iterator = collection.iterator();

        while (iterator.hasNext()) {
            Object obj = iterator.next();
            // Map is tested before Collection and JsonSerializable, so an object that is several
            // of these is written according to the first match.
            if (obj instanceof Map) {
                jsonArray.put(toJsonObject((Map) obj));
            } else if (obj instanceof Collection) {
                jsonArray.put(toJsonArray((Collection) obj));
            } else if (obj instanceof JsonSerializable) {
                jsonArray.put(((JsonSerializable) obj).toJson());
            } else if (obj instanceof JSONObject || obj instanceof JSONArray) {
                jsonArray.put(obj);
            } else if (obj instanceof Integer) {
                jsonArray.put(((Integer) obj).intValue());
            } else if (obj instanceof Long) {
                jsonArray.put(((Long) obj).longValue());
            } else if (obj instanceof Boolean) {
                jsonArray.put(((Boolean) obj).booleanValue());
            } else if (obj instanceof Float) {
                jsonArray.put(((Float) obj).floatValue());
            } else if (obj instanceof Double) {
                jsonArray.put(((Double) obj).doubleValue());
            } else {
                jsonArray.put(obj.toString());
            }
        }
        return jsonArray;
    }

    @SuppressWarnings("rawtypes")
    static JSONObject toJsonObject(Map map) throws JSONException {
        JSONObject jsonObj = new JSONObject();

        for (Object o : map.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            String key = entry.getKey().toString();
            Object value = entry.getValue();
            if (value instanceof Map) {
                jsonObj.put(key, toJsonObject((Map) value));
            } else if (value instanceof List) {
                jsonObj.put(key, toJsonArray((List) value));
            } else if (value instanceof JsonSerializable) {
                jsonObj.put(key, ((JsonSerializable) value).toJson());
            } else if (value instanceof JSONObject || value instanceof JSONArray) {
                jsonObj.put(key, value);
            } else if (value instanceof Integer) {
                jsonObj.put(key, ((Integer) value).intValue());
            } else if (value instanceof Long) {
                jsonObj.put(key, ((Long) value).longValue());
            } else if (value instanceof Boolean) {
                jsonObj.put(key, ((Boolean) value).booleanValue());
            } else if (value instanceof Float) {
                jsonObj.put(key, ((Float) value).floatValue());
            } else if (value instanceof Double) {
                jsonObj.put(key, ((Double) value).doubleValue());
            } else {
                jsonObj.put(key, value.toString());
            }
        }

        return jsonObj;
    }

    /**
     * Wraps the JSON in a POST request and passes it to HttpRequests.requestAsync with a
     * LoggingCallback; an exception thrown while starting the request is logged, not rethrown.
     */
    private static void post(String dsn, JSONObject event, Map params, Map headers) {
        Log.d("AcmeSentry", "HTTP POST " + dsn + " with JSON body " + event);
        final HttpRequest request = new HttpRequest(dsn, headers, params, event.toString());
        try {
            HttpRequests.requestAsync(request, new LoggingCallback());
        } catch (Exception e) {
            Log.e("AcmeSentry", "Exception while making network request.", e);
        }
    }

    static void send(Event event, String dsn) {
        try {
            // Serializing first means that a failure in toJson skips the post entirely.
            final JSONObject serialized = event.toJson();
            final HashMap headers = new HashMap<>(2);
            headers.put("Content-Type", "application/json");
            post(dsn, serialized, Collections.emptyMap(), headers);
        } catch (Exception exc) {
            // reporting failures are ignored
        }
    }


    static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * Returns true for class names starting with "java" or "android". Any other class counts as
     * outside the app unless its name contains the package name taken from the process name. For
     * example, the process "com.example:remote" gives "com.example", so "com.example.ui.Main"
     * counts as inside the app.
     */
    public static boolean isOutsideApp(String moduleName) {
        if (!moduleName.startsWith("java") && !moduleName.startsWith("android")) {
            String processName;

            if (Build.VERSION.SDK_INT >= 28) {
                processName = Application.getProcessName();
            } else {
                try {
                    Class klass = Class.forName("android.app.ActivityThread");
                    processName = (String) klass.getDeclaredMethod("currentProcessName").invoke(null);
                } catch (Exception exc) {
                    // If the reflective call fails, the name becomes "PID" followed by the process
                    // id, and the module name is compared against that text.
                    processName = StringBuilderFactory.newStringBuilder("PID").append(android.os.Process.myPid()).toString();
                }
            }
            String packageName = null;

            if (processName != null) {
                String[] parts = processName.split(":");
                if (parts.length >= 1) {
                    packageName = parts[0];
                }
            }

            // A process name that is null treats the class as part of the app.
            if (packageName == null) {
                return false;
            }

            return !moduleName.contains(packageName);

        } else {
            return true;
        }
    }

    /**
     * Splits at the last dot: "a.b.C" gives ("a.b", "C"), and a name without dots gives an empty
     * module.
     */
    static Pair splitClassName(String name) {
        String[] parts = name.split("\\.");
        String typeName = parts[parts.length - 1];

        StringBuilder moduleName = new StringBuilder();
        for (int i = 0; i < parts.length - 1; i++) {
            if (i > 0) {
                moduleName.append('.');
            }
            moduleName.append(parts[i]);
        }

        return new Pair(moduleName.toString(), typeName);
    }
}
