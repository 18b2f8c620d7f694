package com.miretra.util.model;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Excludes items by dotted name. A pattern is a name in which <code>*</code> stands for any
 * text, such as <code>com.acme.test.*</code> or <code>*Test</code>.
 */
public class ModelFilter {

	private final List<Pattern> compiled = new ArrayList<Pattern>();

	public ModelFilter() {
	}

	public ModelFilter(List<String> patterns) {
		for (String p : patterns)
			addExclude(p);
	}

	public void addExclude(String pattern) {
		StringBuilder sb = new StringBuilder();
		for (String part : pattern.split("\\*", -1))
			sb.append(sb.length() == 0 ? "" : ".*").append(Pattern.quote(part));
		compiled.add(Pattern.compile(sb.toString()));
	}

	public boolean excludes(String name) {
		for (Pattern p : compiled)
			if (p.matcher(name).matches())
				return true;
		return false;
	}
}
