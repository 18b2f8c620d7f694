package com.miretra.util.model;

import com.miretra.lang.java.crossref.Locatable;
import com.miretra.util.io.ResourcePath;

import java.util.ArrayList;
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

	/** The number of entries: the option values, in the order they were set. */
	public int getEntryCount() {
		return values.size();
	}

	public String getEntry(int i) {
		return new ArrayList<String>(values.values()).get(i);
	}

	/**
	 * The name with the location of what it names as prefix: the first entry that holds
	 * <code>{jar}</code>, with <code>{jar}</code> replaced by the name of the classpath entry (jar
	 * or folder) that holds it. The plain name when no entry holds <code>{jar}</code> or the
	 * location is unknown.
	 */
	public String locate(String name, Locatable located) {
		for (String entry : values.values())
			if (entry.indexOf("{jar}") != -1) {
				ResourcePath location = located.getLocation();
				return location == null ? name : entry.replace("{jar}", location.getName()) + name;
			}
		return name;
	}
}
