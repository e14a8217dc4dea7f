package org.zendanex.droid.demo;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {
    private static final String TAG = "JSONUtil";

    /**
     * Puts the value under key. A JSONException (a null key or a non-finite number) is logged and
     * the object is left as it was.
     */
    public static void jsonPut(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            Log.e(TAG, "jsonPut " + key + ": " + e.getMessage());
        }
    }
}
