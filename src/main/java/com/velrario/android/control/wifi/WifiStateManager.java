/*
 * Sets up Wi-Fi monitoring for the app. The constructor gets the connectivity and Wi-Fi services
 * and falls back to demo mode with an error dialog when either is missing. It then registers three
 * broadcast receivers, sends the current state, and starts the connect loop when disconnected.
 * Listeners sit in one static list shared by all instances, and every event from startup, the
 * receivers and dispatchEvent passes through notifyListeners. The class also holds a Wi-Fi lock,
 * can restart Wi-Fi, and unregisters its receivers on request.
 */
package com.velrario.android.control.wifi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.velrario.android.control.androidextended.ControlApplication;
import com.velrario.android.control.dialog.DialogHelper;
import com.velrario.android.control.connection.ConnectionEvent;
import com.velrario.android.control.connection.ConnectionStatus;
import com.velrario.android.control.network.state.NetworkStatus;
import com.velrario.android.control.network.state.WifiState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WifiStateManager {

    /**
     * Static, so listeners added through any instance hear events from every receiver; an
     * ArrayList keeps duplicates, and a listener added twice is called twice per event.
     */
    private static final List listeners = new ArrayList();
    /**
     * The NetworkStatus singleton that turns raw Wi-Fi and device inputs into ConnectionEvents;
     * WifiAutoConnector reads the same instance.
     */
    static final NetworkStatus stateMapper = NetworkStatus.getInstance();
    /**
     * Set by restartWifi and not cleared in this class, so from then on each
     * NETWORK_STATUS_BECAME_CONNECTED event also dismisses the dialog.
     */
    private static boolean wifiRestarted = false;
    final ConnectivityManager connectivityManager;
    /**
     * Static so the receivers and the connect tasks can reach it without an instance; each new
     * instance overwrites it, and clearWifiManager sets it to null.
     */
    static WifiManager wifiManager;
    private WifiManager.WifiLock wifiLock;
    /**
     * Only the receivers this instance registered, so unregisterReceivers undoes exactly those.
     */
    private final List receivers = new ArrayList();
    private final NetworkStatusListener listener;

    /**
     * The listener is added before any event is sent, so it also receives the demo-mode and
     * startup events. When a service is missing, the listener must be an Activity for the dialog
     * cast. Each missing service enables demo mode and shows the dialog on its own.
     */
    public WifiStateManager(NetworkStatusListener activity) {
        this.listener = activity;
        addListener(activity);
        Context applicationContext = ControlApplication.getAppContext();
        connectivityManager = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        wifiManager = (WifiManager) applicationContext.getSystemService(Context.WIFI_SERVICE);

        if (connectivityManager == null) {
            notifyListeners(stateMapper.enableDemoMode());
            DialogHelper.showDemoModeError((Activity) activity);
        }

        if (wifiManager == null) {
            notifyListeners(stateMapper.enableDemoMode());
            DialogHelper.showDemoModeError((Activity) activity);
        }

        // Receivers are registered only when both services exist, so the receivers can use
        // connectivityManager without a null check.
        registerReceivers(applicationContext);
        notifyListeners(computeCurrentState());

        // The connect loop starts only if NetworkStatus reports DISCONNECTED after the startup
        // state has been fed in.
        if (stateMapper.getConnectionState() == WifiState.DISCONNECTED) {
            WifiAutoConnector.startConnectThread(wifiManager);
        }
    }

    private void registerReceivers(Context applicationContext) {
        if (connectivityManager != null && wifiManager != null) {
            receivers.add(new StateChangeReceiver(this));
            // Each receiver is registered right after it is added, by taking the last list
            // element, with a filter for the same action its onReceive checks.
            applicationContext.registerReceiver((BroadcastReceiver) receivers.get(receivers.size() - 1), new IntentFilter("android.net.wifi.STATE_CHANGE"));

            receivers.add(new WifiStateReceiver(this));
            applicationContext.registerReceiver((BroadcastReceiver) receivers.get(receivers.size() - 1), new IntentFilter("android.net.wifi.WIFI_STATE_CHANGED"));

            receivers.add(new RssiChangeReceiver(this));
            applicationContext.registerReceiver((BroadcastReceiver) receivers.get(receivers.size() - 1), new IntentFilter("android.net.wifi.RSSI_CHANGED"));
        }
    }

    /**
     * Returns null when the Wi-Fi service was missing or after clearWifiManager; callers in this
     * package check for that.
     */
    static WifiManager getWifiManager() {
        return wifiManager;
    }

    /**
     * Feeds each aspect of the current state to NetworkStatus, and the last event that is not
     * NO_CHANGE wins. For example, results A, NO_CHANGE, B, NO_CHANGE give B. With no Wi-Fi
     * network info, or a missing service, the result is NO_CHANGE.
     */
    private ConnectionEvent computeCurrentState() {
        ConnectionEvent event = ConnectionEvent.NO_CHANGE;
        NetworkInfo networkInfo = connectivityManager != null ? connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) : null;
        if (networkInfo != null && wifiManager != null) {
            event = stateMapper.onNetworkStateChanged(networkInfo.getState());
            event = mergeState(event, stateMapper.onWifiStateCode(wifiManager.getWifiState()));
            event = mergeState(event, stateMapper.onWifiInfoChanged(wifiManager.getConnectionInfo()));
            // At startup the device connection is taken as CONNECTED.
            event = mergeState(event, stateMapper.onDeviceConnectionChanged(ConnectionStatus.CONNECTED));
        }
        return event;
    }

    /**
     * An event of NO_CHANGE keeps the earlier result; any other event replaces it.
     */
    private ConnectionEvent mergeState(ConnectionEvent currentState, ConnectionEvent event) {
        if (event == ConnectionEvent.NO_CHANGE) {
            return currentState;
        }
        return event;
    }

    /**
     * Shares the class lock with notifyListeners, so another thread cannot change the list during
     * a broadcast.
     */
    public static synchronized void addListener(NetworkStatusListener networkStatusListener) {
        listeners.add(networkStatusListener);
    }

    public static synchronized void removeListener(NetworkStatusListener networkStatusListener) {
        // Removes only the first matching entry.
        listeners.remove(networkStatusListener);
    }

    /**
     * Removes the listener that was passed to the constructor.
     */
    public void removeOwnListener() {
        removeListener(listener);
    }

    public void unregisterReceivers() {
        for (BroadcastReceiver receiver : (List<BroadcastReceiver>) receivers) {
            ControlApplication.getAppContext().unregisterReceiver(receiver);
        }
        // Clearing the list makes a second call do nothing.
        receivers.clear();
    }

    public void acquireWifiLock() {
        if (wifiManager != null) {
            // A lock created earlier is kept, so the one that is held can still be released.
            if (wifiLock == null) wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "com.example.android.control.app.phone.wifilock");
            // Not reference counted, so one release frees the lock however often acquire ran; the
            // isHeld check also skips a second acquire.
            wifiLock.setReferenceCounted(false);
            if (!wifiLock.isHeld()) {
                wifiLock.acquire();
            }
        } else {
            wifiLock = null;
        }
    }

    public void releaseWifiLock() {
        // Does nothing when no lock was created or it is not held.
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    /**
     * Blocks the calling thread for about 2 s: Wi-Fi off, a 1 s wait, Wi-Fi on, another 1 s wait.
     * It does nothing when Wi-Fi is off or the manager is missing. wifiRestarted is set first, so
     * the later connect event dismisses the dialog. Interrupts during the waits are ignored.
     */
    public static void restartWifi() {
        if (wifiManager != null && wifiManager.isWifiEnabled()) {
            wifiRestarted = true;
            wifiManager.setWifiEnabled(false);
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException ignored) {
            }
            wifiManager.setWifiEnabled(true);
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException ignored) {
            }
        }
    }

    /**
     * Reports the device status to NetworkStatus only after a real change; NO_CHANGE passes
     * through, so the second notify in each receiver then sends nothing.
     */
    static ConnectionEvent resolveState(ConnectionEvent event, ConnectionStatus status) {
        if (event != ConnectionEvent.NO_CHANGE) {
            return stateMapper.onDeviceConnectionChanged(status);
        }
        return event;
    }

    /**
     * A null event is ignored. Each case decides what reaches the final notifyListeners call.
     */
    public static void dispatchEvent(ConnectionEvent event) {
        if (event != null) {
            switch (event) {
                case DEMO_MODE_BECAME_DISABLED:
                    // Demo-mode events are sent themselves first, then followed by the derived
                    // device event.
                    notifyListeners(event);
                    event = resolveState(event, ConnectionStatus.CONNECTED);
                    break;
                case DEMO_MODE_BECAME_ENABLED:
                case DEMO_MODE_JUST_BECAME_ENABLED_LOAD_DEFAULT_PARAMS_DEF_LIST:
                case DEMO_MODE_JUST_BECAME_ENABLED_LOAD_DEMO_PARAMS_DEF_LIST:
                case DEMO_MODE_IS_ENABLED_LOAD_DEFAULT_PARAMS_DEF_LIST:
                case DEMO_MODE_IS_ENABLED_LOAD_DEMO_PARAMS_DEF_LIST:
                    notifyListeners(event);
                    event = resolveState(event, ConnectionStatus.AVAILABLE);
                    break;
                case DEVICE_RESPONSE_TO_PING:
                case TIMEOUT_ON_PING:
                case WIFI_KEEP_ACTIVE_STATE_BECAME_DISABLED:
                case WIFI_KEEP_ACTIVE_STATE_BECAME_ENABLED:
                // These events fall through and are sent unchanged.
                case WIFI_LOCK_STATE_CHANGE:

                    break;
                case DEVICE_RESPONSE_TO_DEADMANS_HANDLE:
                    // Dead-man's-handle events are not sent themselves; only the device event for
                    // CONNECTED or DISCONNECTED is sent.
                    event = resolveState(event, ConnectionStatus.CONNECTED);
                    break;
                case TIMEOUT_ON_DEADMANS_HANDLE:
                    event = resolveState(event, ConnectionStatus.DISCONNECTED);
                    break;
                default:
                    // Any other event is dropped without notifying anyone.
                    return;

            }
            notifyListeners(event);
        }
    }

    public static synchronized void notifyListeners(ConnectionEvent connectionEvent) {
        // Checked before the null and NO_CHANGE filter. Listeners are then called in the order
        // they were added, while the class lock is held.
        if (wifiRestarted && (connectionEvent == ConnectionEvent.NETWORK_STATUS_BECAME_CONNECTED)) {
            DialogHelper.dismiss();
        }

        if (connectionEvent != null && connectionEvent != ConnectionEvent.NO_CHANGE) {
            for (Iterator networkStatusListenerIterator = listeners.iterator(); networkStatusListenerIterator.hasNext(); ) {
                ((NetworkStatusListener) networkStatusListenerIterator.next()).onStateChanged(connectionEvent);
            }
        }
    }

    public void clearWifiManager() {
        // Clears the manager for all instances and for the receivers and tasks that read it;
        // getWifiManager then returns null, so checkConnection and ConnectThreadStopper do
        // nothing.
        wifiManager = null;
    }
}
