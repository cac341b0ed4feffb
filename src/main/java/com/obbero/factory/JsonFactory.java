/*
 * A missing "state" throws JSONException and a missing "message" becomes "". An absent field is
 * simply not put, so getString returns null for it.
 */
package com.obbero.factory;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * What every factory does with the server's answer: "state" as an int, "message" and the given
 * fields as strings, and "list" as an ArrayList of HashMap&lt;String, String&gt;.
 */
public class JsonFactory {

    public static Bundle parse(String wsResponse, String... fields) throws JSONException {
        JSONObject json = new JSONObject(wsResponse);
        Bundle bundle = new Bundle();
        bundle.putInt("state", json.getInt("state"));
        bundle.putString("message", json.optString("message"));
        for (String field : fields) {
            if (json.has(field)) {
                // getString converts values that are not strings, e.g. {"uid":7} gives "7".
                bundle.putString(field, json.getString(field));
            }
        }
        // If there is no list, or "list" is not an array, the Bundle has no "list" entry.
        JSONArray array = json.optJSONArray("list");
        if (array != null) {
            ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < array.length(); i++) {
                // Each list element must be an object, or getJSONObject throws.
                JSONObject item = array.getJSONObject(i);
                HashMap<String, String> map = new HashMap<String, String>();
                Iterator<String> keys = item.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // A nested object or array inside an item is stored as its JSON text.
                    map.put(key, item.getString(key));
                }
                list.add(map);
            }
            bundle.putParcelableArrayList("list", (ArrayList) list);
        }
        return bundle;
    }
}
