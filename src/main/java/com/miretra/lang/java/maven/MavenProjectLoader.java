/*
 * Loads a Maven project tree from a root pom and turns its modules into a classpath and a list of
 * source paths. load clears the package-visible nodes and artifacts maps, reads the pom, and
 * builds the root MavenModule with this loader. It then walks whatever modules nodes holds,
 * collects jar files, class directories and test-class directories, and finally links every
 * module. The getters expose the results of the latest load.
 */
package com.miretra.lang.java.maven;

import com.miretra.lang.java.classpath.Classpath;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.path.PathList;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.maven.model.Model;

public class MavenProjectLoader {
	private Classpath classpath = null;
    private Model pomModel = null;
    private MavenModule rootNode = null;
    private PathList sourceFiles = null;

    final Map<String,MavenModule> nodes = new HashMap<String,MavenModule>();

    final Map<String,ArtifactRef> artifacts = new HashMap<String,ArtifactRef>();

    public MavenProjectLoader(){

    }

	public Classpath getClasspath() {
		return classpath;
	}

    /**
     * Reads the given pom with its modules, puts the jar files and class directories of all
     * modules on the classpath and then links the modules.
     */
    public void load(File pomFile){
    	// Both maps are cleared so a second load on the same loader keeps nothing from the
    	// previous pom.
    	nodes.clear();
        artifacts.clear();
        pomModel = PomReader.readPom( pomFile );
        sourceFiles = new PathList();
        HeadwayLogger.info("Pom parsing started - " + pomModel.getArtifactId() + " - [Physical location] " + pomFile.getAbsolutePath());
        // The root module receives this loader and a null last argument; after this call the loop
        // reads the modules held in nodes.
        rootNode = new MavenModule(this, pomModel, pomFile.getParentFile(), null);
        List<String> classdirs = new ArrayList<String>();
        for (Entry<String, MavenModule> node : nodes.entrySet()) {
        	// A jar takes precedence: when a module has a jar, its class directory is not added,
        	// and its source path is recorded only in this branch.
        	if ( node.getValue().getJarFile() != null) {
	        	classdirs.add(node.getValue().getJarFile().getAbsolutePath());
	        	HeadwayLogger.info(" (File added to classpath) " + node.getValue().getJarFile().getAbsolutePath());
	        	if (node.getValue().getSourcePath() != null) {
	        		sourceFiles.addPath(node.getValue().getSourcePath());
	            	HeadwayLogger.info(" source file added : " + node.getValue().getSourcePath());
	        	}
        	} else if (node.getValue().getClassDirectory() != null){
        		classdirs.add(node.getValue().getClassDirectory());
        		HeadwayLogger.info("Added class directory to classpath :: " + node.getValue().getName());
        	} else {
        		HeadwayLogger.info("(File not added to classpath because file is null) " + node.getValue().getName());
        	}

        	// Test-class directories are added whichever of the branches above ran.
        	if (node.getValue().getTestClassDirectory() != null){
        		classdirs.add(node.getValue().getTestClassDirectory());
        		HeadwayLogger.info("Added test-class directory to classpath :: " + node.getValue().getTestClassDirectory());
        	}

        }
        // With no entries, classpath is set to null, so getClasspath callers must handle null,
        // e.g. for a pom whose modules have neither jars nor class directories.
        if ( classdirs.size() > 0 ) {
            classpath = Classpath.create(classdirs, null);
        } else {
        	classpath = null;
        }

        // Runs after the root module is built, so linkDependencies is called once for each module
        // held in nodes.
        linkNodes();
    }

    private void linkNodes() {
        for (Entry<String, MavenModule> nodePair : nodes.entrySet()) {
        	MavenModule node = nodePair.getValue();
			node.linkDependencies(this);
        }
    }

    public List<PomProject> getProjects() {
    	// Copies the values, so changing the returned list leaves nodes untouched.
    	return new ArrayList<PomProject>(nodes.values());
    }

    public List<ArtifactRef> getArtifacts() {
    	return new ArrayList<ArtifactRef>(artifacts.values());
    }

	public PomProject getRootNode() {
		return rootNode;
	}

	public PathList getSourceFiles() {
		return sourceFiles;
	}
}
