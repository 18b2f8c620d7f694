package com.miretra.lang.java.spring;

import java.io.File;
import java.util.Map;

/**
 * Interface for loading bean definition files from classpath and loading
 * into memory for easy access
 * 
 *
 */
public interface BeanLoader {

    /**
     * Keyed by bean name. In XmlBeanLoader every load adds to the same map, so a later file
     * overwrites beans with the same name.
     */
    public abstract Map<String, BeanInfo> getBeans();

    /**
     * Loads a bean definition file so that the content is loaded into memory for fast access
     * @param file
     */
    public abstract void loadFromFile(File file);

    /**
     * 
     * Load the bean definition file to be loaded from classpath. The first argument is bean definition file name
     * and second argument represents the directory from which the classpath should be populated
     * 
     */
    public abstract void loadFromClasspath(String name, File classpathDir);

}
