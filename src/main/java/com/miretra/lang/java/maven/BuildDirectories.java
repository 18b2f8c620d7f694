package com.miretra.lang.java.maven;

import java.io.File;

import org.apache.maven.model.Build;
import org.apache.maven.model.Model;

public class BuildDirectories {
	
	/**
	 * Get the target directory beside the given pom file, or null if it does not exist.
	 */
	public static File getTargetDirectory(File pomFile) {
		File targetDirectory = null;
		// If the pom file has no parent, as with a bare file name, this resolves against the
		// working directory.
		File directory = new File(pomFile.getParentFile(), "target");
        // Only existence is checked, so a plain file named target is returned as well.
        if ( directory.exists() ) {
        	targetDirectory = directory;
        }
        return targetDirectory;
	}
	
	 /**
     * Get the directory where the application's classes get written, or null if it does not exist.
     */
	public static File getClassesDirectory(File targetDirectory) {
        File classesDirectory = null;
        // A null target directory makes this a relative "classes" path.
        File directory = new File(targetDirectory, "classes");
        if (directory.exists()) {
        	classesDirectory = directory;
        }
        return classesDirectory;
	}
	
	/**
	 * Get the directory where unit test classes get written, or null if it does not exist.
	 */
	public static File getTestClassesDirectory(File targetDirectory) {
		File testClassesDirectory = null;
        File directory = new File(targetDirectory, "test-classes");
        if (directory.exists()) {
            testClassesDirectory = directory;
        }
        return testClassesDirectory;
	}
	
	/**
	 * Only a pom with a build section is changed. The model must have its pom file set, or
	 * getPomFile().getParent() throws.
	 */
	public static void setDefaultBuildDirectory(Model pomModel) {
        Build buildOptions = pomModel.getBuild();
        if (buildOptions != null) {
            if (  buildOptions.getDirectory() == null ) {
            	buildOptions.setDirectory( pomModel.getPomFile().getParent() + File.separator + "target" );
            }
        }
    }
	
}
