/*
 * Singleton that turns lifecycle calls for subscription hosts into Event objects on EventQueue and
 * does the work later in the package-private handle methods that EventQueueWorker calls. It tracks
 * one active host and a set of pending hosts. The active host is the last one that was already
 * started when its START was handled, and the pending hosts are those that were not. Before each
 * decision it refreshes demoMode and connected from NetworkStatus. Starting and stopping block the
 * handling thread while the host is polled for up to 3000 ms and 2000 ms. NotificationCenter reads
 * started through isActive before posting.
 */
package com.velrario.android.control.dispatch;

import android.app.Activity;

import com.velrario.android.control.app.monitor.assignments.AssignmentStore;
import com.velrario.android.control.app.monitor.assignments.PresetPersistence;
import com.velrario.android.control.dialog.DialogHelper;
import com.velrario.android.control.connection.ConnectionStatus;
import com.velrario.android.control.network.state.NetworkStatus;
import com.velrario.android.control.network.state.WifiState;
import com.velrario.android.control.wifi.WifiStateManager;
import com.velrario.android.control.notification.NotificationCenter;
import com.velrario.android.control.notification.type.NotificationType;
import com.velrario.android.control.exception.ControlException;
import com.velrario.android.control.subscription.controller.SubscriptionHost;
import com.velrario.android.control.osc.subscription.SubscriptionThread;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Queues lifecycle events of subscription hosts and handles them on the event queue's worker.
 */
public final class ActionController implements ActionDispatcher {
	
	/**
	 * Volatile because isActive is read from other threads; every handled START sets it, and only
	 * a full stop of the active host clears it.
	 */
	private volatile boolean started;
	/**
	 * Both flags are cached copies that refreshState rewrites before any handler reads them.
	 */
	private boolean demoMode;
	private boolean connected;
	private SubscriptionHost activeDevice;

	private final NetworkStatus connectionState;

	private final AssignmentStore monitor;
	
	private final PresetPersistence monitorRegistry;
	
	/**
	 * Hosts not yet started when their START was handled; a STOP for such a host detaches and
	 * removes it, and demo or network changes start or stop every entry.
	 */
	private final Set pendingDevices = Collections.synchronizedSet(new HashSet());
	
	private static ActionController instance = new ActionController();
	
	private ActionController() {
		started = false;
		demoMode =  false;
		connected = true;
		activeDevice = null;
	
		connectionState = NetworkStatus.getInstance();

		monitor = AssignmentStore.getInstance();
		monitorRegistry = PresetPersistence.getInstance();
	}
	
	public static ActionController getInstance() {
		
		synchronized (ActionController.class) {
			if (instance == null) {
				instance = new ActionController();				
			}			
		}
		
		return instance;
	}

	@Override
	public final void start(SubscriptionHost subscriptionHost) {
		// Returns at once; handleStart runs later on the queue worker, or on this thread when
		// EventQueue.asyncEnabled is false.
		EventQueue.enqueue(new Event(EventType.START, subscriptionHost));
	}
	
	final void handleStart(SubscriptionHost subscriptionHost) {
		
		if (null != subscriptionHost) {
			
			//---------------------------------------
			// Cancel old and broken notifications.
			if ((connectionState.getDeviceConnection().getStatus() == ConnectionStatus.CONNECTED) && !subscriptionHost.isReady()) {
				// The group id of CONSOLE_CONNECTION_IS_LOST is 1, so WIFI_CONNECTION_BECAME_LOST,
				// also group 1, is dropped from the active set too.
				NotificationCenter.getInstance().cancelById(NotificationType.CONSOLE_CONNECTION_IS_LOST.getGroup());
			}
			
			// First START after a full stop: repostAll clears the suppression that cancelAll set
			// and shows each group's preferred notification again without ticker.
			if (!started) {
				
				if (!subscriptionHost.isReady()) {
					NotificationCenter.getInstance().repostAll();
				}
				
				resetState();
			}
			
			started = true;
			
			// A host that is already started replaces the active one, whose subscription thread
			// stops its timeout check first. Any other host waits in pendingDevices.
			if (subscriptionHost.isStarted()) {
				
				if ((activeDevice != null) && (activeDevice.getWorker() != null)) {
					((SubscriptionThread) activeDevice.getWorker()).suspendTimeoutCheck();
				}
				
				this.activeDevice = subscriptionHost;
			} else {
				pendingDevices.add(subscriptionHost);
			}
			
			//---------------------------------------
			refreshState();
			
			//---------------------------------------
			if (!subscriptionHost.isRunning() && !demoMode && connected) {
				// Polls isRunning every 25 ms, about 120 times within the 3000 ms window; an
				// interrupt only cuts one sleep short.
				long startTime = System.currentTimeMillis();
				boolean running = false;
				subscriptionHost.start(new Object[] {});
				do {
					if (subscriptionHost.isRunning()) {
						running = true;
           				break;
           			}
					try {
						Thread.sleep(25);
					} catch (InterruptedException e) { /* nothing to do because we simply want to retry. */ }
				} while ((System.currentTimeMillis() - startTime) <= 3000);
				
				// the host did not come up in time
				if (!running) {
					// A host still not running after 3000 ms skips the connection check below.
					return;
				}
			}
			
			// Also reached when the host was already running, or when demo mode or lost Wi-Fi kept
			// it from being started.
			handleConnectionFailure(subscriptionHost);
		}
	}

	/**
	 * Acts only when the device connection is not CONNECTED. A ControlException restarts Wi-Fi
	 * and shows a confirm dialog on the requester, which is cast to Activity.
	 */
	private void handleConnectionFailure(SubscriptionHost subscriptionHost) {
		if (connectionState.getDeviceConnection().getStatus() != ConnectionStatus.CONNECTED) {
			
			try {
            	if (subscriptionHost.getWorker() != null) {
            		((SubscriptionThread) subscriptionHost.getWorker()).checkConnection();
            	}
            } catch (ControlException e) {
            	WifiStateManager.restartWifi();
            	DialogHelper.showConfirmDialog((Activity) ((SubscriptionThread) subscriptionHost.getWorker()).getRequester());
            }
		}
	}

	@Override
	public final void stop(SubscriptionHost subscriptionHost) {
		EventQueue.enqueue(new Event(EventType.STOP, subscriptionHost));
	}

	void handleStop(SubscriptionHost subscriptionHost) {
		stopInternal(subscriptionHost, false);
	}

	@Override
	public final void stopWhileGuaranteedActive(SubscriptionHost subscriptionHost) {
		EventQueue.enqueue(new Event(EventType.STOP_WHILE_GUARANTEED_ACTIVE, subscriptionHost));
	}

	void handleStopWhileGuaranteedActive(SubscriptionHost subscriptionHost) {
		stopInternal(subscriptionHost, true);
	}

	private final void stopInternal(SubscriptionHost subscriptionHost, boolean guaranteedActive) {
		
		if (null != subscriptionHost) {
			
			if (subscriptionHost.isStarted()) {
				
				// A started host that is not the active one, or any host with guaranteedActive,
				// skips this block and is only stopped below.
				if (subscriptionHost.equals(this.activeDevice) && !guaranteedActive) {
					this.started = false;

					if (!subscriptionHost.isReady()) {
						// cancelAll sets NotificationCenter's suppressed flag, so later cancel
						// calls repost nothing until repostAll runs on the next first START.
						NotificationCenter.getInstance().cancelAll();
					}
										
					activeDevice.detachContext();
					releaseResources();
				}
			} else {
				subscriptionHost.detachContext();
				pendingDevices.remove(subscriptionHost);
			}
			
			//---------------------------------------
			refreshState();
			
			//---------------------------------------
			if (subscriptionHost.isRunning() && connected) {
				// Passes true once started is false, e.g. right after the active host was fully
				// stopped above; otherwise false.
				subscriptionHost.stop(started ? false: true);

				long startTime = System.currentTimeMillis();
				// Waits up to 2000 ms, checking every millisecond; the loop ends the same way
				// whether or not the host stopped.
				do {
					if (!subscriptionHost.isRunning()) {
           				break;
           			}
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) { /* nothing to do because we simply want to retry. */ }
				} while ((System.currentTimeMillis() - startTime) <= 2000);
			}
		}
	}
	
	@Override
	public final void sendInterimEvent(SubscriptionHost subscriptionHost, Object... args) {
		EventQueue.enqueue(new Event(EventType.INTERIM_EVENT, subscriptionHost, args));
	}
	
	void handleInterim(SubscriptionHost subscriptionHost, Object... args) {
		if (null != subscriptionHost) {
			subscriptionHost.update(args);
		}
	}

	@Override
	public final void onDemoModeChanged() {
		EventQueue.enqueue(new Event(EventType.DEMO_MODE_STATE_CHANGED, null));
	}

	void handleDemoModeChanged() {
		
		refreshState();
		
		if (activeDevice != null) {
			
			// Example: demo mode turns on while the active host runs on Wi-Fi; every pending host
			// gets stop(false), then the active host stop(true).
			if (activeDevice.isRunning() && (demoMode || !started) && connected) {
				for (Iterator iterator = pendingDevices.iterator(); iterator.hasNext();) {
					SubscriptionHost subscriptionHost = (SubscriptionHost) iterator.next();
					subscriptionHost.stop(false);
				}
				
				activeDevice.stop(true);
			} else if (!activeDevice.isRunning() && !demoMode && connected) {
				for (Iterator iterator = pendingDevices.iterator(); iterator.hasNext();) {
					SubscriptionHost subscriptionHost = (SubscriptionHost) iterator.next();
					subscriptionHost.start(new Object[] {});
				}
				activeDevice.start(new Object[] {});				
			}
		}
	}

	@Override
	public final void onNetworkStateChanged() {
		EventQueue.enqueue(new Event(EventType.NETWORK_STATE_CHANGED, null));
	}
	
	void handleNetworkStateChanged() {
		
		refreshState();
		
		// Only while started, connected and not in demo mode are hosts that are not running
		// started again, after which the active host's connection is checked.
		if (connected && (activeDevice != null) && !demoMode && started) {

			for (Iterator iterator = pendingDevices.iterator(); iterator.hasNext();) {
				SubscriptionHost subscriptionHost = (SubscriptionHost) iterator.next();
				
				if (!subscriptionHost.isRunning()) {
					subscriptionHost.start(new Object[] {});
				}
			}
			
			if (!activeDevice.isRunning()) {
				activeDevice.start(new Object[] {});
			}
			
			handleConnectionFailure(activeDevice);
		}
	}

	private void refreshState() {

		demoMode = connectionState.isDemoMode();
		// Every Wi-Fi state other than WifiState.CONNECTED counts as disconnected.
		connected = ((connectionState.getConnectionState() == WifiState.CONNECTED) ? true : false);
	}

	public boolean isActive() {
		return started;
	}
	
	private void resetState() {		
	}
	
	private void releaseResources() {
		
		//---------------------------------------
		monitor.save(false, null, false);
		
		//---------------------------------------
		monitorRegistry.saveFileIds();
	}
}
