/*
 * Wraps violating nodes and dependencies into a showViolation command for the viewer, serialized
 * by Gson from this object's fields. LsmView sets both lists on the parameters returned by
 * getParameters.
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
 * instruct the viewer to show violations
 */
public class ShowViolationCommand extends Command {
	
	private Parameters parameters = new Parameters();
	private String scope;

	public ShowViolationCommand() {
		super("showViolation");
		NodeJson nn = new NodeJson();
		nn.setProjectLevel("notset");
		setNodes(nn);
	}
	
	/**
	 * This setter takes a single node; LsmView instead passes lists straight to the Parameters
	 * object.
	 */
	public void setNodes (NodeJson node) {
		parameters.setNodes(node);
	}
	public Parameters getParameters() {
		return parameters;
	}
	public void setScope(String x) {
		this.scope = x;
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
		// Sends the same JSON that toJson builds, through the response given by the caller.
		resp.send(toJson());
	}
}
