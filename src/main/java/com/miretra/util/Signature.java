package com.miretra.util;

/**
 * The signature of a field (name and type) or a method (name, return type and argument types).
 */
public class Signature {

	private final String name;
	private final String returnType;
	private final String[] argumentTypes;
	private final boolean method;

	/**
	 * A field's signature.
	 */
	public Signature(String name, String type) {
		this.name = name;
		this.returnType = type;
		this.argumentTypes = null;
		this.method = false;
	}

	/**
	 * A method's signature; null arguments means none.
	 */
	public Signature(String name, String returnType, String[] argumentTypes) {
		this.name = name;
		this.returnType = returnType;
		this.argumentTypes = argumentTypes;
		this.method = true;
	}

	public String getName() {
		return name;
	}

	public String getReturnType() {
		return returnType;
	}

	public String[] getArgumentTypes() {
		return argumentTypes;
	}

	public boolean isField() {
		return !method;
	}

	public boolean isMethod() {
		return method;
	}

	public int getArgumentCount() {
		return argumentTypes == null ? 0 : argumentTypes.length;
	}

	public String getArgumentType(int i) {
		return argumentTypes[i];
	}

	@Override
	public String toString() {
		return method ? returnType + " " + name + "(" + String.join(",", argumentTypes == null ? new String[0] : argumentTypes) + ")"
				: returnType + " " + name;
	}
}
