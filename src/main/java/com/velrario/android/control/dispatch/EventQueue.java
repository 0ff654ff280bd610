package com.velrario.android.control.dispatch;

import java.util.concurrent.ConcurrentLinkedQueue;

public class EventQueue {

	/**
	 * When false, enqueue drains the whole queue on the caller's thread before returning.
	 */
	public static boolean asyncEnabled = true;
	
	static ActionController controller = ActionController.getInstance();
	
	static final ConcurrentLinkedQueue queue = new ConcurrentLinkedQueue();
	
	private static Thread workerThread;
	
	/**
	 * A null event adds nothing but still starts a worker if events are waiting.
	 */
	static synchronized void enqueue(Event event) {
		if (event != null) {
			queue.add(event);
		} else if (queue.isEmpty()) {
			return;
		}
		
		// A new worker starts only if none is alive; a live worker keeps polling until the queue
		// is empty.
		if ((workerThread == null) || !workerThread.isAlive() || !asyncEnabled) {
			startWorker();
		}
	}
	
	/**
	 * Called by the worker when it finds the queue empty. It holds the lock enqueue holds, so an
	 * event added meanwhile is either seen here or starts a new worker.
	 */
	static synchronized boolean endWorkerIfEmpty() {
		if (!queue.isEmpty()) {
			return false;
		}
		workerThread = null;
		return true;
	}

	private static void startWorker() {
		
		workerThread = new Thread(new EventQueueWorker());
		
		// without async processing the queue is drained on the calling thread
		if (!asyncEnabled) {
			workerThread.run();
			workerThread = null;
		} else {
			workerThread.start();
		}
	}

	public static boolean isWorkerAlive() {
		
		return ((workerThread != null) && workerThread.isAlive());
	}
	
}
