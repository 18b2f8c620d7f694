/*
 * Marks an Argument as a named option and adds no state of its own.
 */
package com.miretra.util.commandLine;

/**
 * A <code>-name[=value]</code> argument.
 */
public class Option extends Argument {

	public Option(String name, String value) {
		super(name, value);
	}
}
