/* Stand-in for the Sina Weibo SDK (phone without the Weibo app): a Weibo user read from its JSON; null when the
 * text is not a JSON object. */
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
    public String id;
    public String name;
    public String profile_image_url;

    /**
     * Reads only three fields; the real model fills many more.
     */
    public static User parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            User user = new User();
            user.id = object.optString("id");
            user.name = object.optString("name");
            user.profile_image_url = object.optString("profile_image_url");
            return user;
        } catch (JSONException e) {
            return null;
        }
    }
}
