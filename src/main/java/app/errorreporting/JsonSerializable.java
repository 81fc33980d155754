/*
 * Lets Event build its JSON by calling toJson on each part and nesting the result.
 */
package app.errorreporting;

import org.json.JSONException;
import org.json.JSONObject;

/** A part of an event that writes itself as JSON. */
public interface JsonSerializable {

    JSONObject toJson() throws JSONException;
}
