/*
 * Turns viewer actions into JSON command strings and sends them over one ViewerConnection. The
 * fixed commands are prebuilt strings. Each show method first sets each node's pattern from
 * getPattern, then fills a command object's parameters and scope and sends that object's toJson
 * output. Every send failure is caught and printed, so callers never see an IOException.
 */
package com.miretra.assemblies.plugin.lsmapi;

import com.miretra.assemblies.plugin.lsmapi.commands.ShowFatCommand;
import com.miretra.assemblies.plugin.lsmapi.commands.ShowItemNodeCommand;
import com.miretra.assemblies.plugin.lsmapi.commands.ShowTangleCommand;
import com.miretra.assemblies.plugin.lsmapi.commands.ShowViolationCommand;
import com.miretra.foundation.hiView.json.Dependency;
import com.miretra.foundation.hiView.json.NodeJson;

import java.io.IOException;
import java.util.List;

import org.eclipse.jetty.websocket.api.Session;

/**
 *
 *         Sends commands to an external viewer. <p>
 *         The view may connect to at most one session external to IDE/plugin.
 *
 */
public class LsmView {
	
	private ViewerConnection connection = null;
	
	/**
	 * Each fixed command is this prefix plus a name and a closing quote and brace; for example,
	 * refreshCommand becomes {"commandName":"Refresh"}.
	 */
	private final String commandPrefix = "{\"commandName\":\"";
	private final String refreshCommand = commandPrefix +
			"Refresh\"}";
	private final String toggleHierarchyCommand = commandPrefix +
			"toggleHierarchy\"}";
	private final String toggleDetailCommand = commandPrefix +
			"toggleDetail\"}";
	private final String collapseToRootCommand = commandPrefix +
			"collapseToRoot\"}";
	private final String backCommand = commandPrefix +
			"back\"}";
	private final String nextCommand = commandPrefix +
			"next\"}";
	
	public LsmView(ViewerConnection x) {
		connection = x;
	}
	
	/**
	 * Matches by reference against the wrapped connection's session. LsmViewFactory uses this to
	 * find which view to drop when a session closes.
	 */
	public boolean isSession(Session x) {
		return connection.isSession(x);
	}
	
	public void refresh() {
		// The IOException is printed and swallowed here and in every other send. A broadcast loop
		// in LsmViewFactory therefore goes on to the next view after one fails.
		try {
			connection.send(refreshCommand);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void toggleHierarchy() {
		try {
			connection.send(toggleHierarchyCommand);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void toggleDetail() {
		try {
			connection.send(toggleDetailCommand);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void collapseToRoot() {
		try {
			connection.send(collapseToRootCommand);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void back() {
		try {
			connection.send(backCommand);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void next() {
		try {
			connection.send(nextCommand);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void showViolations(List<NodeJson> nodes, List<Dependency> depends) {
		// A null scope is passed on, so the command keeps scope null, which Gson's default
		// settings leave out of the JSON.
		showViolations(nodes, depends, null);
	}
	
	public void showViolations(List<NodeJson> nodes, List<Dependency> depends, String scope) {
		// A null list skips the pattern pass, but a command is still sent, with the null list set
		// as its nodes or dependencies.
		if (nodes != null) {
			for (NodeJson node: nodes) {
				node.setPattern(node.getPattern(node));
			}
		}
		if (depends != null) {
			for (Dependency depend: depends) {
				// Both endpoints of each dependency get their pattern set the same way as the
				// listed nodes, with one get-and-set pair per end.
				depend.getFrom().setPattern(depend.getFrom().getPattern(depend.getFrom()));
				depend.getTo().setPattern(depend.getTo().getPattern(depend.getTo()));
			}
		}
		ShowViolationCommand command = new ShowViolationCommand();
		command.getParameters().setNodes(nodes);
		command.getParameters().setDependencies(depends);
		command.setScope(scope);
		try {
			connection.send(command.toJson());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void showItemNode(NodeJson node) {
		showItemNode(node, null);
	}
	
	public void showItemNode(NodeJson node, String scope) {
		if (node != null) {
			// Only a single node is handled and set here, unlike the lists taken by the other show
			// methods.
			node.setPattern(node.getPattern(node));
		}
		ShowItemNodeCommand command = new ShowItemNodeCommand();
		command.getParameters().setNodes(node);
		command.setScope(scope);
		try {
			connection.send(command.toJson());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void showTangles(List<NodeJson> nodes) {
		showTangles(nodes, null);
	}
	
	public void showTangles(List<NodeJson> nodes, String scope) {
		if (nodes != null) {
			for (NodeJson node: nodes) {
				node.setPattern(node.getPattern(node));
			}
		}
		ShowTangleCommand command = new ShowTangleCommand();
		command.getParameters().setNodes(nodes);
		command.setScope(scope);
		try {
			connection.send(command.toJson());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void showFat(List<NodeJson> nodes) {
		showFat(nodes, null);
	}
	
	public void showFat(List<NodeJson> nodes, String scope) {
		if (nodes != null) {
			for (NodeJson node: nodes) {
				node.setPattern(node.getPattern(node));
			}
		}
		ShowFatCommand command = new ShowFatCommand();
		command.getParameters().setNodes(nodes);
		command.setScope(scope);
		try {
			connection.send(command.toJson());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
