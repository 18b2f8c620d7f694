package com.miretra.assemblies.server.controller;

/**
 * A build of the server's model failed. Unchecked, so the dispatchers may catch it around any handler.
 */
public class BuildException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public BuildException(String message) {
		super(message);
	}
}
