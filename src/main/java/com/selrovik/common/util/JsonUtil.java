package com.selrovik.common.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Turns the server's JSON into beans and beans into JSON, with Gson. A text that cannot be read
 * gives null.
 */
public class JsonUtil {

    private static final Gson sGson = new Gson();

    public static <T> T jsonStringToObject(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return sGson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T jsonToObject(String json, Class<T> clazz) {
        return jsonStringToObject(json, clazz);
    }

    /**
     * A JSON array as a list of elements of the given class.
     */
    public static <T> ArrayList<T> jsonArrayStringToList(String json, Class<T> clazz) {
        return jsonArrayStringToList(json, (Type) clazz);
    }

    /**
     * A JSON array as a list of elements of the given type (the element type, not the list's).
     * An empty text gives an empty list.
     */
    public static <T> ArrayList<T> jsonArrayStringToList(String json, Type elementType) {
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<T>();
        }
        try {
            return sGson.fromJson(json, TypeToken.getParameterized(ArrayList.class, elementType).getType());
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String objectToJsonString(Object object) {
        return sGson.toJson(object);
    }

    /**
     * The object written as the given type, so a list keeps its element type and a subclass
     * can be written as its base class.
     */
    public static String objectToJsonString(Object object, Type type) {
        return sGson.toJson(object, type);
    }

    public static String objectToJson(Object object, Type type) {
        return objectToJsonString(object, type);
    }
}
