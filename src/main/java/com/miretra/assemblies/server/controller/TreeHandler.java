/*
 * Lets clients drill into the hierarchical view as JSON. handle reads the id, depth, detailed and
 * layered parameters, and buildTree starts from the root or from the node with that id. addNode
 * writes the node's fields, then recursively writes its children, grouped into level-sorted layers
 * or in plain graph order, plus the links among them, until the requested depth is reached. The
 * starting node is passed down unchanged as parent, so only it receives the parent and separator
 * fields. When no view is loaded, an empty object is returned.
 */
package com.miretra.assemblies.server.controller;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.graph.levels.Level;
import com.miretra.foundation.graph.levels.LevelSorter;
import com.miretra.foundation.graph.levels.SortPolicy;
import com.miretra.foundation.hiView.ArchNode;
import com.miretra.foundation.hiView.HiView;
import com.miretra.foundation.hiView.AttributedNode;
import com.miretra.seaview.ModelViewProvider;
import com.miretra.util.json.JsonUtilities;

import java.io.PrintWriter;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TreeHandler extends RequestHandler {

	@Override
	public String getPath() {
		return "/tree";
	}

	@Override
	public void writeHelp(PrintWriter os) {
		os.println("<p>A mechanism to drill into and query the HiView directly.</p>");
		os.println("<p>Params:</p><ul>");
		os.println("<li>?id= the ID of the node to interrogate.</li>");
		os.println("<li>&depth= how many levels to return (drill into).</li>");
		os.println("<li>&detailed= include sub-entity nodes?</li>");
		os.println("<li>&layered= introduce a layering level in the JSON?</li>");
		os.println("</ul>");		
	}
	
	@Override
	public void handle(String target, ModelViewProvider managerProvider, HttpServletRequest request, HttpServletResponse response) {
		// Defaults: id -1 means the root, depth 1 returns the node and its direct children,
		// detailed false includes only vertical nodes' children, and layered true groups the
		// children by level.
		JsonUtilities.write(response, 
				buildTree(
						managerProvider, 
						getLongParam(request, "id", -1), 
						getIntParam(request, "depth", 1), 
						getBooleanParam(request, "detailed", false),
						getBooleanParam(request, "layered", true)));
    }
	
    private static JsonObject buildTree(ModelViewProvider managerProvider, long id, int depth, boolean detailed, boolean layered) {
        JsonObjectBuilder treeNode = Json.createObjectBuilder();

        HiView archview = managerProvider.getView(managerProvider.getLanguagePack().getHiViewSpec());
        if (archview != null) {

            ArchNode parent = archview.getRoot();
            
            // Any id of 0 or above is looked up; -1 or lower keeps the root.
            if (id > -1) {
                parent = archview.findNode(id, true);
            }

            addNode(archview, parent, parent, treeNode, depth, 0, detailed, layered);
        }

        return treeNode.build();
    }

    /**
     * Writes node n into json. parent is the request's starting node, and currentDepth counts the
     * levels below it; recursion stops expanding once currentDepth reaches depth.
     */
    private static void addNode(HiView archview, ArchNode parent, ArchNode n, JsonObjectBuilder json, int depth, int currentDepth, boolean incChildren, boolean layerChildren) {
        // This is an identity comparison, so only the starting node gets the parent name and the
        // separator used in qualified names.
        if (n == parent) {
            if (n.getParent() != null) {
                json.add("parent", n.getParent().getQualifiedName(false));
            }
            json.add("separator", archview.naming.getSeparator() + "");
        }

        json.add("id", n.getId());
        String shortname = n.getName(false);
        json.add("name", shortname);

        String longName = n.getName(true);
        // longname is added only when it differs from the short name, so a client should fall back
        // to name when it is absent.
        if (!shortname.equals(longName)) {
            json.add("longname", longName);
        }

        json.add("type", n.getType());

        if (n instanceof AttributedNode) {
            String[] attr = ((AttributedNode) n).getAttributes();
            // Each attribute is written as an object {"attribute": value}, and the array is left
            // out when attributes are null or empty.
            if (attr != null && attr.length > 0) {
                JsonArrayBuilder attributes = Json.createArrayBuilder();
                for (int i = 0; i < attr.length; i++) {
                	JsonObjectBuilder attribute = Json.createObjectBuilder();
                	attribute.add("attribute", attr[i]);
                    attributes.add(attribute);
                }
                json.add("attributes", attributes);
            }
        }
        
        json.add("size", n.getSize());

        // a node without children is a leaf, and so is one that is not vertical
        // when sub-entity nodes are not included
        if ((incChildren || n.isVertical()) && n.hasChildren()) {
            // Example with depth 1: the start node (currentDepth 0) lists its children, and each
            // child (currentDepth 1) that has expandable children gets leafNode false but no
            // children array.
            if (currentDepth < depth) { // add children to tree

                JsonArrayBuilder childrenList = Json.createArrayBuilder();

                Graph eg = n.getChildGraph(false);
                // This is true only when the child graph is empty even though hasChildren reported
                // children.
                json.add("leafNode", (eg.getNodeCount() == 0));

                if (layerChildren) {
                    // Each level becomes an object holding its index and a children array, adding
                    // a nesting level. For two levels, children is
                    // [{"layer":0,"children":[...]},{"layer":1,"children":[...]}].
                    LevelSorter levels = new LevelSorter(eg, SortPolicy.standard());
                    for (int l = 0; l < levels.getLevelCount(); l++) {
                        Level layer = levels.getLevel(l);
                        JsonObjectBuilder layerTree = Json.createObjectBuilder();
                        
                        layerTree.add("layer", l);

                        JsonArrayBuilder layerNodes = Json.createArrayBuilder();
                        for (int i = 0; i < layer.size(); i++) {
                            JsonObjectBuilder childTree = Json.createObjectBuilder();
                            addNode(archview, parent, (ArchNode) layer.get(i).content, childTree, depth, currentDepth + 1, incChildren, layerChildren);
                            layerNodes.add(childTree);
                        }
                        
                        layerTree.add("children", layerNodes);
                        
                        childrenList.add(layerTree);
                    }
                } else {
                    NodeIterator nodes = eg.nodeIterator();

                    while (nodes.hasNext()) {
                        // Graph nodes with no matching ArchNode are skipped.
                        ArchNode child = archview.getNode(nodes.next());
                        if (child != null) {
                            JsonObjectBuilder childTree = Json.createObjectBuilder();
                            addNode(archview, parent, child, childTree, depth, currentDepth + 1, incChildren, layerChildren);
                            childrenList.add(childTree);
                        }
                    }
                }

                json.add("children", childrenList);

                // Links carry node ids, not array positions, as source and target, and the links
                // key is added only when the child graph has at least one edge.
                JsonArrayBuilder linkList = Json.createArrayBuilder();
                EdgeIterator ei = eg.allEdges();
                boolean foundEdge = false;
                while (ei.hasNext()) {
                    foundEdge = true;
                    Edge e = ei.next();
                    
                    JsonObjectBuilder link = Json.createObjectBuilder();
                    link.add("source", archview.getNode(e.from).getId());
                    link.add("target", archview.getNode(e.to).getId());
                    link.add("value", e.getWeight());
                    
                    linkList.add(link);
                }
                if (foundEdge) {
                    json.add("links", linkList);
                }
            } else {
                // The children exist but lie beyond the requested depth, so false tells the client
                // it can drill in with another request using this node's id.
                json.add("leafNode", false);
            }
        } else {
            json.add("leafNode", true);
        }
    }

}
