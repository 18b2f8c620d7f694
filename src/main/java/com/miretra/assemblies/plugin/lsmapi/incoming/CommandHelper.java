package com.miretra.assemblies.plugin.lsmapi.incoming;

/**
 * Takes what a viewer sends in; the IDE plug-in that hosts the server hands one in.
 */
public interface CommandHelper {

	/**
	 * One text message from a viewer.
	 */
	void handle(String message);
}
