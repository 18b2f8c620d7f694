/*
 * Gives commands access to the ModelViewProvider, which CommandController may hold as null.
 */
package com.miretra.assemblies.server.websockets.commands;

import com.miretra.seaview.ModelViewProvider;

public interface ICommandController {

	public ModelViewProvider getModelViewProvider();
}
