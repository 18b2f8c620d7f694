package com.miretra.lang.java.crossref;

import com.miretra.foundation.graph.vol.IRefreshMonitor;
import com.miretra.foundation.graph.vol.Vertex;
import com.miretra.foundation.graph.vol.VertexEdge;
import com.miretra.foundation.graph.vol.VertexGraph;
import com.miretra.lang.java.ClassName;
import com.miretra.lang.java.classpath.Classpath;
import com.miretra.lang.java.graph.ClassGraphFactory;
import com.miretra.lang.java.graph.ClassVertex;
import com.miretra.util.model.ModelFilter;
import com.miretra.util.model.ModelOptions;
import com.miretra.util.properties.PropertyMap;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory to build graphs which are classpath aware to the jar level of detail.
 */
public class JarAwareGraphFactory extends ClassGraphFactory {

  /** Vertices have a string cache to save this being performed multiple times even if unique vertices ... */
  public static boolean clearCache = true;
  
    /*** Details where the class is located relative to classpath ...*/
    ModelOptions classpath = null;

    /*** mapping to source has been provided */
    Classpath sourceCache = null;
    
    /*** Cache the location of the class as string in a map rather than a class */
    final Map locationCache = new HashMap();

    /*** Whether any classpath entry contains {jar} */
    private boolean hasJarEntries = false;

    public JarAwareGraphFactory(ModelFilter filter, boolean addUseMembers) {
      // The first argument to the superclass constructor is always null.
      super(null, filter, addUseMembers);
    }

    public void setClasspath(ModelOptions classpath) {
      this.classpath = classpath;
      // A new classpath invalidates every cached located name, and the jar flag is recomputed.
      locationCache.clear();
      hasJarEntries = false;

      //determine if model options object has any entries with jar
      if (classpath != null) 
        for (int i = 0; i < classpath.getEntryCount(); i++)
          if (classpath.getEntry(i).toString().indexOf("{jar}") != -1) {
            // One entry containing "{jar}" is enough, so the scan stops at the first match.
            hasJarEntries = true;
            return;
          }
    }

    /**
     * @return the sourceCache
     */
    public Classpath getSourceCache() {
        return sourceCache;
    }

    /**
     * @param sourceCache the sourceCache to set
     */
    public void setSourceCache(Classpath sourceCache) {
      // The cache is cleared only when jar entries exist and the source cache actually changes.
      if (hasJarEntries && !com.miretra.util.EqualsUtil.areEqual(this.sourceCache, sourceCache))
        locationCache.clear();
      this.sourceCache = sourceCache;
    }

  @Override
  public VertexGraph buildWithCache(IRefreshMonitor monitor) {
    // Without jar entries or a source cache, the build runs plainly and the source cache is
    // neither opened nor closed.
    if (!hasJarEntries || sourceCache == null)
      return super.buildWithCache(monitor);

    //clear cache
    if (JarAwareGraphFactory.clearCache)
      locationCache.clear();

    //initialise jar mapping cache
    try {
    // A failure to open or close the cache is ignored and the build still runs.
    sourceCache.open();
    } catch (Exception e) {}

    //run the factory
    VertexGraph toReturn;
    try {
    toReturn = super.buildWithCache(monitor);
    } finally {
    //remove jar mapping cache, also when the build throws
    try {
    sourceCache.close();
    } catch (Exception e) {}
    }

    return toReturn;
  }


    @Override
    public ClassVertex newVertex(ClassName className) { return new LocatedVertex(this, className); }

    @Override
    public Vertex newRootVertex(PropertyMap properties) { return new LocatedVertex(this, this, properties); }
    
    @Override
    public VertexEdge newEdge(Vertex vertex1, Vertex vertex2) { return new LayeringEdge(vertex1, vertex2); }
 
    @Override
    public VertexEdge newEdgeWithMap(Vertex vertex1, Vertex vertex2, PropertyMap properties) { return new LayeringEdge(vertex1, vertex2, properties); }

}
