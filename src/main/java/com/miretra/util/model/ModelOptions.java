package com.miretra.util.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named option values for building a model.
 */
public class ModelOptions {

	private final Map<String, String> values = new LinkedHashMap<String, String>();

	public void set(String name, String value) {
		values.put(name, value);
	}

	/** The value, or null if unset. */
	public String getString(String name) {
		return values.get(name);
	}

	public boolean getBoolean(String name, boolean defaultValue) {
		String v = values.get(name);
		return v == null ? defaultValue : Boolean.parseBoolean(v.trim());
	}
}
