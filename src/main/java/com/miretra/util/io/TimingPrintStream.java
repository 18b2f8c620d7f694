/*
 * Prints task descriptions followed by the elapsed milliseconds, keeping start times on a stack so
 * nested tasks end in reverse order.
 */
package com.miretra.util.io;

import java.io.OutputStream;
import java.io.PrintStream;
import java.text.NumberFormat;
import java.util.Stack;

public class TimingPrintStream extends PrintStream {

	private final Stack timestamps = new Stack();

	public TimingPrintStream(OutputStream out) {
		super(out);
	}

	public void startTask(String description) {
		this.print(description);
		this.print("...");
		timestamps.push(new Long(System.currentTimeMillis()));
	}

	public void endTask() {
		// An endTask with no matching startTask still ends the line, just without a timing.
		if (timestamps.size() > 0) {
			Long l = (Long) timestamps.pop();
			this.print(" (");
			this.print(NumberFormat.getInstance().format(System.currentTimeMillis() - l.longValue()));
			this.print(" ms)");
		}
		this.println();
	}
}
