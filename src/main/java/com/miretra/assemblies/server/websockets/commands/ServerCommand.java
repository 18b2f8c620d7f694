package com.miretra.assemblies.server.websockets.commands;

import java.util.HashMap;
import java.util.Map;

/**
 * A command a websocket client sends to the server, read from its JSON by Gson: the command name,
 * an optional action, the request parameters (<code>parms</code>) and a payload echoed back in
 * the reply (<code>loopbackPayload</code>).
 */
public class ServerCommand extends Command {

	protected String action;

	protected Map<String,String[]> parms;

	protected String loopbackPayload;

	public ServerCommand(String commandName) {
		super(commandName);
	}

	/**
	 * The codemap action to run: the one sent, else the command name.
	 */
	public String getAction() {
		return action != null ? action : commandName;
	}

	/**
	 * The request parameters; the map may be added to. Gson leaves the field null when the JSON
	 * has none, so it is made here.
	 */
	public Map<String,String[]> getParameters() {
		if (parms == null) {
			parms = new HashMap<String,String[]>();
		}
		return parms;
	}

	public String getLoopbackPayload() {
		return loopbackPayload;
	}

	/**
	 * Does nothing: the handler the dispatcher picks does the work.
	 */
	@Override
	public void execute(ICommandResponse response) {
	}
}
