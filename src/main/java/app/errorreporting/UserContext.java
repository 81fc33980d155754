/*
 * Builds the user part of an event from the id and username that a DeviceSource provides at
 * construction. toJson writes both, and JSONObject.put drops either key when its value is null.
 * Entries of the extras map are copied in with String keys.
 */
package app.errorreporting;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents the user interface attached to the event
 */
public final class UserContext implements JsonSerializable {
    private final String userId;
    private final String username;
    private final HashMap extras = new HashMap<>();

    public UserContext(DeviceSource options) {
        this.userId = options.getUserId();
        this.username = options.getUsername();
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject user = new JSONObject()
                .put("id", this.userId)
                .put("username", this.username);

        for (Object o : this.extras.entrySet()) {
            Map.Entry extra = (Map.Entry) o;
            user.put((String) extra.getKey(), extra.getValue());
        }
        return user;
    }
}
