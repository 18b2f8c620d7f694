package com.miretra.assemblies.server.controller;

/**
 * Collecting the result of a build for a websocket client failed. Unchecked, so the dispatchers may catch it around any handler.
 */
public class BuildCollectionException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public BuildCollectionException(String message) {
		super(message);
	}
}
