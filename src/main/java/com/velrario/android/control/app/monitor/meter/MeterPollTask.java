/*
 * Thread body that flags its owning poller as running while the poll loop executes.
 */
package com.velrario.android.control.app.monitor.meter;

class MeterPollTask implements Runnable {
	
	final MeterPoller owner;
	
	MeterPollTask(MeterPoller owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.running = true;
		owner.pollLoop();
		owner.running = false;
	}
}
