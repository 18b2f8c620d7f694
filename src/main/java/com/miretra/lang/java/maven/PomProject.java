package com.miretra.lang.java.maven;

import java.io.File;
import java.util.List;

/**
 * Represents a Maven module as well as a Maven project.
 */
public interface PomProject {
    
    /**
     * Maven standard source folder.
     */
	public static final String SOURCE_DIR = "src" + File.separator + "main" + File.separator + "java";
	
	/**
     * Maven standard build output folder.
	 */
	public static final String CLASSES_DIR = "target" + File.separator + "classes";

	/**
	 * Relative to the module directory, built with the platform separator, for example
	 * target/test-classes on Unix-like systems.
	 */
	public static final String TEST_CLASSES_DIR = "target" + File.separator + "test-classes";
	
	/**
	 * Child modules of this project; an empty list means it has none.
	 */
	public List<? extends PomProject> getModules();
	
	public String getArtifactId();
	
	public File getJarFile();
	
	public String getPackaging();
	
	public String getName();
	
	public String getVersion();

    public List<PomProjectProvider> getSubProjects();

	public PackagingType getPackagingType();

	/**
	 * @return the class directory
	 */
	public String getClassDirectory();
	
	public String getTestClassDirectory();

}
