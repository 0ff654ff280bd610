/*
 * Runs on its own thread to wait 800 ms and then dispatch a deadman's-handle timeout event, unless
 * interrupted first.
 */
package com.velrario.android.control.osc.subscription;

import com.velrario.android.control.connection.ConnectionEvent;
import com.velrario.android.control.wifi.WifiStateManager;

class TimeoutWatcher implements Runnable {
	final SubscriptionThread subscriptionThread;

	TimeoutWatcher(SubscriptionThread subscriptionThread) {
		this.subscriptionThread = subscriptionThread;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(800);
		} catch (final InterruptedException ie) {
			// Re-interrupts the thread held in timeoutThread, normally this one, so the check
			// below sees the flag that sleep cleared.
			subscriptionThread.timeoutThread.interrupt();
		}
		if (!Thread.interrupted()) {
			WifiStateManager.dispatchEvent(ConnectionEvent.TIMEOUT_ON_DEADMANS_HANDLE);
		}
	}
}
