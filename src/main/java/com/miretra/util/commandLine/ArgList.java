package com.miretra.util.commandLine;

import java.util.ArrayList;
import java.util.List;

/**
 * A program's arguments: positional values, and options written <code>-name</code> or
 * <code>-name=value</code>.
 */
public class ArgList {

	private final List<Argument> arguments = new ArrayList<>();

	private final List<Option> options = new ArrayList<>();

	public ArgList(String[] args) {
		for (String arg : args) {
			if (arg.startsWith("-") && arg.length() > 1) {
				int eq = arg.indexOf('=');
				options.add(eq < 0 ? new Option(arg.substring(1), null)
						: new Option(arg.substring(1, eq), arg.substring(eq + 1)));
			} else {
				arguments.add(new Argument(null, arg));
			}
		}
	}

	/**
	 * The number of positional arguments.
	 */
	public int size() {
		return arguments.size();
	}

	/**
	 * The positional argument at <code>i</code>.
	 */
	public Argument getArgument(int i) {
		return arguments.get(i);
	}

	/**
	 * The option of that name (names are compared ignoring case), or null.
	 */
	public Option getOption(String name) {
		for (Option option : options)
			if (option.name.equalsIgnoreCase(name))
				return option;
		return null;
	}

	public boolean hasOption(String name) {
		return getOption(name) != null;
	}

	/**
	 * The value of the option of that name, or null.
	 */
	public String getValue(String name) {
		Option option = getOption(name);
		return option == null ? null : option.value;
	}
}
