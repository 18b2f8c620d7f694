/*
 * Starts a separate Java process on its own thread, using this JVM's java executable and class
 * path plus an optional extra path. run builds the command line from the fields in this order: VM
 * options, server-mode flags, class path, security manager and policy, library properties, main
 * class, then mode and extra argument. Afterward, process and inputStream hold the child and its
 * merged output, or process is null if the start failed.
 */
package com.miretra.assemblies.server.launcher;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * Launches a new JVM. This shares the same class path as this JVM
 *
 */
public class ProcessLauncher extends Thread
{
	/** java program to launch */
	final Class<?> mainClass;
	
	/** the extra vm options */
	final String jvmOptions;
	
	/** extra class path to put */
	final String extraClassPath;
	
	/** root directory for seaview server */
	final String rootDir;
	
	/** indicates whether to use server mode JVM */
	final String useServerMode;

    /** mode */	
    final String mode;
    
    /** first *extra* argument */
    final String extraArgument;
    
	public final PrintStream stream;
	public final PrintStream errStream;
	/**
	 * Written by run on the launcher thread, so other threads should wait for run to finish, for
	 * example with join, before reading it.
	 */
	public Process process;
	public InputStream inputStream;
	private String policyFile = null;

	public ProcessLauncher(Class<? extends Object> mainClass, String vmOptions, String extraClassPath, String rootDir, PrintStream stream, PrintStream errStream)
	{
		// Passes useServerMode "true" with no mode and no extra argument, so this form always adds
		// the server-mode flags.
		this(mainClass, vmOptions, extraClassPath, rootDir, "true", null, null, stream, errStream);
	}

	public ProcessLauncher(Class<? extends Object> mainClass, String vmOptions, String extraClassPath, String rootDir, String useServerMode, String mode, String extraArgument, PrintStream stream, PrintStream errStream)
	{
		this.mainClass = mainClass;
		this.jvmOptions = vmOptions;
		this.extraClassPath = extraClassPath;
		this.stream = stream;
		this.errStream = errStream;
		this.rootDir = rootDir;
		
		this.useServerMode = useServerMode;
        this.mode = mode;
        this.extraArgument = extraArgument;
	}

   /**
    * Same as the nine-argument form, but with an explicit policy file that run uses instead of the
    * one under rootDir.
    */
   public ProcessLauncher(Class<? extends Object> mainClass, String vmOptions, String extraClassPath, String rootDir, String useServerMode, String mode, String extraArgument, PrintStream stream, PrintStream errStream, String policyFileIn) {
        this.mainClass = mainClass;
        this.jvmOptions = vmOptions;
        this.extraClassPath = extraClassPath;
        this.stream = stream;
        this.errStream = errStream;
        this.rootDir = rootDir;

        this.useServerMode = useServerMode;
        this.mode = mode;
        this.extraArgument = extraArgument;
        this.policyFile = policyFileIn;
    }

	public void run()
	{
        System.out.println(mainClass.getCanonicalName());

		String classPath = System.getProperty("java.class.path");
		String fs = System.getProperty("file.separator");

		// For example, class path "a.jar" with extraClassPath "x.jar" gives "a.jar:x.jar" on Unix,
		// joined by the platform path separator.
		String fullPath = extraClassPath == null ? classPath : classPath + File.pathSeparatorChar + extraClassPath;

		System.out.println("PROCESS LAUNCH root: " + rootDir);
		
		//Policy File
		if (policyFile == null) {
			// The default path is kept in the field, so a later run reuses it instead of
			// recomputing it.
			policyFile = rootDir + File.separator + "permissions.policy";
		}
			
		String command = System.getProperty("java.home") + fs + "bin" + fs + "java";

		try
		{
		  
		  List<String> commandArray = new ArrayList<String>();
		  
		  commandArray.add(command);
		  if (jvmOptions != null) {
		    // ProcessBuilder passes each list entry as one argument, so jvmOptions has to hold
		    // exactly one option.
		    commandArray.add(jvmOptions);
		  }
		  
		  if("true".equals(useServerMode)){
		    commandArray.add("-server");
		    commandArray.add("-Djava.awt.headless=true");
		  }
		  //Security permissions
		  
		  commandArray.add("-cp");
		  commandArray.add(fullPath);
		  commandArray.add("-Djava.security.manager");
		  commandArray.add("-Djava.security.policy=" + policyFile);
		  commandArray.add("-Djava.library.path=" + rootDir);
		  commandArray.add("-Ds101-lib-path=" + rootDir + File.separator + "lib");
		  // Arguments after the main class go to the child program rather than to the JVM, which
		  // is why mode and extraArgument are added after it.
		  commandArray.add(mainClass.getCanonicalName());
		  if (mode != null) {
	            commandArray.add("-mode=" + mode);
	          }
		   
		  if (extraArgument != null) {
		    commandArray.add(extraArgument);
		  }
		           
			final ProcessBuilder pb = new ProcessBuilder(commandArray);
			
			//Merge the child's error stream into its output stream.
			pb.redirectErrorStream(true);
 
			process = pb.start();
			inputStream = process.getInputStream();
		}
		catch (Exception e)
		{			
			// A failed start is only printed to standard output; callers can detect it only by
			// process being null.
			process = null;
			System.out.println("Error running ProcessLauncher" +  e);
		}
		
		System.out.println("ProcessLauncher returning");
	}
}
