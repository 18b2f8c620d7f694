/*
 * Starts a CancellableThread with itself as dispatcher, then passes each event on to the task's
 * own listener only when releaseIfCurrent returns true; the base version always does, and
 * subclasses override it to filter.
 */
package com.miretra.util.thread;

/**
 * Starts threads and forwards their events to each thread's own listener,
 * as long as <code>releaseIfCurrent</code> allows it.
 */
public class ForwardingListener implements ThreadListener {

	public void startThread(CancellableThread task) {
		// Must be set before start, so that run already sees the dispatcher for onStarted.
		task.dispatcher = this;
		task.start();
	}

	protected boolean releaseIfCurrent(CancellableThread task, boolean complete) {
		return true;
	}

	public void onStarted(CancellableThread task) {
		if (releaseIfCurrent(task, false))
			task.listener.onStarted(task);
	}

	public void onMessage(CancellableThread task, String message) {
		if (releaseIfCurrent(task, false))
			task.listener.onMessage(task, message);
	}

	public void onFinished(CancellableThread task) {
		if (releaseIfCurrent(task, true))
			task.listener.onFinished(task);
	}

	public void onCancelled(CancellableThread task) {
		if (releaseIfCurrent(task, true))
			task.listener.onCancelled(task);
	}

	public void onError(CancellableThread task, Throwable e) {
		if (releaseIfCurrent(task, true))
			task.listener.onError(task, e);
	}
}
