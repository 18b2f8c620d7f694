package com.miretra.util.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.servlet.http.HttpServletResponse;

import lombok.SneakyThrows;

/**
 * JSON helpers: objects to JSON text, exceptions and maps to JSON objects, and JSON replies.
 */
public final class JsonUtilities {

	private static final Gson gson = new GsonBuilder().create();

	private JsonUtilities() {
	}

	/**
	 * The object's fields as JSON text.
	 */
	public static String toJson(Object object) {
		return gson.toJson(object);
	}

	public static JsonArray toJson(String[] values) {
		JsonArrayBuilder array = Json.createArrayBuilder();
		for (String value : values)
			array.add(value);
		return array.build();
	}

	/**
	 * An exception as <code>{"exception": class, "message": text}</code>.
	 */
	public static JsonObject toJson(Throwable t) {
		return Json.createObjectBuilder()
				.add("exception", t.getClass().getName())
				.add("message", String.valueOf(t.getMessage()))
				.build();
	}

	/**
	 * A map of texts (or text arrays) as a JSON object.
	 */
	public static JsonObject mapToJson(Map<String, ?> map) {
		JsonObjectBuilder object = Json.createObjectBuilder();
		for (Map.Entry<String, ?> entry : map.entrySet()) {
			Object value = entry.getValue();
			if (value instanceof String[])
				object.add(entry.getKey(), toJson((String[]) value));
			else
				object.add(entry.getKey(), String.valueOf(value));
		}
		return object.build();
	}

	public static void write(HttpServletResponse response, JsonObject json) {
		write(response, json.toString());
	}

	/**
	 * Writes the JSON text as the reply; a failing writer's IOException is thrown unchecked.
	 */
	@SneakyThrows
	public static void write(HttpServletResponse response, String json) {
		response.setContentType("application/json");
		response.setCharacterEncoding("UTF-8");
		response.getWriter().write(json);
	}
}
