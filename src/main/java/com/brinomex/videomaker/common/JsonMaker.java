/*
 * Keeps a list of entries as a JSON array string under the key "value" in the private preferences
 * file "MyPref1". Each entry is a "name#path" string. addData reads the stored array, appends one
 * entry and writes it back. isExits and getDataPath scan the array for the first entry whose part
 * before '#' matches the given name, ignoring case. Lookups only find what an earlier addData call
 * stored, through this instance or any other.
 */
package com.brinomex.videomaker.common;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonMaker {
    private final SharedPreferences sharedPreferences;
    /**
     * One editor is created per instance and reused for every write.
     */
    private final SharedPreferences.Editor editor;
    private static final String KEYDATA = "value";

    public JsonMaker(Context context) {
        sharedPreferences = context.getSharedPreferences("MyPref1", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    /**
     * Adds keys to the stored array, so entries added through other instances are kept.
     */
    public void addData(String keys) {
        JSONArray jsonArray;
        try {
            // A missing key reads as "[]", so the first add starts an empty array; a stored value
            // that fails to parse is replaced by a new array, losing its old entries.
            jsonArray = new JSONArray(sharedPreferences.getString(KEYDATA, "[]"));
        } catch (JSONException e) {
            jsonArray = new JSONArray();
        }
        // No duplicate check is made, so adding the same entry twice stores it twice; lookups
        // return the first match.
        jsonArray.put(keys);
        editor.putString(KEYDATA, jsonArray.toString());
        // commit writes synchronously, so a read made right after this call sees the new entry.
        editor.commit();
    }


    public boolean isExits(String imageName) {
        String json;
        JSONArray jsonArray = null;
        json = sharedPreferences.getString(KEYDATA, null);
        // Nothing has been stored yet, so no name can match.
        if (json == null) {
            return false;
        }
        try {
            jsonArray = new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                String storyUrl = jsonArray.getString(i);
                // Only the text before the first '#' is compared, e.g. entry "Cat#/p/x.jpg"
                // matches isExits("cat").
                String[] sp = storyUrl.split("#");
                String name = sp[0];
                if (name.equalsIgnoreCase(imageName)) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A read failure stops the scan, which then reports no match.
                break;
            }
        }
        return false;
    }

    public String getDataPath(String imageName) {
        String json = sharedPreferences.getString(KEYDATA, null);
        if (json == null) {
            return null;
        }
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                String storyUrl = jsonArray.getString(i);
                String[] sp = storyUrl.split("#");
                String name = sp[0];
                if (name.equalsIgnoreCase(imageName)) {
                    // Returns the text between the first and second '#', e.g. "Cat#/p/x.jpg"
                    // looked up as "CAT" gives "/p/x.jpg".
                    return sp[1];
                }
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return null;
    }
}
