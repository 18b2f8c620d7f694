/*
 * Class vertex created by JarAwareGraphFactory, which reads that factory's classpath, location
 * cache and source cache directly. toString prefixes the class name with its classpath location
 * and caches the result by plain name in the factory's map, which the factory may clear.
 * getLocation resolves the class file through the source cache. Without a classpath the plain name
 * is returned; without a source cache the result is null.
 */
package com.miretra.lang.java.crossref;

import com.miretra.foundation.graph.vol.VertexFactory;
import com.miretra.lang.java.ClassName;
import com.miretra.lang.java.graph.ClassVertex;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.io.ResourcePath;
import com.miretra.util.properties.PropertyMap;

import java.io.IOException;

/**
 * Vertex which caches the location of the variably placed class in the model.
 */
class LocatedVertex extends ClassVertex implements Locatable {

    final JarAwareGraphFactory owner;

    LocatedVertex(JarAwareGraphFactory owner, ClassName className) {
        super(owner, className);
        this.owner = owner;
    }

    LocatedVertex(JarAwareGraphFactory owner, VertexFactory factory, PropertyMap properties) {
        super(owner, properties);
        this.owner = owner;
    }

    /*** Get the name from the plugin to include location prefix */
    @Override
    public String toString() {
        String name = super.toString();
        if (owner.classpath == null) 
            return name;
        
        String prefixed = (String)owner.locationCache.get(name);
        if (prefixed == null) {
            prefixed = owner.classpath.locate(name, this).toString();
            owner.locationCache.put(name, prefixed);
        }

        return prefixed;
    }

    /**
     * Resolved through the factory's source cache.
     * @see Locatable#getLocation()
     */
    @Override
    public ResourcePath getLocation() {

        if (owner.sourceCache == null ) {
          HeadwayLogger.warning("Cannot determine location for " + className + " because the classpath is not set!");
          return null;
        }
      
        // The normalized dotted name becomes a resource path, so com.a.B is looked up as
        // com/a/B.class.
        String toReturn = ClassName.NORMALIZER.normalize(className.toString()).replace('.', '/');
        toReturn += ".class";

        try {
          return owner.sourceCache.findResource(toReturn);
        } catch (IOException ioe) {
          HeadwayLogger.warning("IOException while trying to retrieve location for " + className + "!");
          return null;
        }

    }
}
