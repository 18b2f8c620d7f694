package com.miretra.util.thread;

import com.miretra.logging.HeadwayLogger;

/**
 * Default listener used for threads. This listener uses <code>HeadwayLogger</code>
 * to capture error output.
 */
public class LoggingListener implements ThreadListener {
	
	public void onCancelled(CancellableThread task) {
	}

	public void onFinished(CancellableThread task) {
	}

	public void onMessage(CancellableThread task, String message) {
	}

	public void onStarted(CancellableThread task) {
	}

	/**
	 * This is the only event with an effect. Started, message, finished and cancelled are ignored.
	 */
	public void onError(CancellableThread task, Throwable e) {
		HeadwayLogger.logStackTrace(e);
	}
}
