/*
 * Turns the loaded hierarchical view into a node and link JSON document for a force-style layout.
 * buildModelJson builds the view's graph, reduces and partitions it, and then calls addNodes.
 * addNodes walks the partition tree depth first, emitting one node per leaf item with a group
 * number and recording that node's index in the nodes array. The link pass looks up those indices,
 * so each link's source and target are positions in the nodes array. If no view is loaded, the
 * result is an empty object.
 */
package com.miretra.assemblies.server.controller;

import com.miretra.foundation.partition.PartitionOptions;
import com.miretra.foundation.partition.Partitioning;
import com.miretra.foundation.partition.Partition;
import com.miretra.foundation.partition.PartitionItem;
import com.miretra.foundation.partition.ReducedGraph;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.hiView.ArchNode;
import com.miretra.foundation.hiView.HiView;
import com.miretra.foundation.hiView.ChildIterator;
import com.miretra.seaview.ModelViewProvider;
import com.miretra.util.json.JsonUtilities;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ForceHandler extends RequestHandler {

	@Override
	public String getPath() {
		return "/force";
	}

	@Override
	public void writeHelp(PrintWriter os) {
		os.println("<p>Given a live model is loaded this will return a JSON model of the collaboration slice, partitioned. Beware this can be EXPENSIVE!</p>");
	}
	
	@Override
	public void handle(String target, ModelViewProvider managerProvider, HttpServletRequest request, HttpServletResponse response) {
		JsonUtilities.write(response, buildModelJson(managerProvider));
    }
	
    private static JsonObject buildModelJson(ModelViewProvider managerProvider) {
        JsonObjectBuilder json = Json.createObjectBuilder();

        // A null view skips all graph work and yields an empty JSON object.
        HiView archview = managerProvider.getView(managerProvider.getLanguagePack().getHiViewSpec());
        if (archview != null) {

        	Graph semanticAggregatedPackagePlumbing = archview.buildGraph(null, false);
            ReducedGraph rd = new ReducedGraph(
            		semanticAggregatedPackagePlumbing, false);
            Partitioning partitioning = new Partitioning(rd, new PartitionOptions(true, false));

            // Maps each emitted graph node to its position in the nodes array; entries are put in
            // the same order nodes are added, so ordmap.size() at insertion equals the array
            // index.
            Map<GraphNode, Integer> ordmap = new HashMap<GraphNode, Integer>();
            JsonArrayBuilder nodes = Json.createArrayBuilder();
            addNodes(partitioning.getRoot(), 1, nodes, ordmap);
            json.add("nodes", nodes);

            JsonArrayBuilder links = Json.createArrayBuilder();
            EdgeIterator ei = rd.getGraph().allEdges();
            while (ei.hasNext()) {
                Edge e = ei.next();
                Integer i0 = ordmap.get(((ArchNode) e.from.element).getGraphNode());
                Integer i1 = ordmap.get(((ArchNode) e.to.element).getGraphNode());
                // Edges with an endpoint that was not emitted as a node are dropped, so every
                // written link refers to an existing array entry.
                if (i0 == null || i1 == null)
                    continue;

                JsonObjectBuilder link = Json.createObjectBuilder();
                link.add("source", i0.intValue());
                link.add("target", i1.intValue());
                link.add("value", e.getWeight());
                links.add(link);
            }
            json.add("links", links);
        }

        return json.build();
    }

    /**
     * Leaf items get the current group, and each sub-partition gets one more than the highest
     * group used so far; returning that highest number keeps later siblings from reusing it.
     * Example: the root is called with 1 and has children [leaf A, sub P with leaves B and C, leaf
     * D, sub Q]. A gets 1, P is called with 2 so B and C get 2 and it returns 2, D gets 1, and Q
     * is called with 3. Items with neither a sub-partition nor a node are ignored.
     */
    private static int addNodes(Partition p, int group, JsonArrayBuilder list, Map<GraphNode, Integer> ordmap) {
        int last = group;
        if (p.hasChildren()) {
            ChildIterator cn = p.childIterator();
            while (cn.hasNext()) {
                PartitionItem ci = (PartitionItem) cn.next();
                if (ci.getSubPartition() != null) {
                    last = addNodes(ci.getSubPartition(), last + 1, list, ordmap);
                } else if (ci.getNode() != null) {
                    JsonObjectBuilder node = Json.createObjectBuilder();
                    node.add("name", ci.getNode().getQualifiedName(false));
                    node.add("group", group);
                    list.add(node);
                    ordmap.put(ci.getNode().getGraphNode(), ordmap.size());
                }
            }
        }
        return last;
    }

}
