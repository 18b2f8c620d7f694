package com.miretra.assemblies.server.controller;

/**
 * Collecting the result of a build failed. Unchecked, so the dispatchers may catch it around any handler.
 */
public class CollectBuildException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CollectBuildException(String message) {
		super(message);
	}
}
