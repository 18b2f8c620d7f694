/*
 * Carries one node to the viewer as a showItemNode command, with an optional scope. Gson turns the
 * whole object into JSON, Command superclass fields included.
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
 * instruct the viewer to show an item node
 */
public class ShowItemNodeCommand extends Command {
	
	private Parameters parameters = new Parameters();
	private String scope;

	public ShowItemNodeCommand() {
		super("showItemNode");
		NodeJson nn = new NodeJson();
		nn.setProjectLevel("notset");
		setNodes(nn);
	}
	
	public void setNodes(NodeJson nodes) {
		parameters.setNodes(nodes);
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
		// Gson's default settings skip null fields, so a null scope produces no scope key, while a
		// set scope appears beside the parameters.
		Gson gson = new GsonBuilder().create();
		String result = gson.toJson(this);
		return result;
	}
	
	@Override
	public void execute(ICommandResponse resp) {
		resp.send(toJson());
	}
	public void setScope (String x) {
		this.scope = x;
	}
}
