/*
 * Routes application log messages through the shared "com.miretra" java.util.logging logger via
 * static methods, turning null messages into fixed placeholder text so callers can log anything
 * without checks. The one-argument methods log at INFO, WARNING or SEVERE, and the two-argument
 * forms attach a Throwable to the record. summary writes a startup report covering build, brand
 * and language, plus JVM, OS and look-and-feel properties. addFileHandler moves the logger onto a
 * size-limited log file, replays whatever a BufferHandler collected before that, and then removes
 * the buffer.
 */
package com.miretra.logging;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.UIManager;

/**
 * Static facade over the single "com.miretra" java.util.logging logger, so handlers and levels set
 * on that logger apply to every caller.
 */
public class HeadwayLogger {

	public static final boolean DEBUG = false;

	/**
	 * Logger.getLogger returns the same named instance to every caller, so handlers added here
	 * apply to all messages sent through this class.
	 */
	public static final Logger logger = Logger
			.getLogger("com.miretra");

	public static void debug(Object obj) {
	}
	
	public static void info(Object obj) {
		// A null message is logged as fixed text rather than throwing, the same rule warning and
		// severe follow.
		if(obj != null)
		logger.info(obj.toString());
		else logger.info("Logged object is null");
	}
	
	public static void warning(Object obj) {
	  if(obj != null)
		logger.warning(obj.toString());
	  else logger.warning("Logged object is null");
	}

	public static void severe(Object obj) {
	  if(obj != null)
		logger.severe(obj.toString());
	  else logger.severe("Logged object is null");
	}
	  
	public static void info(Object obj, Throwable t) {
	  logger.log(Level.INFO, obj != null ? obj.toString() : "No Message", t);
	}
	
	public static void warning(Object obj, Throwable t) {
	  logger.log(Level.WARNING, obj != null ? obj.toString() : "No Message", t);
	}
	
	public static void severe(Object obj, Throwable t) {
	  logger.log(Level.SEVERE, obj != null ? obj.toString() : "No Message", t);
	}
	
	public static void summary(String mainClass, String buildType,
			String brandName, String language) {

		logger.log(Level.INFO, "Application main class: " + mainClass);
		logger.log(Level.INFO, "Application build: " + buildType);
		logger.log(Level.INFO, "Application brand: " + brandName);
		logger.log(Level.INFO, "Application language: " + language);

		logger.log(Level.INFO, "Application system: " + System.getProperty("user.home")
				+ ", " + System.getProperty("user.dir") + ", "
				+ System.getProperty("user.name"));
		logger.log(Level.INFO, "Java system: " + System.getProperty("java.vendor") + ", " + System.getProperty("java.version")
				+ ", " + System.getProperty("java.home"));
		logger.log(Level.INFO, "Operating system: " + System.getProperty("os.name") + ", "
				+ System.getProperty("os.arch") + ", " + System.getProperty("os.version"));

		if (UIManager.getLookAndFeel() != null) {
			logger.log(Level.INFO, "Look and Feel: " + UIManager.getLookAndFeel().toString());
		} else {
			logger.log(Level.INFO, "Look and Feel: Unknown");
		}
	  }

	public static void logStackTrace(Throwable t) {
	  
	  // A null throwable still produces a SEVERE record, carrying the placeholder text.
	  String message = "No Message";
	  if(t != null) {
      StringWriter sw = new StringWriter();
      // The whole stack trace, causes included, is rendered into one string so it lands in a
      // single log record.
      t.printStackTrace(new PrintWriter(sw));
      message = sw.toString();
	    
    }

    logger.log(Level.SEVERE, message);
  }

  public static void info(char character) {
    // Writes straight to standard output with no newline, bypassing the logger and its handlers.
    System.out.print(character);
	}

	public static void info() {
	}
	
	public static void warning() {
	}

	public static void severe() {
	}

	public static void addFileHandler(String dir,String name) {
	  
	    Handler[] handlers = logger.getHandlers();
	    // Only one FileHandler is ever installed: if the logger already has one, the call returns
	    // without doing anything.
	    for(int i=0; i<handlers.length; i++) {
	      if(handlers[i] instanceof FileHandler) {
	      	// this method should not be called more than once!
		      return ;
	
	      }
      }
	    
	  try {
      FileHandler fileHandler;
      // Keeps a single file of about 5,000,000 bytes (count 1), and append=true continues an
      // existing file instead of truncating it on open.
      fileHandler = new FileHandler(dir+File.separator+name, 5*1000 * 1000, 1, true);
      
	      fileHandler.setFormatter(new LogFormatter());
	      
      logger.addHandler(fileHandler);
      
      BufferHandler bufferHandler = null;
      FileHandler fileHandler2 = null;
      Handler[] handlers2 = logger.getHandlers();
      // Scans the handlers again to find the ones to hand over; since the guard above returned if
      // a FileHandler was present, the FileHandler found here is the one just added.
      for(int i=0; i<handlers2.length; i++) {
        if(handlers2[i] instanceof BufferHandler)
          bufferHandler = (BufferHandler)handlers2[i];
          else
            if(handlers2[i] instanceof FileHandler)
            	fileHandler2 = (FileHandler)handlers2[i];
      }
      
      if(bufferHandler != null && fileHandler2 != null) {
      	// Records buffered before a log file existed are replayed into the file in stored order;
      	// the buffer handler is then removed so later messages go only to the file.
      	LogRecord[] records = bufferHandler.getRecords();        
        for(int i=0; i<records.length; i++) {
          fileHandler2.publish(records[i]);
        }
      }
      
      if(fileHandler2 != null)
      	fileHandler2.flush();
      
      if(bufferHandler != null)
      	logger.removeHandler(bufferHandler);
      
    } catch (Throwable t) {
	  	// Any failure, including the checked IOException from FileHandler, propagates unchanged
	  	// and unwrapped.
	  	throw sneakyThrow(t);
    }
	}

	/**
	 * Rethrows any throwable without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
	  // The cast is unchecked at runtime, so the original throwable is thrown as it is; the
	  // RuntimeException return type only lets callers write throw sneakyThrow(t).
	  throw (T) t;
	}
}
