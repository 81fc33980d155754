/*
 * Wraps already formatted message text as the JSON object {"formatted": message}; a null message
 * yields an empty object because JSONObject.put drops null values.
 */
package app.errorreporting;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an entry in the <code>logentry</code> interface
 */
public final class FormattedMessage implements JsonSerializable {

    private final String message;

    public FormattedMessage(String formattedMessage) {
        this.message = formattedMessage;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("formatted", this.message);
    }
}
