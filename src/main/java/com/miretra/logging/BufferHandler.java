package com.miretra.logging;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

/**
 * Keeps the records logged before the log file exists, so they can be replayed into it.
 */
public class BufferHandler extends Handler {

	private final List<LogRecord> records = new ArrayList<>();

	@Override
	public synchronized void publish(LogRecord record) {
		if (isLoggable(record))
			records.add(record);
	}

	public synchronized LogRecord[] getRecords() {
		return records.toArray(new LogRecord[0]);
	}

	@Override
	public void flush() {
	}

	@Override
	public void close() {
	}
}
