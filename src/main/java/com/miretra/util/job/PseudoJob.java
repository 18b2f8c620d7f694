package com.miretra.util.job;

/**
 * A job that is not meant to be executed. This is used when we
 * do not actually (or can not) run anything, but want to pass
 * a job to be used with Observers, etc.
 */
public class PseudoJob extends Job {
	public PseudoJob(String name, boolean interruptible, boolean trackable) {
		super(name, interruptible, trackable);
	}

	/**
	 * Any run throws; this job only carries a name and observers for notifications.
	 */
	protected Object doExecute() {
		throw new UnsupportedOperationException("The PseudoJob class is " +
			"only intended for use where execute is not being invoked " +
			"directly!?");
	}
}
