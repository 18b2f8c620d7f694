/*
 * Turns analysis results into BuildIssue records, with one static method per issue kind. Every
 * public method starts from one ArchNode and copies its id, type and names into the issue. It then
 * attaches that node's JSON form as the issue's single node and sets a measure and a newness
 * value. The Tangle and Nd builders share a NodePair map: createTangleIssue adds the pairs along
 * the edges it counts, and createNdIssue zeroes the measure of any pair already in it. Tangle
 * issues therefore have to be built before Nd issues for that check to see their pairs.
 */
package com.miretra.foundation.codemap.data;

import com.miretra.foundation.GraphUtils;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.graph.analysis.EdgeFinder;
import com.miretra.foundation.hiView.ArchNode;
import com.miretra.foundation.hiView.LeafNode;
import com.miretra.foundation.hiView.NodePair;
import com.miretra.foundation.hiView.dependencies.WeightedDependency;
import com.miretra.foundation.hiView.json.Dependency;
import com.miretra.foundation.hiView.issues.NdEntry;
import com.miretra.foundation.hiView.issues.NodeMeasure;

import java.util.Collections;
import java.util.Map;

public class BuildIssueFactory {

	  /**
	   * Size comes from the node, the measure from vlt.measure, and the description from both; a
	   * measure of 4 gives "<name> contains 4 violations".
	   */
	  public static BuildIssue createViolationIssue(NodeMeasure vlt) {
		  ArchNode node = vlt.node;
	      int size = vlt.node.getSize();
	      String type = node.getType();
	      String name = node.getName(true);
	      String realname= node.getRealName(true);
	      BuildIssue issue = new BuildIssue(node.getId(),size,name,realname,type,"Violation");
	      issue.setSingleNode(node.toJson());
	      issue.setMeasure(vlt.measure);
	      issue.setNewness(node.getNewness(3, true));
	      issue.setDescription(name + " contains " + vlt.measure+ " violations");
	      
	      return issue;
	  }

	  /**
	   * A dependency that goes against a layering: its source node, with the dependency (source
	   * and target) named and its weight as the measure.
	   */
	  public static BuildIssue createMissedViolationIssue(WeightedDependency vlt) {
	      // Starts from the plain violation issue for vlt. Only when the dependency is a NodePair
	      // is a dependency attached and the description replaced; other dependency kinds keep the
	      // plain description and no dependency list.
	      BuildIssue issue = createViolationIssue(vlt);
	      if (vlt.dependency instanceof NodePair) {
	          NodePair p = (NodePair) vlt.dependency;
	          // Element 0 of the pair serves as the source and element 1 as the target. With a
	          // measure of 3 the text reads "a uses b against the layering (3)".
	          issue.setSingleDependency(new Dependency(p.get((byte) 0).toJson(), p.get((byte) 1).toJson()));
	          issue.setDescription(p.get((byte) 0).getName(true) + " uses " + p.get((byte) 1).getName(true)
	              + " against the layering (" + vlt.measure + ")");
	      }
	      return issue;
	  }

	  public static BuildIssue createNdIssue(NdEntry ndp,Map<NodePair, NodePair> tanglePairs) {
			String type;
		   int size = ndp.node.getSize();
	      type= ndp.node.getType();
	      String name = ndp.node.getName(true);
	      String realname = ndp.node.getRealName(true);
	      BuildIssue ndIssue = new BuildIssue(ndp.node.getId(),size,name,realname,type,"Nd");
	      int newness= ndp.node.getNewness(3, true);
	      ndIssue.setNewness(newness);
      
	      ndIssue.setSingleNode(ndp.node.toJson());
	      NodePair p = ndp.pair;
	      // Unlike the other builders, this concatenates the pair's elements directly, so the text
	      // comes from their toString and not from getName(true).
	      ndIssue.setDescription(p.get((byte)0) + " now uses " + p.get((byte)1));

	      // a pair already present in the map gets a zero measure
	      if(tanglePairs.get(p) == null) {
	        ndIssue.setMeasure(ndp.measure);
	      }
	      else {
	        // The pair was recorded by an earlier createTangleIssue call through countTangleEdges,
	        // so it is not counted again here.
	        ndIssue.setMeasure(0);
	      }
	      return ndIssue;
	  }

	  /**
	   * No description is set, so it stays null for this kind.
	   */
	  public static BuildIssue createIllegalIssue(ArchNode node) {
	      String type;
		  int size = node.getSize();
	      type= node.getType();
	      String name = node.getName(true);
	      String realname = node.getRealName(true);
	      BuildIssue issue = new BuildIssue(node.getId(),size,name,realname,type,"Illegal");
	      issue.setSingleNode(node.toJson());	     
	      // A node without a graph and of size 12 gets a measure of 12; with a graph, the element
	      // count is used instead.
	      issue.setMeasure(node.hasGraph() ? node.getGraph().getElements().size() : size);
	      issue.setNewness(node.getNewness(3, true));
	      return issue;
	  }

	  /**
	   * The issue's size field holds fatNode.measure, not node.getSize().
	   */
	  public static BuildIssue createFatIssue(NodeMeasure fatNode) {
	      String type;
		  ArchNode node = fatNode.node;		  
	      int size = fatNode.measure;
    	  type= node.getType();
    	  String name = node.getName(true);
    	  String realname = node.getRealName(true);
    	  BuildIssue issue = new BuildIssue(node.getId(), size, name, realname, type,"Fat");
    	  issue.setSingleNode(node.toJson());
    	  // With a measure of 40 and no graph, both size and measure end up as 40.
    	  issue.setMeasure(node.hasGraph() ? node.getGraph().getElements().size() : size);
    	  issue.setNewness(node.getNewness(3, true));
	      
	      return issue;
	  }

	  public static BuildIssue createTangleIssue(NodeMeasure tangle, Map<NodePair, NodePair> pairs) {
	      
	      int size; 
	      String type;
	      ArchNode node;
	      node = tangle.node;
	      // As in createFatIssue, size is tangle.measure.
	      size = tangle.measure;
	      type= node.getType();
	      String name = node.getName(true);
	      String realname = node.getRealName(true);
	      BuildIssue issue = new BuildIssue(node.getId(), size, name, realname,type,"Tangle");
	      issue.setSingleNode(node.toJson());
	      // Also records the qualifying node pairs in the map as a side effect.
	      issue.setMeasure(countTangleEdges(node.getGraph(), pairs));
	      issue.setNewness(node.getNewness(3, true));
	      // Reads node.getGraph() a second time, after countTangleEdges has read it for the
	      // measure.
	      issue.setDescription(name + " has a tangle of " + tangledNames(node.getGraph()));
	      return issue;
	  }

	  // The qualified names of the nodes that lie on a cycle, comma separated.
	  private static String tangledNames(Graph graph) {
	    // A node is listed only when another node has the same component value, so a node alone in
	    // its component is left out. An empty graph gives an empty string.
	    Map<GraphNode, Integer> component = EdgeFinder.components(graph);
	    StringBuilder names = new StringBuilder();
	    for (GraphNode n : graph.getNodes()) {
	      if (Collections.frequency(component.values(), component.get(n)) > 1) {
	        // The separator is added only once a name is present, so the text does not start with
	        // a comma.
	        names.append(names.length() > 0 ? ", " : "").append(GraphUtils.toArchNode(n).getName(true));
	      }
	    }
	    return names.toString();
	  }

	  // Sums the weights of the found edges that have a qualifying end node,
	  // recording each complete node pair in the map.
	  private static int countTangleEdges(Graph graph, Map<NodePair, NodePair> pairs) {
	    int edges = 0;
	    
	    // A null result leaves the count at 0 and the map unchanged.
	    Edge[] el = EdgeFinder.getInstance().findEdges(graph);
	    
	    if (el!=null) {
	      for (int i=0; i<el.length; i++) {
	        Edge edge = el[i];
	        ArchNode[] pair = new ArchNode[2];
	        // The from end is checked first. If it qualifies, the pair is (from, to) whatever the
	        // to end is. If only the to end qualifies, the weight is still added but pair[0] stays
	        // null, so no pair is recorded. The break adds each edge's weight at most once. For
	        // example, weight 3 from a LeafNode adds 3 and records a pair, while weight 2 into a
	        // LeafNode from a non-qualifying node adds 2 and records none.
	        for (int j=0; j<2; j++) {        
	          ArchNode v = GraphUtils.toArchNode(j == 0 ? edge.from : edge.to);
	          if (v != null && (v.isTerminal() || v instanceof LeafNode || v.isCollapsed())) {
	            pair[j] = v;
	            if (j == 0)
	              pair[1] = GraphUtils.toArchNode(edge.to);
	            edges += edge.getWeight();
	            break;
	          }
	        }
	        
	        // Also skips a pair whose to end has no ArchNode.
	        if (pair[0] != null && pair[1] != null) {
	          NodePair dp = new NodePair(pair);
	          // The same object is stored as both key and value, so the map works as a set that
	          // createNdIssue can query.
	          pairs.put(dp, dp);   
	        }
	      }
	    }
	    
	    return edges;
	  }


	}
