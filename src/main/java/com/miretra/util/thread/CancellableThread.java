/*
 * Runs a subclass's execute once on its own thread and reports start, messages and one outcome
 * (error, cancellation or finish) to a listener, or to a ForwardingListener set as dispatcher
 * instead. Cancelling only sets a flag, which execute must poll through isCancelled.
 */
package com.miretra.util.thread;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * Cancellable thread.
 */
public abstract class CancellableThread extends Thread {

	private static final ThreadListener defaultListener = new LoggingListener();

	final ThreadListener listener;

	ForwardingListener dispatcher = null;

	private Throwable error;

	private volatile boolean cancelled = false;

	private boolean started = false;

	private volatile boolean finished = false;

	private Map attributes = null;

	public CancellableThread() {
		this(defaultListener);
	}

	public CancellableThread(ThreadListener progressListener) {
		this.listener = progressListener;
		setPriority(Thread.NORM_PRIORITY);
	}

	public final void run() {
		ThreadListener active = activeListener();
		
		// Guards repeat calls of run on the same object, since Thread.start itself refuses a
		// second start.
		if (started)
			throw new IllegalStateException("Cancellable threads can only run once!");
		started = true;
		active.onStarted(this);

		try {
			execute();
		} catch (Throwable e) {
			error = e;
		}

		finished = true;

		// Error wins over cancellation: a task cancelled and then throwing reports only onError.
		if (error != null) {
			active.onError(this, error);
		} else if (cancelled) {
			active.onCancelled(this);
		} else {
			active.onFinished(this);
		}
	}

	protected abstract void execute() throws InterruptedException, InvocationTargetException;

	protected final void report(String message) {
		// Messages sent after cancel are dropped.
		if (!cancelled) {
			activeListener().onMessage(this, message);	
		}		
	}
	
	private ThreadListener activeListener() {
		return dispatcher != null ? dispatcher : listener;
	}

	public final void cancel() {
		cancelled = true;
	}

	public final boolean isCancelled() {
		return cancelled;
	}

	public final boolean isFinished() {
		return finished;
	}
}
