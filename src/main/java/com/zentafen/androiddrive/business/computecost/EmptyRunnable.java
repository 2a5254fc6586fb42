/*
 * A Runnable whose run does nothing; it only holds the listener that posted it.
 */
package com.zentafen.androiddrive.business.computecost;

class EmptyRunnable implements Runnable {

	final ComputeCostClickListener listener;

	EmptyRunnable(ComputeCostClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
	}
}
