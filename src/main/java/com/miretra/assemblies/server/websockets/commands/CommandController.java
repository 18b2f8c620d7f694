/*
 * Holds the ModelViewProvider that commands may need and hands it out through ICommandController;
 * the provider may be null, as with the no-argument constructor or new CommandController(null).
 */
package com.miretra.assemblies.server.websockets.commands;

import com.miretra.seaview.ModelViewProvider;

public class CommandController implements ICommandController {

    private final ModelViewProvider modelViewProvider;


    public CommandController(ModelViewProvider modelViewProvider) {
        this.modelViewProvider = modelViewProvider;
    }


    public CommandController() {
        this.modelViewProvider = null;
    }


    @Override
    public ModelViewProvider getModelViewProvider() {
        return modelViewProvider;
    }

}
