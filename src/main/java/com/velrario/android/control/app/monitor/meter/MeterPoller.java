/*
 * Simulates meters on a background thread while demo mode lasts: each pass gathers the router keys
 * containing "/meter/", moves a 0–10000 level for each key and pushes it to that key's listening
 * controls. Levels jump up on update ticks that come more than 200 ms apart and decay otherwise.
 * start() replaces a running thread, and stop() interrupts it and waits up to 3 s.
 */
package com.velrario.android.control.app.monitor.meter;

import android.os.SystemClock;

import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.console.parameter.ParameterSpec;
import com.velrario.android.control.network.state.NetworkStatus;
import com.velrario.android.control.view.Control;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MeterPoller {
	private final ControlHub controller;

	private static Thread meterThread;
	
	boolean running = false;// for poller thread

	public MeterPoller() {
		controller = ControlHub.getInstance();
		// Since the thread field is static, this ends a meter thread left running by any other
		// poller.
		stop();
	}
	
	public void start() {

		if (running) stop();//Shutdown current

		meterThread = new Thread(new MeterPollTask(this));
		meterThread.start();
	}

	public void stop() {
		
		if (meterThread != null) {
			if (meterThread.isAlive()) {
				meterThread.interrupt();
			}

			// wait up to 3 s for the thread to end
			long startTime = SystemClock.uptimeMillis();
			// Rechecks in 500 ms steps until the thread dies or 3 s pass.
			while (meterThread != null && meterThread.isAlive() && SystemClock.uptimeMillis() - startTime < 3000L) {
					try {
						Thread.sleep(500L);
					} catch (InterruptedException e) {
						if (meterThread != null) {
							meterThread.interrupt();
						}
					}
			}
			meterThread = null;
		}
	}


	/**
	 * Execute poll
	 */
	final void pollLoop() {
		final ParameterSpec emptyParam = new ParameterSpec();
		Map<String, Integer> levels = new HashMap();
		Map<String, Integer> nextList = new HashMap();
		final int decrease = 220;
		final float activeThreshold = 0.6f;
		// Backdated by 190 ms, so the first update tick comes as soon as more than 10 ms have
		// passed.
		long nextUpdateTime = 10L + (System.currentTimeMillis() - 200L);
		boolean update = false;
		while (!meterThread.isInterrupted() && NetworkStatus.getInstance().isDemoMode()) {
			nextList.clear();
			Set keys = controller.getCommandRouter().copyKeys();
			// New meter keys start at 0, and keys gone from the router drop out.
			for (Object path : keys) {
				if (path != null && ((String)path).contains("/meter/"))
					if (levels.containsKey(path)) {
						nextList.put(((String)path), levels.get(path));
					} else {
						nextList.put(((String)path), 0);
					}
			}
			levels.clear();
			Set<Map.Entry<String, Integer>> set = nextList.entrySet();
			for (Map.Entry<String, Integer> entry : set) {
				if (entry.getValue() >= 0)
					levels.put(entry.getKey(), entry.getValue());
			}

			if (levels.size() > 0) {
				Set<Map.Entry<String, Integer>> updateList = levels.entrySet();
				for (Map.Entry<String, Integer> entry : updateList) {
					List<Control> cols = controller.getCommandRouter().getListeners(entry.getKey());
					if (cols != null && cols.size() > 0) {
						// Rises happen only on update ticks, for each key with probability 0.6.
						final boolean isActive = update && Math.random() <= activeThreshold;
						if (isActive) {
							Integer randomLevel = (int) Math.round(Math.random() * 10000.0);
							// Below the random level the meter jumps there; otherwise it gains
							// that share of its headroom, e.g. 8000 with 5000 gives 9000, so it
							// never goes above 10000.
							if (entry.getValue() < randomLevel)
								entry.setValue(randomLevel);
							else {
								int headRoom = 10000 - entry.getValue();
								entry.setValue(entry.getValue() + randomLevel * headRoom / 10000);
							}
							notifyListeners(cols, entry);
						} else {
							if (entry.getValue() != 0) {
								// Falls 220 per pass down to a floor of 0, e.g. 300, 80, 0.
								entry.setValue(Math.max(Math.max(entry.getValue() - decrease, -1), 0));
								notifyListeners(cols, entry);
							}
						}
					}
				}
			}
			if (!NetworkStatus.getInstance().isDemoMode()) {
				// On its own thread stop() would wait on itself; an interrupt ends the loop.
				meterThread.interrupt();
			}
			update = (200L + nextUpdateTime) < System.currentTimeMillis();
			if (update) {
				nextUpdateTime = System.currentTimeMillis();
			}
			try {
				// The catch clears the interrupt flag, so it is set again for the loop test to
				// see.
				Thread.sleep(20L);
			} catch (InterruptedException exception) {
					meterThread.interrupt();
			}
		}
	}

	private void notifyListeners(List<Control> listeners, Map.Entry<String, Integer> entry) {
		for (Control controlled : listeners) {
			controlled.assign(entry.getValue(), entry.getKey());
			controlled.dispatch(new int[0]);
		}
	}
}
