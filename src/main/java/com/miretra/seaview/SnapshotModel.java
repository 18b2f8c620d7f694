/*
 * Reads and writes the model a snapshot keeps. write numbers the graph's nodes in iteration order,
 * then has XStream serialize their elements with a flat int array of edge triples and deflates the
 * result. buildModel inflates that stream, adds the elements back as nodes in the same order and
 * rebuilds each edge from its indices, so both sides must agree on the order. Views are cached per
 * spec in a map, and the settings start empty.
 */
package com.miretra.seaview;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.hiView.HiView;
import com.miretra.foundation.hiView.HiViewSpec;
import com.miretra.foundation.xb.ModelFactory;
import com.miretra.util.StreamUtil;
import com.miretra.util.job.Job;

import com.thoughtworks.xstream.XStream;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * The model kept in a snapshot (<code>model.hsx</code>): the elements of the model graph in
 * order, as XStream writes them, and its edges as (source index, target index, type) triples,
 * deflated. The options the model was built with are not kept.
 */
public class SnapshotModel implements ModelProvider {

  private final RepositoryLocator file;

  /**
   * Null until buildModel succeeds; a failed read leaves the earlier value in place.
   */
  private ModelFactory modelFactory;

  private final Map<HiViewSpec, HiView> views = new HashMap<HiViewSpec, HiView>();

  private final ModelSettings settings = new ModelSettings();

  public SnapshotModel(RepositoryLocator file) {
    this.file = file;
  }

  @Override
  public ModelFactory getModelFactory() {
    return modelFactory;
  }

  /**
   * Reads the model from the snapshot, whatever the mode.
   */
  @Override
  public void buildModel(Job job, int mode) {
    InputStream in = new InflaterInputStream(file.openStream(false));
    try {
      // data[0] is the element list and data[1] the triple array, in the order write puts them.
      Object[] data = (Object[]) xstream().fromXML(in);
      Graph graph = new Graph();
      List<GraphNode> nodes = new ArrayList<GraphNode>();
      for (Object element : (List<?>) data[0]) {
        nodes.add(graph.addNode(element));
      }
      int[] edges = (int[]) data[1];
      // Each edge takes three ints, source index, target index and type: {0, 2, 1} links node 0 to
      // node 2 with type 1.
      for (int i = 0; i < edges.length; i += 3) {
        nodes.get(edges[i]).addEdge(nodes.get(edges[i + 1]), edges[i + 2]);
      }
      modelFactory = new ModelFactory(graph, null);
    } finally {
      StreamUtil.closeQuietly(in);
    }
  }

  @Override
  public ModelSettings getSettings() {
    return settings;
  }

  @Override
  public HiView findView(HiViewSpec spec) {
    return views.get(spec);
  }

  @Override
  public void putView(HiViewSpec spec, HiView view) {
    views.put(spec, view);
  }

  /**
   * Writes the model as a snapshot keeps it.
   */
  public static void write(ModelFactory model, OutputStream out) {
    List<Object> elements = new ArrayList<Object>();
    // Identity keys give each node object its own index even if two nodes compare equal.
    Map<GraphNode, Integer> index = new IdentityHashMap<GraphNode, Integer>();
    for (GraphNode node : model.graph.getNodes()) {
      index.put(node, elements.size());
      elements.add(node.element);
    }
    List<Integer> edges = new ArrayList<Integer>();
    for (GraphNode node : model.graph.getNodes()) {
      // Only the edges getEdges(0) returns are written; buildModel adds them back through addEdge
      // with their type.
      for (Edge e : node.getEdges(0)) {
        edges.add(index.get(node));
        edges.add(index.get(e.target));
        edges.add(e.getType());
      }
    }
    int[] triples = new int[edges.size()];
    for (int i = 0; i < triples.length; i++) {
      triples[i] = edges.get(i);
    }
    DeflaterOutputStream deflated = new DeflaterOutputStream(out);
    try {
      xstream().toXML(new Object[] {elements, triples}, deflated);
      // finish writes the last deflated bytes before the stream is closed.
      deflated.finish();
    } catch (java.io.IOException e) {
      throw new IllegalStateException(e);
    } finally {
      StreamUtil.closeQuietly(deflated);
    }
  }

  private static XStream xstream() {
    XStream xstream = new XStream();
    // Lets fromXML read classes under com.miretra, which the XStream instance would otherwise
    // refuse.
    xstream.allowTypesByWildcard(new String[] {"com.miretra.**"});
    return xstream;
  }
}
