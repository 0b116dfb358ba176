package com.quanoto.lib.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Parses JSON text into a bean of the given class with Gson. Callers cast the result.
 */
public class JsonParserUtil {
    private static final Gson GSON = new Gson();

    /** Returns null when the text is not JSON of that shape. */
    public static Object getJson(String json, Class<?> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
