package com.miretra.lang.java.graph;

import com.miretra.foundation.graph.vol.DefaultEdge;
import com.miretra.foundation.graph.vol.IRefreshMonitor;
import com.miretra.foundation.graph.vol.Vertex;
import com.miretra.foundation.graph.vol.VertexEdge;
import com.miretra.foundation.graph.vol.VertexFactory;
import com.miretra.foundation.graph.vol.VertexGraph;
import com.miretra.lang.java.ClassName;
import com.miretra.lang.java.TypeReference;
import com.miretra.lang.java.classpath.ClassFile;
import com.miretra.lang.java.classpath.ClassFileLocator;
import com.miretra.lang.java.classpath.Classpath;
import com.miretra.lang.java.parser.ParsedClass;
import com.miretra.lang.java.parser.ParsedCodeAttribute;
import com.miretra.lang.java.parser.ParsedMember;
import com.miretra.lang.java.parser.ParsedMethod;
import com.miretra.lang.java.parser.impl.ParserFactory;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.job.Job;
import com.miretra.util.model.ModelFilter;
import com.miretra.util.properties.PropertyMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds the graph of the classes of a classpath: a vertex per class the filter keeps (tested on
 * the vertex's name) and an edge from a class to each other class of the graph it extends or
 * implements, and with use members, to each it uses in its fields, methods and code.
 */
public class ClassGraphFactory implements VertexFactory {

  /** The classpath whose classes the graph holds, or null for an empty graph. */
  private Classpath classes;

  private final ModelFilter filter;

  private final boolean addUseMembers;

  public ClassGraphFactory(Classpath classes, ModelFilter filter, boolean addUseMembers) {
    this.classes = classes;
    this.filter = filter;
    this.addUseMembers = addUseMembers;
  }

  public void setClasses(Classpath classes) {
    this.classes = classes;
  }

  /**
   * Reads the classes anew and builds their graph; each class is parsed once per build.
   */
  @Override
  public VertexGraph buildWithCache(IRefreshMonitor monitor) {
    VertexGraph graph = new VertexGraph();
    if (classes == null) {
      return graph;
    }
    Map<ClassName, ClassVertex> vertices = new LinkedHashMap<ClassName, ClassVertex>();
    Map<ClassVertex, ParsedClass> parsed = new LinkedHashMap<ClassVertex, ParsedClass>();
    try {
      classes.open();
      try {
        ClassFileLocator locator = new ClassFileLocator(classes);
        locator.locate(new Job("Locating classes", false, false) {
          @Override
          protected Object doExecute() {
            return null;
          }
        });
        for (Map.Entry<ClassName, ClassFile> e : locator.getClassFiles().entrySet()) {
          ClassVertex v = newVertex(e.getKey());
          // The name is taken while the classpath is open.
          String name = v.toString();
          if (filter != null && filter.excludes(name)) {
            continue;
          }
          vertices.put(e.getKey(), v);
          parsed.put(v, ParserFactory.getInstance().getParser().parse(e.getValue()));
          graph.addVertex(v);
        }
      }
      finally {
        classes.close();
      }
    }
    catch (IOException e) {
      HeadwayLogger.warning("Cannot read the classes of " + classes + " (" + e.getMessage() + ")");
    }
    for (Map.Entry<ClassVertex, ParsedClass> e : parsed.entrySet()) {
      Set<ClassVertex> linked = new HashSet<ClassVertex>();
      for (ClassName used : uses(e.getValue())) {
        ClassVertex target = vertices.get(used);
        if (target != null && target != e.getKey() && linked.add(target)) {
          graph.addEdge(newEdge(e.getKey(), target));
        }
      }
    }
    return graph;
  }

  /** The classes the class extends or implements, and with use members, uses. */
  private List<ClassName> uses(ParsedClass pc) {
    List<ClassName> used = new ArrayList<ClassName>();
    if (pc.getSuperClass() != null) {
      used.add(pc.getSuperClass());
    }
    for (ClassName i : pc.getInterfaces()) {
      used.add(i);
    }
    if (!addUseMembers) {
      return used;
    }
    for (int i = 0; i < pc.getFieldCount(); i++) {
      add(used, pc.getField(i).getType());
    }
    for (int i = 0; i < pc.getMethodCount(); i++) {
      ParsedMethod m = pc.getMethod(i);
      add(used, m.getReturnType());
      for (TypeReference t : m.getArgumentTypes()) {
        add(used, t);
      }
      for (ClassName x : m.getExceptions()) {
        used.add(x);
      }
      ParsedCodeAttribute code = m.getCodeAttribute();
      if (code != null) {
        for (ParsedMember member : code.getReferences().getMembers()) {
          used.add(member.getOwner());
        }
      }
    }
    return used;
  }

  private static void add(List<ClassName> used, TypeReference type) {
    if (type != null && !type.isPrimitive()) {
      used.add(type.getClassName());
    }
  }

  public ClassVertex newVertex(ClassName className) {
    return new ClassVertex(this, className);
  }

  @Override
  public Vertex newRootVertex(PropertyMap properties) {
    return new ClassVertex(this, properties);
  }

  @Override
  public VertexEdge newEdge(Vertex vertex1, Vertex vertex2) {
    return new DefaultEdge(vertex1, vertex2);
  }

  @Override
  public VertexEdge newEdgeWithMap(Vertex vertex1, Vertex vertex2, PropertyMap properties) {
    return new DefaultEdge(vertex1, vertex2, properties);
  }
}
