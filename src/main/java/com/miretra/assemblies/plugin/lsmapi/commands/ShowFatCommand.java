/*
 * Builds the showFat command for the viewer: a Parameters object plus an optional scope. Gson
 * serializes the whole object, which is sent either through LsmView or through execute.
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
 * instruct the viewer to show fat
 */
public class ShowFatCommand extends Command {
	
	private Parameters parameters = new Parameters();
	private String scope;

	/**
	 * The name "showFat" goes to the Command constructor. The parameters are seeded with a new
	 * node whose project level is "notset", before LsmView calls setNodes on the parameters.
	 */
	public ShowFatCommand() {
		super("showFat");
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
