/*
 * Holds every open LsmView in one static set and fans each viewer command out to all of them. The
 * websocket layer adds a view for each connecting session through openView. It removes that view
 * by session through closeSession or closeView. Every broadcast method calls the matching LsmView
 * method on each member in turn. LsmView swallows send errors, so one failed view does not stop
 * the loop.
 */
package com.miretra.assemblies.plugin.lsmapi;

import com.miretra.foundation.hiView.json.Dependency;
import com.miretra.foundation.hiView.json.NodeJson;
import com.miretra.logging.HeadwayLogger;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jetty.websocket.api.Session;

/**
 *
 *         Keeps the open LSM views and forwards viewer commands to all of them.
 *
 */
public class LsmViewFactory {
	
	/**
	 * Membership is by object identity, since LsmView defines no equals or hashCode, so two views
	 * wrapping the same connection would both be kept.
	 */
	private static Set<LsmView> views = new HashSet<LsmView>();
	
	public static void refreshAllViews() {
		if (!views.isEmpty()) {
			for (LsmView view: views) {
				view.refresh();
			}
		}
	}
	
	public static void toggleHierarchyAllViews() {
		if (!views.isEmpty()) {
			for (LsmView view: views) {
				view.toggleHierarchy();
			}
		}
	}
	
	public static void collapseToRootAllViews() {
		if (!views.isEmpty()) {
			for (LsmView view: views) {
				view.collapseToRoot();
			}
		}
	}
	
	public static void showItemNodeAllViews(NodeJson node) {
		if (!views.isEmpty()) {
			for (LsmView view: views) {
				view.showItemNode(node);
			}
		}
	}
	
	public static void showItemNodeAllViews(NodeJson node, String scope) {
		if (!views.isEmpty()) {
			for (LsmView view: views) {
				view.showItemNode(node, scope);
			}
		}
	}
	
	public static void showTanglesAllViews(List<NodeJson> nodes) {
		if (!views.isEmpty()) {
			for (LsmView view: views) {
				view.showTangles(nodes);
			}
		}
	}
	
	public static void showTanglesAllViews(List<NodeJson> nodes, String scope) {
		if (!views.isEmpty()) {
			for (LsmView view: views) {
				view.showTangles(nodes, scope);
			}
		}
	}
	
	public static void showFatAllViews(List<NodeJson> nodes) {
		if (!views.isEmpty()) {
			for (LsmView view: views) {
				view.showFat(nodes);
			}
		}
	}
	
	public static void showFatAllViews(List<NodeJson> nodes, String scope) {
		if (!views.isEmpty()) {
			for (LsmView view: views) {
				view.showFat(nodes, scope);
			}
		}
	}
	
	public static void showViolationsAllViews(List<NodeJson> nodes, List<Dependency> depends) {
		if (!views.isEmpty()) {
			for (LsmView view: views) {
				view.showViolations(nodes, depends);
			}
		}
	}
	
	public static void showViolationsAllViews(List<NodeJson> nodes, List<Dependency> depends, String scope) {
		if (!views.isEmpty()) {
			for (LsmView view: views) {
				view.showViolations(nodes, depends, scope);
			}
		}
	}
	
	public static void update(String x) {

	}
	
	public static void openView(ViewerConnection x) {
		LsmView v = new LsmView(x);
		views.add(v);
		HeadwayLogger.info("LVF: View added. ");
	}
	
	public static void closeView(Session x) {
		LsmView l = null;
		// The loop keeps the last matching view, so if two views held the same session, only one
		// is removed per call. When none matches, remove(null) leaves the set unchanged.
		for (LsmView v: views) {
			if (v.isSession(x)) {
				l = v;
			}
		}
		views.remove(l);
		HeadwayLogger.info("LVF: View closed. ");
	}
	
	/**
	 * LsmWebSocket calls this when a session closes. It differs from closeView only in the
	 * empty-set guard and a log line that names the session.
	 */
	public static void closeSession(Session x) {
		LsmView l = null;
		if (!views.isEmpty()) {
			for (LsmView v: views) {
				if (v.isSession(x)) {
					l = v;
				}
			}
		}
		views.remove(l);
		HeadwayLogger.info("LVF: View closed for session " + x);
	}
	
	public static LsmView openNewIDEView() {
		return null;
	}
	
	public static void toggleDetailAllViews() {
		if (!views.isEmpty()) {
			for (LsmView view: views) {
				view.toggleDetail();
			}
		}
	}
	
	public static void backAllViews() {
		if (!views.isEmpty()) {
			for (LsmView view: views) {
				view.back();
			}
		}
	}
	
	public static void nextAllViews() {
		if (!views.isEmpty()) {
			for (LsmView view: views) {
				view.next();
			}
		}
	}
}
