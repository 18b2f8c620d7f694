/*
 * Receives the lifecycle events of a CancellableThread; after onStarted, run sends exactly one of
 * onFinished, onCancelled or onError.
 */
package com.miretra.util.thread;

public interface ThreadListener {

	public void onStarted(CancellableThread task);

	public void onMessage(CancellableThread task, String message);

	public void onFinished(CancellableThread task);

	public void onCancelled(CancellableThread task);

	public void onError(CancellableThread task, Throwable e);

}
