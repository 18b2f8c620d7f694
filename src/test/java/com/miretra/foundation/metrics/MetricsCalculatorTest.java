/*
 * Builds a graph of four classes by hand, turns it into a package hierarchy view, and runs the
 * calculator with four thresholds. It then checks the metric values stored on package and class
 * nodes, and a composite score built from the same thresholds. JUnit makes a new instance for each
 * test, so the graph starts empty.
 */
package com.miretra.foundation.metrics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.hiView.ArchNode;
import com.miretra.foundation.hiView.HiView;
import com.miretra.foundation.hiView.Metric;
import com.miretra.foundation.hiView.Scope;
import com.miretra.foundation.xb.ModelFactory;
import com.miretra.lang.java.ClassName;
import com.miretra.lang.java.crossref.ClassVertex;
import com.miretra.lang.java.view.HierarchyViewBuilder;
import com.miretra.util.job.PseudoJob;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The metric rules on a Java view of a model made here: packages p.x → p.y → p.z → p.x in a cycle,
 * and p.w using p.x from outside it.
 */
class MetricsCalculatorTest {

  private final Graph graph = new Graph();

  /**
   * Status is set to 0 and codeLength to the given size, which the size metric sums up. The Object
   * class below is added without either.
   */
  private GraphNode cls(String name, int codeLength) {
    ClassVertex cv = new ClassVertex(ClassName.valueOf(name));
    cv.setStatus((byte) 0);
    cv.codeLength = codeLength;
    return graph.addNode(cv);
  }

  @Test
  void takesEachMetricOnTheNodesOfItsScope() {
    GraphNode x = cls("p/x/X", 100);
    GraphNode y = cls("p/y/Y", 10);
    GraphNode z = cls("p/z/Z", 10);
    GraphNode w = cls("p/w/W", 10);
    // The three edges of one type make the cycle p.x → p.y → p.z → p.x; the edge from W to X has a
    // different type, and W's edge to Object a third.
    ModelFactory.addEdge(x, y, 1 << 8);
    ModelFactory.addEdge(y, z, 1 << 8);
    ModelFactory.addEdge(z, x, 1 << 8);
    ModelFactory.addEdge(w, x, 1 << 9);
    ModelFactory.addEdge(w, graph.addNode(new ClassVertex(ClassName.valueOf("java/lang/Object"))), 1);
    HiView view = new HierarchyViewBuilder().buildView(new ModelFactory(graph, null), null,
        new PseudoJob("view", false, false), null);

    List<ThresholdEntry> entries = List.of(
        new ThresholdEntry(Metric.getMetric("tangle"), 1, Scope.getScope("package")),
        new ThresholdEntry(Metric.getMetric("fat"), 3, Scope.getScope("package")),
        new ThresholdEntry(Metric.getMetric("size"), 50, Scope.getScope("any")),
        new ThresholdEntry(Metric.getMetric("dependencies-in"), 5, Scope.getScope("class")));
    CompositeMetric xs = new CompositeMetric("XS", entries);
    // The assertions below read the values this stores on the view's nodes, so it must run first.
    new MetricsCalculator(new MetricSet(entries), 0.0).calculate(view.root, true, true);

    ArchNode p = view.findArchNode("p");
    ArchNode classX = view.findArchNode("p.x.X");
    assertEquals("class p.x.X", classX.toString());
    assertEquals(3, value(p, "tangle"));
    assertEquals(0, value(view.findArchNode("p.x"), "tangle"));
    assertEquals(4, value(p, "fat"));
    // 130 is the sum of the four code lengths, 100 + 10 + 10 + 10.
    assertEquals(130, value(p, "size"));
    assertEquals(100, value(classX, "size"));
    // X is used by Z from within the cycle and by W from outside it.
    assertEquals(2, value(classX, "dependencies-in"));
    assertNull(classX.getMetricValue(Metric.getMetric("tangle")));
    assertEquals(1, Metric.getMetric("dependencies-out").getValue(view.findArchNode("p.w")));
    assertEquals(4, Metric.getMetric("classes").getValue(p));
    // (3 - 1) tangled + (4 - 3) fat + (130 - 50) size
    assertEquals(83.0, xs.getValue(p));
    // For the class only the size threshold, of scope any, counts: 100 - 50 = 50. Its two incoming
    // dependencies stay under the threshold of 5, and the package-scoped thresholds don't apply.
    assertEquals(50.0, xs.getValue(classX));
  }

  private static int value(ArchNode node, String metric) {
    return node.getMetricValue(Metric.getMetric(metric)).getValue().intValue();
  }
}
