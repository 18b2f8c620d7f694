/*
 * Parses a pom file into a Maven Model and records the file on it. When the pom has a build
 * section but leaves out the build, output or test output directory, these are filled from the
 * target, classes and test-classes folders that exist beside the pom.
 */
package com.miretra.lang.java.maven;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import lombok.SneakyThrows;

import org.apache.maven.model.Model;
import org.apache.maven.model.io.xpp3.MavenXpp3Reader;
import org.codehaus.plexus.util.xml.pull.XmlPullParserException;

public class PomReader {
	/**
	 * Reads the given pom file and fills in the build directories it leaves out.
	 *
	 * @param pomFile the pom file to read
	 * @return the model of the pom
	 */
	@SneakyThrows
	public static Model readPom(File pomFile) {
		Model pomModel = null;
        FileReader reader = null;
        MavenXpp3Reader mavenReader = new MavenXpp3Reader();

        try {
            // Checked parse and IO failures become RuntimeExceptions whose message carries the pom
            // path.
            reader = new FileReader( pomFile );
            pomModel = mavenReader.read( reader );
            pomModel.setPomFile( pomFile );
            // Defaults are filled only when the pom has a build section; without one, the model
            // comes back as parsed.
            if (pomModel.getBuild() != null) {
                if (pomModel.getBuild().getDirectory() == null) {
                    File targetDirectory = BuildDirectories.getTargetDirectory(pomFile);
                    // getTargetDirectory returns null when no target folder exists, so this throws
                    // NullPointerException. The catch below then returns the model with the build
                    // directory still null.
                    pomModel.getBuild().setDirectory(targetDirectory.getAbsolutePath());
                }
                if (pomModel.getBuild().getOutputDirectory() == null) {
	                // Resolved under the build directory that was set just above or given by the
	                // pom, so the order of these blocks matters.
	                File classesDirectory = BuildDirectories.getClassesDirectory(new File(pomModel.getBuild().getDirectory()));
	                pomModel.getBuild().setOutputDirectory(classesDirectory.getAbsolutePath());
                }
                if (pomModel.getBuild().getTestOutputDirectory() == null) {
                	// A missing test-classes folder ends here the same way: the
                	// NullPointerException returns the model with the test output directory still
                	// unset.
                	File testClassesDirectory = BuildDirectories.getTestClassesDirectory(new File(pomModel.getBuild().getDirectory()));
	                pomModel.getBuild().setTestOutputDirectory(testClassesDirectory.getAbsolutePath());
                }
            }
        }
        catch ( FileNotFoundException e ) {
        	throw new RuntimeException("Pom file not found: " + pomFile);
        }
        catch ( IOException e ) {
        	throw new RuntimeException("Pom file is not accessible: " + pomFile);
        }
        catch ( XmlPullParserException e ) {
        	throw new RuntimeException("Unable to parse pom.xml file: " + pomFile);
        } catch (NullPointerException e) {
        	// e.g. build directories that don't exist
        	return pomModel;
        }
        finally {
            if ( reader != null ) {
                // @SneakyThrows lets an IOException from close escape without a throws clause.
                reader.close();
            }
        }
		return pomModel;
	}
	
}
