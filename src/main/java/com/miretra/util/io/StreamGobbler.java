package com.miretra.util.io;

import com.miretra.logging.HeadwayLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

/**
 * Reads a stream line by line and echoes each line to an optional print
 * stream.
 */
public class StreamGobbler extends Thread {

	/**
	 * @param is
	 */
	public StreamGobbler(InputStream is) {
		this(is, null);
	}

	/**
	 * @param is
	 * @param output
	 */
	public StreamGobbler(InputStream is, PrintStream output) {
		this.input = is;
		this.output = output;
		setPriority(Thread.NORM_PRIORITY);
	}

	private final InputStream input;

	private final PrintStream output;

	/**
	 * Null means lines are written without a prefix. Set it before start.
	 */
	private String prefix;

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	/**
	 * Reads to the end of the stream. A read error ends the loop and is logged at info level.
	 */
	public void run() {

		try {
			if (input == null)
				return;

			// Decodes with the platform default charset.
			InputStreamReader isr = new InputStreamReader(input);
			BufferedReader br = new BufferedReader(isr);
			String line = null;
			while (br != null && ((line = br.readLine()) != null)) {
				writeLine(prefix, line);
			}
		} catch (IOException e) {
            HeadwayLogger.info(e.getMessage());
		}
	}

	/**
	 * writes <code>line</code> to the output
	 * 
	 * @param prefix
	 * @param line
	 */
	protected void writeLine(String prefix, String line) {
		// Without an output, lines are still read and then discarded.
		if (output != null) {
			if (prefix != null)
				output.print(prefix);
			output.println(line);
		}
	}
}
