/*
 * Describes the reporting SDK as fixed JSON holding a constant name and version, the same on every
 * call.
 */
package app.errorreporting;

import org.json.JSONException;
import org.json.JSONObject;

final class SdkInfo implements JsonSerializable {

    @Override
    public JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("name", "acme.java.android")
                .put("version", "1.0.0");
    }
}
