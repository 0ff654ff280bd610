/*
 * Drains EventQueue.queue and hands each event to the matching ActionController handler, one at a
 * time in poll order, until endWorkerIfEmpty finds the queue empty. A handler that waits, up to
 * 3000 ms for a start, delays every later event.
 */
package com.velrario.android.control.dispatch;

final class EventQueueWorker implements Runnable {

	@Override
	public void run() {

		while (!EventQueue.endWorkerIfEmpty()) {
			// poll can return null if another drainer took the last event between the empty check
			// and poll.
			Event event = (Event) EventQueue.queue.poll();
			
			if (event != null ) {
				
				switch (event.type) {
				case START:
					EventQueue.controller.handleStart(event.target);
					break;
				case STOP:
					EventQueue.controller.handleStop(event.target);
					break;
				case STOP_WHILE_GUARANTEED_ACTIVE:
					EventQueue.controller.handleStopWhileGuaranteedActive(event.target);					
					break;
				case DEMO_MODE_STATE_CHANGED:
					EventQueue.controller.handleDemoModeChanged();
					break;
				case NETWORK_STATE_CHANGED:
					EventQueue.controller.handleNetworkStateChanged();
					break;
				case INTERIM_EVENT:
					EventQueue.controller.handleInterim(event.target, event.args);
					break;
				default:
					break;
				}
			}
		}
	}

}
