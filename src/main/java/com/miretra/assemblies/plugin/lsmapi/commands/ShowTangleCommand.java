/*
 * Packages tangle nodes for the viewer as a showTangle command. LsmView fills the parameters and
 * scope, then sends the toJson output, while execute sends the same text through an
 * ICommandResponse.
 */
package com.miretra.assemblies.plugin.lsmapi.commands;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miretra.assemblies.server.websockets.commands.Command;
import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.foundation.hiView.json.NodeJson;
import com.miretra.foundation.hiView.json.Parameters;

import java.util.ArrayList;

/**
 * instruct the viewer to show tangles
 */
public class ShowTangleCommand extends Command {
	
	private Parameters parameters = new Parameters();
	private String scope;

	/**
	 * Starts the parameters with one new NodeJson whose project level is "notset".
	 */
	public ShowTangleCommand() {
		super("showTangle");
		NodeJson nn = new NodeJson();
		nn.setProjectLevel("notset");
		setNodes(nn);
	}
	
	public void setScope(String x) {
		scope = x;
	}
	
	public void setNodes(NodeJson node) {
		parameters.setNodes(node);
	}
	
	public Parameters getParameters() {
		return parameters;
	}
	
	/**
	 * Serializes this command to JSON with an empty parameter list.
	 */
	public String toJson() {
		ArrayList x = new ArrayList();
		parameters.setParameters(x);
		Gson gson = new GsonBuilder().create();
		// Serializes this object's own fields, parameters and scope, along with inherited ones; a
		// new Gson is built on each call.
		String result = gson.toJson(this);
		return result;
	}
	
	@Override
	public void execute(ICommandResponse resp) {
		resp.send(toJson());
	}
}
