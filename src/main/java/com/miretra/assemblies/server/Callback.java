package com.miretra.assemblies.server;

/**
 * Simple callback interface, handed to the stop server handler.
 */
public interface Callback {
	
	public void call();

}
