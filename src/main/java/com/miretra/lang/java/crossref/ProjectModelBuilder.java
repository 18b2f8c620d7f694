/*
 * Builds a graph of projects, classpath locations, classes, methods and fields, all inside the
 * constructor. It first settles the classpath from the options, from Maven POMs or from an Eclipse
 * workspace scan, seeding project and location vertices; then it locates class files, optionally
 * drops filtered names, parses each class into vertices and flagged edges through the pruner,
 * prunes, and wraps the graph in a ModelFactory before calling the optional callback. The
 * classpath, source tree and parse counters are fields shared by these steps, and failures leave
 * the constructor through sneakyThrow, which rethrows them unchanged.
 */
package com.miretra.lang.java.crossref;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.xb.EmptyBaseException;
import com.miretra.foundation.xb.ModelFactory;
import com.miretra.lang.java.ClassName;
import com.miretra.lang.java.MethodDescriptor;
import com.miretra.lang.java.TypeReference;
import com.miretra.lang.java.classpath.ClassFile;
import com.miretra.lang.java.classpath.ClassFileLocator;
import com.miretra.lang.java.classpath.Classpath;
import com.miretra.lang.java.classpath.ClasspathProblem;
import com.miretra.lang.java.eclipse.WorkspaceScanner;
import com.miretra.lang.java.maven.MavenProjectLoader;
import com.miretra.lang.java.maven.PackagingType;
import com.miretra.lang.java.maven.PomProject;
import com.miretra.lang.java.maven.PomProjectProvider;
import com.miretra.lang.java.parser.ParsedClass;
import com.miretra.lang.java.parser.ParsedCodeAttribute;
import com.miretra.lang.java.parser.ParsedField;
import com.miretra.lang.java.parser.ParsedFieldRef;
import com.miretra.lang.java.parser.ParsedMember;
import com.miretra.lang.java.parser.ParsedMethod;
import com.miretra.lang.java.parser.ParsedMethodRef;
import com.miretra.lang.java.parser.ParsedThrows;
import com.miretra.lang.java.parser.impl.ParserFactory;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.io.ResourcePath;
import com.miretra.util.job.Job;
import com.miretra.util.job.JobEvent;
import com.miretra.util.job.ProgressEvent;
import com.miretra.util.path.PathList;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ProjectModelBuilder {

  final ProjectOptions options;

  final ModelFactory model;

  /**
   * All vertices and edges are created through this pruner, a LeanGraphPruner when options are not
   * detailed, which also decides filtering, ignoring and leniency.
   */
  final GraphPruner builder;

  final Graph graph;

  /**
   * Raw map from ClassName to ClassFile as returned by the locator; the filter pass removes
   * entries from it in place.
   */
  final Map classFiles;

  /**
   * Set only when options.isIndexByPath() is true; stays null otherwise.
   */
  Map<String, ClassFile> classFilesByPath;

  /**
   * parsedCount and failedCount feed the early mismatch check in parseClassFile.
   */
  private int parsedCount = 0;

  private int failedCount = 0;

  /**
   * Starts as the options' classpath and may be replaced or extended by the Maven or Eclipse step;
   * it must be non-null by the time class files are located.
   */
  Classpath classpathModel;

  /**
   * Set only by the Maven or Eclipse step, so the callback receives null for a static classpath.
   */
  PathList sourceTree;

  /**
   * Adds the given projects and their modules to the model
   *
   * @param parent the projects' parent node, may be null
   * @param projects the projects to add to the model
   */
  private void addDependencies(GraphNode parent, List<? extends PomProject> projects) {
    if (projects == null) {
      return;
    }

    // Each project gets a ProjectVertex, an edge from its parent when there is one, an edge to its
    // jar or else its class directory, and one more to its test class directory when set, before
    // recursing into its modules.
    for (int i = 0; i < projects.size(); i++) {
      PomProject project = projects.get(i);
      GraphNode cn = builder.findOrAddNode(new ProjectVertex(project.getName(),
          project.getVersion()), true);
      if (parent != null) { // add dependency edge
        ModelFactory.link(parent, cn, 1 << 2);
      }
      if (project.getJarFile() != null) {
        ModelFactory.link(cn, builder.findOrAddNode(
            new LocationVertex(ResourcePath.fromFile(project.getJarFile()),
                project.getVersion()), true), 1 << 2);
      }
      else if (project.getClassDirectory() != null) {
        // The class directory is looked up among classpath entries; when none matches, the
        // LocationVertex gets a null path.
        ModelFactory.link(cn, builder.findOrAddNode(
            new LocationVertex(findClasspathFile(project.getClassDirectory())
                , project.getVersion()), true), 1 << 2);
      }

      if (project.getTestClassDirectory() != null) {
        ModelFactory.link(cn, builder.findOrAddNode(
            new LocationVertex(findClasspathFile(project.getTestClassDirectory())
                , project.getVersion()), true), 1 << 2);
      }

      addDependencies(cn, project.getModules());
    }
  }

  /**
   * Linear scan comparing full path strings exactly; returns the first matching entry's path, or
   * null when no entry matches.
   */
  private ResourcePath findClasspathFile(String directory) {
    for (int i = 0; i < classpathModel.size(); i++) {
      if (classpathModel.get(i).getPath().getFullPath().equals(directory)) {
        return classpathModel.get(i).getPath();
      }
    }
    return null;
  }

  /**
   * Second walk over the same project tree: links each project's ProjectVertex to the
   * ProjectVertex of every sub-project, recursing into modules.
   */
  private void addDependencyEdges(GraphNode parent, List<? extends PomProject> projects) {
    if (projects == null) {
      return;
    }

    for (int i = 0; i < projects.size(); i++) {
      PomProject project = projects.get(i);
      GraphNode cn = builder.findOrAddNode(new ProjectVertex(project.getName(),
          project.getVersion()), true);

      // add edges to the sub-projects
      List subProjects = project.getSubProjects();
      for (int j = 0; j < subProjects.size(); j++) {
        // Sub-project list items must be PomProjectProvider instances; each is unwrapped to its
        // PomProject.
        PomProject subProject = ((PomProjectProvider) subProjects.get(j))
            .getProject();
        ModelFactory.link(cn, builder.findOrAddNode(new ProjectVertex(subProject
            .getName(), subProject.getVersion()), true),
            1 << 11);
      }

      addDependencyEdges(cn, project.getModules());
    }
  }

  /**
   * Before constructing model, classpathModel must be available.
   */
  public ProjectModelBuilder(ProjectOptions options, Job job) {
    // Every Throwable from this body is caught below and rethrown unchanged through sneakyThrow.
    try {

      this.options = options;

      this.graph = new Graph();

      // lean selects the pruner here and, further down, disables the ClassName cache.
      boolean lean = !options.isDetailed();

      // The lean pruner also folds nested classes into their outer classes.
      this.builder = (lean) ? new LeanGraphPruner(this, false)
          : new GraphPruner(this);

      this.classpathModel = options.getClasspath();

      /*if we are checking for Maven projects and one or more
        pom files or folders exist*/
      if ((JProjectType.MAVEN.type().equals(options.getProjectType())) &&
          (((options.getPomFiles() != null) && (options.getPomFiles().size() > 0)) ||
              (options.getProjectPath() != null))) {

        // The job event brackets the whole POM step and is finished in the finally below, even on
        // failure.
        JobEvent jobEvent = new JobEvent(job, "Parsing POM files");
        job.notifyJobStarted(jobEvent);

        MavenProjectLoader mavenLoader = new MavenProjectLoader();

        try {

          // With no POM list the loop runs once on the project path; with N POM files maxLoop
          // becomes N and i indexes them, so three files load index 0, 1 and 2.
          int i = 0;
          int maxLoop = 1;

          do {

            if (options.getPomFiles() == null || options.getPomFiles().isEmpty()) {
              File path = new File(options.getProjectPath());
              // A directory is loaded through its pom.xml; any other path is loaded as the POM
              // itself.
              mavenLoader.load(path.isDirectory() ? new File(path, "pom.xml") : path);
            }
            else {
              File pom;
              maxLoop = options.getPomFiles().size();
              pom = options.getPomFiles().get(i);
              mavenLoader.load(pom);

            }

            i++;

            // With no classpath yet the loader's is adopted; otherwise each of its entries is
            // appended to the existing one.
            if (classpathModel == null) {
              classpathModel = mavenLoader.getClasspath();
            }
            else {
              for (int j = 0; j < mavenLoader.getClasspath().size(); j++) {
                classpathModel.add(mavenLoader.getClasspath().get(j));
              }
            }

            if (classpathModel == null) {
              throw new EmptyBaseException(
                  "Model is empty (did not find any targets). Has this project been built yet?");
            }

            // The root project is linked to its jar if it has one, otherwise to its class
            // directory unless its packaging is POM, in which case it gets no location edge.
            PomProject rootProject = mavenLoader.getRootNode();
            GraphNode cn = builder.findOrAddNode(
                new ProjectVertex(rootProject.getName(), rootProject
                    .getVersion()), true);
            if (rootProject.getJarFile() != null) {
              ModelFactory.link(cn, builder.findOrAddNode(
                  new LocationVertex(ResourcePath.fromFile(rootProject
                      .getJarFile()), rootProject.getVersion()), true),
                  1 << 2);
            }
            else if (rootProject.getPackagingType() != PackagingType.POM) {
              ModelFactory.link(cn, builder.findOrAddNode(
                  new LocationVertex(findClasspathFile(rootProject
                      .getClassDirectory()), rootProject.getVersion()),
                  true), 1 << 2);
            }
            // Modules are added with their locations first, then the sub-project edges are linked
            // in a second walk.
            addDependencies(cn, rootProject.getModules());
            addDependencyEdges(null, rootProject.getModules());

            // Replaced on every iteration, so after the loop it holds the loader's source files
            // from the last pass.
            sourceTree = mavenLoader.getSourceFiles();
          }
          while (i < maxLoop);
        }

        catch (Exception ex) {
          // Any failure in the Maven step, including the empty-model check above, surfaces as an
          // IllegalStateException carrying only the message.
          throw new IllegalStateException(ex.getMessage());
        }
        finally {
          job.notifyJobFinished(jobEvent);
        }
      }
      else {
        /*if we are checking for ECLIPSE projects and a workspace folder exists*/
        if ((JProjectType.ECLIPSE_WORKSPACE.type().equals(options.getProjectType())) &&
            options.getProjectPath() != null) {
          JobEvent jobEvent = new JobEvent(job, "Rescanning workspace");
          job.notifyJobStarted(jobEvent);
          WorkspaceScanner scanner = new WorkspaceScanner();

          scanner.scan(new File(options.getProjectPath()));

          // Exclusions are applied to the scanner before its classpath and source tree are read.
          if (options.getExcludedProjects() != null) {
            for (String str : options.getExcludedProjects()) {
              scanner.removeProject(str);
            }
          }

          // The scan gives the classpath (without excluded projects) unless options give one.
          classpathModel = (options.getClasspath() != null) ? options.getClasspath()
              : scanner.getClasspath();
          sourceTree = scanner.getSourceTree();

          job.notifyJobFinished(jobEvent);
        }

        // Outside the Maven branch each classpath entry is seeded as a LocationVertex with no
        // version; the guard skips this when no classpath exists.
        for (int i = 0; classpathModel != null && i < classpathModel.size(); i++) {
          builder.findOrAddNode(
              new LocationVertex(classpathModel.get(i).getPath(), null), true);
        }
      }

      // Reached with null only outside the Maven branch, since that branch throws on its own empty
      // case.
      if (classpathModel == null) {
        throw new EmptyBaseException(
            "Model is empty (did not find any class files on this classpath).");
      }

      // The shared ClassName cache is reset for each build and enabled only in detailed mode.
      ClassName.cache.reset();
      ClassName.cache.setEnabled(!lean);

      // A configured namemap that is missing or not a regular file only logs a warning; the build
      // continues without it.
      if (options.getNamemapFile() != null) {
        File namemapFile = new File(options.getNamemapFile());
        if (!namemapFile.exists() || !namemapFile.isFile()) {
          HeadwayLogger.warning(" Namemap file " + options.getNamemapFile() +
              " set but does not exist.");
        }
        else {
          ClassName.nameMap.load(namemapFile, false);
        }
      }

      // The finally closes classpathModel whether locating and parsing succeed or not.
      try {

        // locate class files on classpath
        JobEvent jee = new JobEvent(job, "Locating class files");
        job.notifyJobStarted(jee);
        ClassFileLocator cfl = new ClassFileLocator(classpathModel);
        classpathModel.open();
        cfl.locate(job);
        this.classFiles = cfl.getClassFiles();
        if (options.isIndexByPath()) {
          this.classFilesByPath = cfl.getClassFilesByPath();
        }
        job.notifyJobFinished(jee);

        // An empty result always fails for Maven and Eclipse projects; other project types fail
        // unless empty models are allowed.
        if (this.classFiles.size() == 0) {
          if (JProjectType.MAVEN.type().equals(options.getProjectType())) {
            throw new EmptyBaseException(
                "Model is empty.\nNo bytecode found from the given pom.xml!");
          }

          if (JProjectType.ECLIPSE_WORKSPACE.type().equals(options.getProjectType())) {
            throw new EmptyBaseException(
                "Model is empty.\nNo bytecode found, check your Eclipse project is compiled.");
          }

          if (!options.isAllowEmpty()) {
            throw new EmptyBaseException(
                "Model is empty.\nNo bytecode found on specified classpath!");
          }
        }

        if (options.getFilter() != null) {

          //pre-filter class names
          ProgressEvent pe = new ProgressEvent(job, "Checking excludes",
              this.classFiles.size());
          job.notifyProgressStarted(pe);
          // Iterates a copy of the keys so entries can be removed from classFiles during the loop;
          // an interrupted job stops the pass early.
          Iterator it = new ArrayList(this.classFiles.keySet()).iterator();
          while (it.hasNext() && !job.checkInterrupted()) {
            ClassName className = (ClassName) it.next();

            if (builder.isFiltered(className)) {
              this.classFiles.remove(className);
            }
            job.notifyProgressAdvanced(pe, true);
          }
          job.notifyProgressFinished(pe);

          // Only checked when a filter ran: if every class was filtered out, the build fails
          // unless empty models are allowed.
          if (this.classFiles.size() == 0 && !options.isAllowEmpty()) {
            throw new EmptyBaseException(
                "The model is empty because all the classes found on the classpath have been excluded!");
          }
        }

        // parse class files and add nodes to the model
        ProgressEvent pe = new ProgressEvent(job, "Parsing class files",
            this.classFiles.size());
        job.notifyProgressStarted(pe);
        Iterator it = this.classFiles.entrySet().iterator();
        // An interrupt stops parsing but not the build: pruning, model creation and the callback
        // still run on what was parsed.
        while (it.hasNext() && !job.checkInterrupted()) {
          Map.Entry entry = (Map.Entry) it.next();
          ClassName className = (ClassName) entry.getKey();
          ClassFile cfile = (ClassFile) entry.getValue();

          parseClassFile(cfile, className);

          job.notifyProgressAdvanced(pe, true);
        }
        job.notifyProgressFinished(pe);

        JobEvent je = new JobEvent(job, "Postprocessing");
        job.notifyJobStarted(je);
        // Pruning must finish before ModelFactory wraps the graph.
        builder.prune();
        job.notifyJobFinished(je);

        this.model = new ModelFactory(this.graph, options);
        if (options.getCallback() != null) {
          options.getCallback().process(classpathModel, sourceTree);
        }

        // Cleared after the model is built and the callback has run.
        ClassName.nameMap.clear();
      }
      finally {
        classpathModel.close();
      }
    }
    catch (Throwable thrown) {
      // Rethrows the original Throwable as is, checked or not; the leading throw marks this path
      // as ending, which keeps the final-field assignments valid.
      throw sneakyThrow(thrown);
    }
  }

  /**
   * @param className the class name as given by the class file's entry name
   * @param cfile the class file to parse
   */
  private void parseClassFile(ClassFile cfile, ClassName className) {
    try {
      try {

        ParsedClass pc = ParserFactory.getInstance().getParser().parse(cfile);
        // Counted before the name check, so parsedCount also includes files whose class name does
        // not match.
        parsedCount++;

        // create the node
        GraphNode cn = builder.findOrAddNode(new ClassVertex(className), true);
        // The vertex may already exist from an earlier reference to this class; its source and
        // flags are overwritten with this file's.
        ClassVertex cv = (ClassVertex) cn.element;
        cv.setSource(cfile.getSource());
        cv.flags = (pc.getAccessFlags());

        // get super, interfaces + exceptions
        if (pc.getClassName().equals(className)) {
          // get type parameters
          cv.setTypeParameters(pc.getTypeParameters());
          addClassMembers(cn, pc);

          // add methods + fields
          for (int i = 0; i < pc.getMethodCount(); i++) {
            ParsedMethod m = pc.getMethod(i);
            // The class's flag 1, tested with hasFlag, is passed on as each member's released
            // argument.
            ParsedCodeAttribute ca = addMethodNode(className, m,
                cv.hasFlag(1));
            // Members whose names contain '$' still get vertices but add nothing to the class's
            // codeLength or memberCount; a method without a code attribute adds 0 length.
            if (pc.getMethod(i).getName().indexOf("$") == -1) { // not an inner class thing
              cv.codeLength += (ca != null) ? ca.getLength() : 0;
              cv.memberCount++;
            }
          }

          for (int i = 0; i < pc.getFieldCount(); i++) {
            ParsedField f = pc.getField(i);
            addFieldNode(className, f, cv.hasFlag(1));
            if (pc.getField(i).getName().indexOf("$") == -1) { // not an inner class thing
              cv.memberCount++;
            }
          }
        }
        // name in class not same as on file:
        else {
          // A file whose parsed class name differs from its entry name is marked with status 3 and
          // counted as failed.
          cv.setStatus((byte) 3);
          failedCount++;
          // Throws only on the second mismatch while at most three files are parsed: mismatches in
          // the first two files give parsedCount 2 and failedCount 2 and throw, while a second
          // mismatch at the fourth file is only counted, and later ones never throw since
          // failedCount has passed 2.
          if ((failedCount == 2) && (parsedCount <= 3)) {
            ClasspathProblem problem = new ClasspathProblem(cfile, className,
                pc.getClassName());
            throw new ClasspathEntryException(problem);
          }
        }
      }
      catch (ClasspathEntryException ex) {
        // Rethrown unchanged so a classpath mismatch aborts the build instead of being logged as a
        // parse warning.
        throw ex;
      }
      catch (Exception ex) {
        // Other parse failures are logged and the class still gets a vertex with its source and
        // status 2, so parsing continues with the next file.
        HeadwayLogger.warning(
            "Encountered a problem parsing " + cfile + " (" + ex.getMessage() +
                ")");
        ClassVertex cv = (ClassVertex) builder
            .findOrAddNode(new ClassVertex(className), true).element;
        cv.setSource(cfile.getSource());
        cv.setStatus((byte) 2);
      }
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private void addClassMembers(GraphNode parent, ParsedClass pc) {
    // add super-class and/or interfaces
    int superAddFlags;
    if (pc.isInterface()) { // class is an interface
      // all super-types are interfaces
      superAddFlags = 1 << 0;
    }
    else { // if not interface then the super class gets flag 1, interfaces flag 2
      superAddFlags = 1 << 1;
      ClassName superClassName = pc.getSuperClass();
      // Null when the class file names no superclass, as for java.lang.Object.
      if (superClassName != null) {
        addTypeNode(parent, superClassName, 1 << 0);
      }
    }

    ClassName[] interfaceNames = pc.getInterfaces();
    for (int j = 0; j < interfaceNames.length; j++) {
      addTypeNode(parent, interfaceNames[j], superAddFlags);
    }

    // add the exceptions thrown
    addThrownTypes(parent, pc.getThrows());
  }

  private void addFieldNode(ClassName className, ParsedField field,
      boolean released) {
    FieldVertex fv = new FieldVertex(className, field.getName(), field.getType());
    GraphNode cn = builder.findOrAddNode(fv, true);

    // cn.element may be an existing vertex rather than fv, so that one is updated. In lenient mode
    // signature and flags are left untouched.
    if (!builder.isLenient()) {
      fv = (FieldVertex) cn.element;
      fv.setSignature(field.getSignature());
      fv.flags = field.getAccessFlags();
      if (released) {
        fv.flags |= 1;
      }
    }

    // add the field type
    addTypeEdge(cn, field.getType(), 1 << 9);

    // add the thrown types
    addThrownTypes(cn, field.getThrows());
  }

  /**
   * Mirrors addFieldNode for the method's own vertex, then adds edges to its return, argument and
   * declared exception types, to each member its code references, and to its thrown types; returns
   * the code attribute, or null, so parseClassFile can sum code lengths.
   */
  private ParsedCodeAttribute addMethodNode(ClassName className,
      ParsedMethod method, boolean released) {
    MethodVertex mv = new MethodVertex(className, method.getName(), method.getDescriptor());
    GraphNode cn = builder.findOrAddNode(mv, true);

    if (!builder.isLenient()) {
      mv = (MethodVertex) cn.element;
      mv.setSignature(method.getSignature());
      mv.flags = method.getAccessFlags();
      if (released) {
        mv.flags |= 1;
      }
    }

    // add the return type
    addTypeEdge(cn, method.getReturnType(), 1 << 4);

    // add the argument types
    TypeReference[] argTypes = method.getArgumentTypes();
    for (int j = 0; j < argTypes.length; j++) {
      addTypeEdge(cn, argTypes[j], 1 << 5);
    }

    // add the explicit exceptions
    ClassName[] exceptions = method.getExceptions();
    for (int j = 0; j < exceptions.length; j++) {
      addTypeNode(cn, exceptions[j], 1 << 6);
    }

    // add dependent members
    ParsedCodeAttribute ca = method.getCodeAttribute(); // may be null
    // Complexity, code length and member references are recorded only when the method has a code
    // attribute.
    if (ca != null) {
      mv.complexity = ca.getComplexity(false);
      mv.extendedComplexity = ca.getComplexity(true);
      mv.codeLength = ca.getLength();

      ParsedMember[] members = ca.getReferences().getMembers();
      for (int j = 0; j < members.length; j++) {
        addMemberNode(cn, members[j]);
      }

    }

    // add the implicit exceptions
    addThrownTypes(cn, method.getThrows());

    return ca;
  }

  private void addMemberNode(GraphNode parent, ParsedMember member) {
    // References to members of ignored owners add neither a vertex nor an edge.
    if (builder.isIgnored(member.getOwner())) {
      return;
    }

    ClassNode mv;
    int addFlags;
    // Field references and special method references get 1 << 7, other method references 1 << 8,
    // and any other member becomes a class vertex with 1 << 7.
    if (member instanceof ParsedFieldRef) {
      ParsedFieldRef fm = (ParsedFieldRef) member;
      mv = new FieldVertex(fm.getOwner(), fm.getName(), fm.getType());
      addFlags = 1 << 7;
    }
    else if (member instanceof ParsedMethodRef) {
      ParsedMethodRef mm = (ParsedMethodRef) member;
      MethodDescriptor desc = mm.getDescriptor();
      mv = new MethodVertex(mm.getOwner(), mm.getName(), desc);
      if (mm.isSpecial()) {
        addFlags = 1 << 7;
      }
      else {
        addFlags = 1 << 8;
      }
    }
    else {
      mv = new ClassVertex(member.getOwner());
      addFlags = 1 << 7;
    }

    // Referenced members are looked up with false, whereas the vertices a class defines in
    // parseClassFile, addFieldNode and addMethodNode pass true.
    GraphNode cn = builder.findOrAddNode(mv, false);
    builder.addEdge(parent, cn, addFlags);
  }

  private void addThrownTypes(GraphNode parent, ParsedThrows thrown) {
    // Each class name from getClassNames(false) becomes a 1 << 7 edge from parent.
    ClassName[] classes = thrown.getClassNames(false);
    for (int i = 0; i < classes.length; i++) {
      addTypeNode(parent, classes[i], 1 << 7);
    }
  }

  private void addTypeEdge(GraphNode parent, TypeReference type, int addFlags) {
    // Primitive types add no edge; a method returning int gets no return-type edge.
    if (!type.isPrimitive()) { // not a primitive type
      addTypeNode(parent, type.getClassName(), addFlags);
    }
  }

  private void addTypeNode(GraphNode parent, ClassName className, int addFlags) {
    // fetch or create child node
    ClassVertex cv = new ClassVertex(className);
    GraphNode cn = builder.findOrAddNode(cv, false);
    builder.addEdge(parent, cn, addFlags);
  }

  // rethrows any throwable without declaring checked exceptions
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
