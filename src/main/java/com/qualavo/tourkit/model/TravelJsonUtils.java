package com.qualavo.tourkit.model;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads a UTF-8 JSON stream into a model with Gson; bad JSON is reported as an IOException.
 */
public class TravelJsonUtils {

	public static <T> T objectFromJson(InputStream is, Class<T> cls) throws IOException {
		try {
			return new Gson().fromJson(new InputStreamReader(is, "UTF-8"), cls);
		} catch (JsonParseException e) {
			throw new IOException(e);
		}
	}
}
