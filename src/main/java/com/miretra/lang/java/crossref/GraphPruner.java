/*
 * Cleans up the class graph of a ProjectModelBuilder after it has been built. prune runs the
 * passes in a fixed order. First it drops filtered, unexported and flagged class nodes. Next it
 * adds bean nodes and edges from definitions read by an XmlBeanLoader, and resolves inheritance
 * for every remaining node. After that it folds away member nodes whose names contain '$' and
 * redirects inherited members to a supertype member. Last, if the options ask for it, it links
 * classes to their indirect supertypes. Each pass over the nodes iterates a copy of the node list,
 * because nodes are removed during the pass.
 */
package com.miretra.lang.java.crossref;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.xb.ModelFactory;
import com.miretra.foundation.xb.ModelNode;
import com.miretra.lang.java.ClassName;
import com.miretra.lang.java.MemberSignature;
import com.miretra.lang.java.classpath.ClasspathEntry;
import com.miretra.lang.java.classpath.FileEntry;
import com.miretra.lang.java.spring.ArgValue;
import com.miretra.lang.java.spring.BeanInfo;
import com.miretra.lang.java.spring.BeanLoader;
import com.miretra.lang.java.spring.PropertyInfo;
import com.miretra.lang.java.spring.XmlBeanLoader;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.model.ModelFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Post-processes the Java class graph built by a {@link ProjectModelBuilder}.
 */
public class GraphPruner {

  protected final ProjectModelBuilder context;
  protected final Graph graph;
  private final ModelFilter filter;
  private final Set acceptedNames, rejectedNames;
  protected final boolean useDefaults = true;

  public GraphPruner(ProjectModelBuilder builder) {
    context = builder;
    graph = builder.graph;
    filter = builder.options.getFilter();
    // Both name sets exist only when a filter is set, so any use of them must first check for
    // null.
    acceptedNames = filter == null ? null : new HashSet();
    rejectedNames = filter == null ? null : new HashSet();
  }

  /**
   * LeanGraphPruner overrides this to return true.
   */
  public boolean isLenient() { return false; }

  /**
   * There are no class names ignored by this pruner.
   */
  @Deprecated
  public final boolean isIgnored(final ClassName className) { return false; }

  /**
   * A nested class is filtered whenever its outer class is.
   */
  final boolean isFiltered(final ClassName className) {
    // Outer classes are checked first, recursing up to the top level, so excluding com/a/Outer
    // also excludes com/a/Outer$In$Deep.
    if (className.isNested()) {
      if (isFiltered(className.getOuterClass()))
        return true;
    }

    // Class names use '/' as the package separator but the filter is given dotted names, so
    // com/a/B is tested as com.a.B. With no filter nothing is excluded.
    return filter == null
      ? false
      : filter.excludes(className.toString().replace('/', '.'));
  }

  /**
   * @return node if the type is not ignored.
   */
  protected GraphNode findOrAddNode(ClassNode defn, final boolean unresolved) {
    GraphNode existing;

    // isIgnored is final and returns false, so this branch is taken for every call.
    if (unresolved || !isIgnored(defn.getClassName())) {
      //look in graph for reference
      existing = graph.findById(defn.getKey().getId());
      if (existing == null) {
        //just add ...
        existing = graph.addNode(defn.getKey());
        // Status 1 is set only when this call created the node for a resolved class.
        if (!unresolved)
          defn.getKey().setStatus((byte)1); //remember you created this node
      }
      else
        defn = (ClassNode)existing.element;
        
      // An unresolved request sets the status to 0 even when the node already existed, which
      // overrides an earlier 1.
      if (unresolved)
        defn.getKey().setStatus((byte)0); //remember this node is unresolved
      return existing;
    }

    return null;
  }

  protected void addEdge(GraphNode from, GraphNode to, int edgeMask) {
    ModelFactory.addEdge(from, to, edgeMask);
  }

  /**
   * The work starts.
   */
  protected void prune() {
    // Filtering runs first so that the later passes do not spend work on classes that would be
    // dropped anyway.
    removeFilteredNodes();
    loadBeanDefinitions();
    for (GraphNode node : new ArrayList<GraphNode>(graph.getNodes()))
      InheritanceResolver.resolve(node, true);
    removeInnerClassNodes();
    purgeMissingInherited();
    if (context.options.isConnectMembers())
      connectMembers();
    
  }
  
  protected void loadBeanDefinitions() {
    // Without a map of class file paths no beans are loaded and the graph is left unchanged.
    if (context.classFilesByPath == null)
      return;

    BeanLoader loader = new XmlBeanLoader();

    // load beans and dependencies
    for (String path : context.classFilesByPath.keySet()) {
      if (context.classFilesByPath.get(path) instanceof FileEntry) {
        File handle = context.classFilesByPath.get(path).getFile();
        // A file that fails to load is logged at info level and skipped, because most entries are
        // not bean definition files.
        try {
          loader.loadFromFile(handle);
        } catch (Exception e) {
          HeadwayLogger.info("Not a bean def file " + handle.getAbsolutePath());
        }
      } else if (context.classFilesByPath.get(path) instanceof ClasspathEntry) {
        File handle = context.classFilesByPath.get(path).getFile();
        try {
          loader.loadFromClasspath(path, handle);
        } catch (Exception e) {
          HeadwayLogger.info("Not a bean def file " + path + " in classpath = "
              + handle);
        }
      }
    }

    if (loader != null && !loader.getBeans().isEmpty()) {
      // now create graph nodes and edges
      for (Map.Entry<String, BeanInfo> bean : loader.getBeans().entrySet()) {
        // A bean without a type reference is given the class name of the factory bean it names.
        // Beans with neither a type reference nor a known factory bean are skipped.
        if (bean.getValue().getTypeRef() == null) {
          if (bean.getValue().getFactoryBeanName() == null)
            continue;
          // look for factory bean using name
          BeanInfo factoryBean = loader.getBeans().get(
              bean.getValue().getFactoryBeanName());
          if (factoryBean == null)
            continue;
          // use its class name
          bean.getValue().setBeanClassName(factoryBean.getBeanClassName());
        }
          
        ClassName beanClazzName = bean.getValue().getTypeRef();
        GraphNode startNode = graph.findClassNode(beanClazzName, false);
        // A bean class that is not in the graph leaves startNode null. The edge calls below still
        // run, and any exception they throw is caught.
        if (startNode != null) {
          // mark the class as a bean
        	 ((ClassNode) startNode.element).getClassName().setBean(true);
        }
        // add property dependencies
        for (PropertyInfo property : bean.getValue().getProperties()) {
          try {
          // The property value is taken as another bean's name. That bean's dotted class name is
          // turned back into slash form to find its node, and the edge gets type 4096. An unknown
          // bean name makes the map return null, which throws inside the try, so the property is
          // skipped.
          ModelFactory.addEdge(startNode, graph.getClassNode(ClassName.valueOf(loader.getBeans().get(property.getValue()).getBeanClassName().replace('.', '/'))), 4096);
          } catch (Exception e) {
          }
        }
        
        // constructor arguments
        for(ArgValue arg : bean.getValue().getConstructorArgs()) {
          if (arg == null)
            continue;
          // If the argument names a bean, that bean's class is used. Otherwise the value itself is
          // read as a class name, so com.a.Dao becomes com/a/Dao, and the edge is added only if
          // that node exists.
          if (loader.getBeans().get(arg.getValue()) != null) {
            try {            
              ModelFactory.addEdge(startNode, graph.getClassNode(ClassName.valueOf(loader.getBeans().get(arg.getValue()).getBeanClassName().replace('.', '/'))), 8192);
            } catch (Exception e) { }
          } else {
            try {
              GraphNode node = graph.getClassNode(ClassName.valueOf(arg.getValue().replace('.', '/')));
              if(node != null)
                ModelFactory.addEdge(startNode, node, 8192);
            } catch (Exception e) {
            }
          }
        }
      }
    }
  }

  /**
   * Removes the nodes of classes which have {@link #isFiltered(ClassName)}
   * = true, and those the options exclude.
   */
  protected void removeFilteredNodes() {
    //work through all nodes removing the classes filtered by the given filter
    for (GraphNode node : new ArrayList<GraphNode>(graph.getNodes())) {
      ClassNode clazz = (ClassNode) node.element;
      ClassName className = clazz.getClassName();
      // Nodes without a class name are kept. A node is removed if the filter excludes it, if its
      // key is unexported and unexported classes are not included, or if it has flag 1 and flagged
      // classes are not included.
      if (className != null) {
      	if (isFiltered(className))
          node.remove();
      	else if (clazz.getKey().isUnexported()
          && !context.options.isIncludeUnexported())
        node.remove();
        else if (clazz.hasFlag(1)
        && !context.options.isIncludeFlagged())
        node.remove();
      }
    }
  }

  /**
   * Post process to remove inner classes and inline their edges, essentially
   * collapse them to uplevels
   * */
  private void removeInnerClassNodes() {
    for (GraphNode node : new ArrayList<GraphNode>(graph.getNodes())) {
      if (node.element instanceof MemberNode) {
        MemberNode member = (MemberNode) node.element;
        // Only members whose name contains '$' and is not a lambda are processed: access$000 is
        // handled, while run and lambda$run$0 are kept.
        if (member.signature.getName().contains("lambda$")
          || member.signature.getName().indexOf('$') == -1)
          continue; // skip it

        // Inner class member nodes are removed without redirecting their edges.
        if (member instanceof InnerClassNode) {
          // inner class nodes
          node.remove();
          continue;
        }

        // Each caller of this member gets an edge of the caller's type to each node the member
        // points at, so A→access$000→B becomes A→B before the member node is removed.
        EdgeIterator it = node.edgeIterator(0);
        GraphNode toNode;
        while (it.hasNext()) {
          Edge edge = it.next();
          toNode = edge.target;
          redirectEdges(node, toNode);
        }
        node.remove();
      }
    }
  }


  /**
   * Purges inherited member nodes, redirecting their incoming edges to the
   * matching member of a supertype.
   * <p>
   * The search is depth first, stopping at the first member found that is
   * not itself inherited.
   */
  private void purgeMissingInherited() {

    for (GraphNode node : new ArrayList<GraphNode>(graph.getNodes())) {
      if (node.element instanceof MemberNode) {
        MemberNode m = (MemberNode) node.element;
        if (!m.isInherited())
          continue;

        // A missing class node is only logged. A member of an external or suppressed class is left
        // entirely as it is.
        GraphNode cn = graph.getClassNode(((MemberNode)node.element).getClassName());
        if (cn == null)
          HeadwayLogger.warning("WARNING: Logic error purging missing inherited members on " + node);
        else if (!isRedundant(cn)) {
          GraphNode parent = findInheritedMember(cn, m.signature);

          if (parent != null)
            redirectEdges(node, parent);

          // For a ClassVertex owner the member node is removed only when flag bit 1 is set on the
          // owner's key; for any other owner it is always removed.
          if (cn.element instanceof ClassVertex) {
            if ((((ClassVertex)cn.element).getKey().getFlags() & 1) != 0) {
              node.remove();
            }
          } else
            node.remove();
        }
        

      }
    }

  }

  /**
   * Depth-first search over type 1 and type 2 edges. For each supertype it builds the signature
   * under that type's name and returns the member if it exists and is not inherited; otherwise it
   * searches that supertype's own supertypes before trying the next edge. For C→B→A with m
   * declared in A, B.m is not accepted, and the recursion into B finds A.m.
   */
  private GraphNode findInheritedMember(GraphNode node, MemberSignature sig) {

    EdgeIterator it = node.edgeIterator(0);

    while (it.hasNext()) {
      Edge e = it.next();
      if (e.hasType(1) || e.hasType(2)) {
        GraphNode parent = e.target;
    
        // parent has the member
        ClassVertex cn = (ClassVertex) parent.element;
        MemberSignature sig2 = new MemberSignature(cn.getClassName(), sig);
        GraphNode global = graph.getMemberNode(sig2);
        if (global != null && !((MemberNode)global.element).isInherited())
          return global; //got one in an externally linked type
  
        parent = findInheritedMember(parent, sig);
        if (parent != null)
          return parent; //parent class node
      }
    }

    return null;
  }

  /**
   * Runs only when the options ask for members to be connected.
   */
  private void connectMembers() {
    for (GraphNode node : new ArrayList<GraphNode>(graph.getNodes())) {
      if (node.element instanceof ClassVertex) {
        
        //link up the edges for the members
        propagateEdges(node, node, false);

      }
    }
  }

  /**
   * The first level of supertypes gets no edge, because inherited is false at the top call. Each
   * deeper supertype gets a type 1024 edge from the starting class: for C→B→A this adds C→A. The
   * edge list is copied because addEdge may add edges while it is being read.
   */
  private void propagateEdges(GraphNode inheritedFrom, GraphNode inclass, boolean inherited) {
    for (Edge e : new ArrayList<Edge>(inclass.getEdges(0))) {
      if (e.hasType(1) || e.hasType(2)) {
        GraphNode target = e.target;
        if (inherited)
          //linked in
          addEdge(inheritedFrom, target, 1024);

        //see if we're in another type
        propagateEdges(inheritedFrom, target, true);
      }
    }
  }

  /**
   * External or suppressed class nodes keep their inherited members in purgeMissingInherited.
   */
  private boolean isRedundant(GraphNode n) {
    ModelNode x = (ModelNode) n.element;
    return x.isExternal() || x.isSuppressed();
  }

  /**
   * Copies each incoming edge of from onto to, keeping its source and type. The edges of from are
   * not removed here; callers remove the node afterwards.
   */
  private void redirectEdges(GraphNode from, GraphNode to) {
    EdgeIterator inE = from.edgeIterator(1);
    while (inE.hasNext()) {
      Edge icE = inE.next();
      addEdge(icE.source, to, icE.getType());
    }

  }
}
