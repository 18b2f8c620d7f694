package com.miretra.util.commandLine;

/**
 * One command-line argument: a positional value (no name) or a <code>-name[=value]</code> option.
 */
public class Argument {

	public final String name;

	public final String value;

	public Argument(String name, String value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public String toString() {
		return name == null ? value : "-" + name + (value == null ? "" : "=" + value);
	}
}
