// Part of the API stand-in server: the records it keeps, by kind ("users", "recipes"...), each a
// JSON object with an "id"; it starts empty or from a seed of the same shape.
package com.selrovik.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Store {
    private final Map<String, List<JSONObject>> mTables = new HashMap<String, List<JSONObject>>();
    private int mNextId = 1;

    public static Store fromJson(String json) throws JSONException {
        Store store = new Store();
        JSONObject seed = new JSONObject(json);
        for (Iterator<String> it = seed.keys(); it.hasNext(); ) {
            String table = it.next();
            JSONArray rows = seed.getJSONArray(table);
            for (int i = 0; i < rows.length(); i++) {
                store.insert(table, rows.getJSONObject(i));
            }
        }
        return store;
    }

    public synchronized List<JSONObject> all(String table) {
        List<JSONObject> rows = mTables.get(table);
        if (rows == null) {
            rows = new ArrayList<JSONObject>();
            mTables.put(table, rows);
        }
        return rows;
    }

    /** Adds the record, giving it the next id unless it has one. */
    public synchronized JSONObject insert(String table, JSONObject row) throws JSONException {
        if (!row.has("id")) {
            row.put("id", mNextId);
        }
        mNextId = Math.max(mNextId, row.optInt("id")) + 1;
        all(table).add(row);
        return row;
    }

    /** The first record whose field equals the value, or null. */
    public synchronized JSONObject find(String table, String field, Object value) {
        for (JSONObject row : all(table)) {
            if (String.valueOf(value).equals(row.optString(field, null))) {
                return row;
            }
        }
        return null;
    }

    public synchronized List<JSONObject> findAll(String table, String field, Object value) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject row : all(table)) {
            if (String.valueOf(value).equals(row.optString(field, null))) {
                found.add(row);
            }
        }
        return found;
    }

    public synchronized boolean remove(String table, JSONObject row) {
        return all(table).remove(row);
    }

    /** rows[offset, offset + limit) as a JSON array; a limit of 0 or less means all. */
    public static JSONArray page(List<JSONObject> rows, int offset, int limit) {
        JSONArray array = new JSONArray();
        int end = limit <= 0 ? rows.size() : Math.min(rows.size(), offset + limit);
        for (int i = Math.max(0, offset); i < end; i++) {
            array.put(rows.get(i));
        }
        return array;
    }
}
