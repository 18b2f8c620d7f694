/*
 * Allows one current task: starting another cancels the previous one, whose later events are then
 * dropped, and completion of the current task clears it.
 */
package com.miretra.util.thread;

public class SingleRunner extends ForwardingListener {

	private CancellableThread current;

	public synchronized void cancelCurrent() {
		if (current != null) {
			CancellableThread c = current;
			current = null;
			c.cancel();
		}
	}

	public synchronized void startThread(CancellableThread task) {
		cancelCurrent();
		current = task;
		super.startThread(task);
	}

	public synchronized boolean isBusy() {
		return current != null;
	}

	protected synchronized boolean releaseIfCurrent(CancellableThread task,
			boolean complete) {
		// complete is true for finish, cancel and error events.
		boolean ok = current == task;
		if (ok && complete)
			current = null;
		return ok;
	}

}
