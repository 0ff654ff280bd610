package com.velrario.android.control.network.state;

import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.velrario.android.control.console.ConsoleModel;
import com.velrario.android.control.connection.ConnectionEvent;
import com.velrario.android.control.connection.ConnectionStatus;
import com.velrario.android.control.connection.DeviceConnection;
import com.velrario.android.control.wifi.WifiStateManager;
import com.velrario.android.control.subscription.controller.SubscriptionHost;
import com.velrario.android.control.util.IpAddresses;

import java.net.InetAddress;

/**
 * Process-wide holder of wifi state, this device's addresses and the current device connection.
 * The on* methods turn platform state changes into ConnectionEvents and keep connectionState in
 * step.
 */
public final class NetworkStatus {

    private static NetworkStatus instance = new NetworkStatus();

    /**
     * Built from the int 0 and used as the "no address" value in place of null, so disconnect
     * paths leave a non-null device address.
     */
    public static final InetAddress ANY_ADDRESS = IpAddresses.fromInt(0);

    private final boolean fixedFlag = false;

    private boolean demoModeOn = true;
    private boolean wifiLockEnabled = false;
    private String ssid = null;

    private boolean offlineMode = false;
    private boolean demoRequested = false;
    private NetworkInfo.State networkState = null;
    private int wifiStateCode = WifiManager.WIFI_STATE_UNKNOWN;
    private WifiInfo wifiInfo = null;

    private WifiState connectionState = WifiState.UNKNOWN;

    private InetAddress deviceAddress = ANY_ADDRESS;
    private InetAddress subnetMask = null;
    private String macAddress = null;
    private final DeviceConnection deviceConnection = new DeviceConnection();

    private final SubscriptionHost subscriptionHost = null;

    private NetworkStatus() {
    }

    public static NetworkStatus getInstance() {
        synchronized (NetworkStatus.class) {
            if (instance == null) {
                instance = new NetworkStatus();
            }
        }
        return instance;
    }

    /**
     *
     * @return the wifiInfo
     */
    public WifiInfo getWifiInfo() {
        return wifiInfo;
    }

    /**
     *
     * @return the connectionState
     */
    public WifiState getConnectionState() {
        return connectionState;
    }

    /**
     *
     * @return the deviceAddress
     */
    public InetAddress getDeviceAddress() {
        return deviceAddress;
    }

    /**
     *
     * @return true if the device address equals the address of the device connection
     */
    public boolean isDeviceAddressConnected() {
        // False when deviceAddress is null; the connection's address may be null, which equals
        // simply treats as unequal.
        return deviceAddress != null && deviceAddress.equals(deviceConnection.getAddress());
    }

    /**
     *
     * @return the subnetMask
     */
    public InetAddress getSubnetMask() {
        return subnetMask;
    }

    /**
     *
     * @return the macAddress
     */
    public String getMacAddress() {
        return macAddress;
    }

    /**
     *
     * @return the deviceConnection
     */
    public DeviceConnection getDeviceConnection() {
        return deviceConnection;
    }

    public String getSsid() {
        return ssid;
    }

    /**
     * demoModeOn feeds isDemoMode(), so assigning it can flip demo mode by itself. An event is
     * sent only when the demo flag changed or forceEventSend is set. For example, with
     * demoRequested false, a demoModeOn going from false to true gives DEMO_MODE_BECAME_ENABLED
     * when not forced.
     */
    public void refreshState(boolean demoModeOn, boolean forceEventSend, boolean loadDemoParams) {
        // Must be read before demoModeOn is overwritten, or the comparison below could never see
        // a change.
        boolean wasDemo = isDemoMode();
        this.demoModeOn = demoModeOn || forceEventSend;
        if (wasDemo == isDemoMode() && !forceEventSend) {
            return;
        }
        WifiStateManager.dispatchEvent(
                buildDemoChange(wasDemo, isDemoMode(), forceEventSend, loadDemoParams));
    }

    public void setWifiLockEnabled(boolean wifiLockEnabled) {
        this.wifiLockEnabled = wifiLockEnabled;
    }

    /**
     * Replaces every double quote with a space, then trims the ends. For example "\"Stage\""
     * becomes "Stage", and a quote inside the name becomes a space. null and "" come back
     * unchanged.
     */
    public static String trimQuotes(String ssidStr) {
        if (ssidStr == null || ssidStr.equals("")) {
            return ssidStr;
        }
        return ssidStr.replace('"', ' ').trim();
    }

    public void setSsid(String ssid) {
        this.ssid = trimQuotes(ssid);
    }

    public void setOfflineMode(boolean v) {
        offlineMode = v;
    }

    /**
     *
     * @param wifiState the new wifi state code
     * @return the event caused by the change of the wifi state code
     */
    public ConnectionEvent onWifiStateCode(int wifiState) {
        ConnectionEvent result;
        if (wifiState == wifiStateCode) {
            result = ConnectionEvent.NO_CHANGE;
        } else if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
            result = this.networkState == NetworkInfo.State.CONNECTED
                    ? ConnectionEvent.NETWORK_STATUS_BECAME_CONNECTED
                    : ConnectionEvent.NETWORK_STATUS_CHANGE_WITHIN_NOT_CONNECTED;
        } else if (wifiStateCode == WifiManager.WIFI_STATE_ENABLED) {
            result = this.networkState == NetworkInfo.State.CONNECTED
                    ? onNetworkStateChanged(NetworkInfo.State.DISCONNECTED)
                    : ConnectionEvent.NETWORK_STATUS_CHANGE_WITHIN_NOT_CONNECTED;
        } else {
            result = ConnectionEvent.NETWORK_STATUS_CHANGE_WITHIN_NOT_CONNECTED;
        }
        wifiStateCode = wifiState;
        updateConnectionState();
        return result;
    }

    /**
     *
     * @param networkState the new network state
     * @return the event caused by the change of the network state
     */
    public ConnectionEvent onNetworkStateChanged(NetworkInfo.State networkState) {
        // SUSPENDED is folded into DISCONNECTED, so going from DISCONNECTED to SUSPENDED gives
        // NO_CHANGE.
        if (networkState == NetworkInfo.State.SUSPENDED) {
            networkState = NetworkInfo.State.DISCONNECTED;
        }

        ConnectionEvent result;
        if (networkState == this.networkState) {
            result = ConnectionEvent.NO_CHANGE;
        } else if (networkState == NetworkInfo.State.CONNECTED) {
            result = ConnectionEvent.NETWORK_STATUS_BECAME_CONNECTED;
        } else {
            // BECAME_NOT_CONNECTED is reported only when leaving CONNECTED; moves between other
            // states are CHANGE_WITHIN_NOT_CONNECTED.
            result = this.networkState == NetworkInfo.State.CONNECTED
                    ? ConnectionEvent.NETWORK_STATUS_BECAME_NOT_CONNECTED
                    : ConnectionEvent.NETWORK_STATUS_CHANGE_WITHIN_NOT_CONNECTED;
        }
        this.networkState = networkState;
        updateConnectionState();
        return result;
    }

    public void setDeviceAddress(InetAddress deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public void setSubnetMask(InetAddress subnetMask) {
        this.subnetMask = subnetMask;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    /**
     *
     * @param next the new wifi info
     * @return the event caused by the change of the wifi info
     */
    public ConnectionEvent onWifiInfoChanged(WifiInfo next) {
        ConnectionEvent result;
        if (next != null) {
            if (wifiInfo == null) {
                result = ConnectionEvent.RSSI_VALUE_CHANGED;
            } else if (wifiInfo.getNetworkId() == next.getNetworkId()) {
                result = wifiInfo.getRssi() != next.getRssi()
                        ? ConnectionEvent.RSSI_VALUE_CHANGED
                        : ConnectionEvent.NO_CHANGE;
            } else {
                // a different network id means an unexpected network change
                result = ConnectionEvent.UNEXPECTED_NETWORK_CHANGE;
            }
        } else {
            result = wifiInfo != null
                    ? onNetworkStateChanged(NetworkInfo.State.DISCONNECTING)
                    : ConnectionEvent.NO_CHANGE;
        }
        // Assigned before updateConnectionState, which clears it again while the connection state
        // is DISCONNECTED.
        wifiInfo = next;
        updateConnectionState();
        return result;
    }

    /**
     * The old status is read before the resolved one is stored. An event is reported only when the
     * stored status actually changed.
     */
    public ConnectionEvent onDeviceConnectionChanged(ConnectionStatus deviceConnectionState) {
        ConnectionStatus resolvedDcs = resolveDeviceState(deviceConnectionState);
        ConnectionStatus deviceConnectionStateNow = getDeviceConnection().getStatus();
        getDeviceConnection().setStatus(resolvedDcs);
        if (deviceConnectionStateNow == resolvedDcs) {
            return ConnectionEvent.NO_CHANGE;
        }
        return deviceStateChanged(resolvedDcs);
    }

    /**
     * DISCONNECTED also clears the device, firmware version, key and label of the connection; address and
     * status are kept.
     */
    public ConnectionEvent deviceStateChanged(ConnectionStatus deviceConnectionState) {
        switch (deviceConnectionState) {
            case AVAILABLE:
                return ConnectionEvent.DEVICE_CONNECTION_STATUS_BECAME_AVAILABLE;
            case CONNECTING:
                return ConnectionEvent.DEVICE_CONNECTION_STATUS_BECAME_CONNECTING;
            case CONNECTED:
                return ConnectionEvent.DEVICE_CONNECTION_STATUS_BECAME_ESTABLISHED;
            case DISCONNECTED:
                clearDeviceConnection();
                return ConnectionEvent.DEVICE_CONNECTION_STATUS_BECAME_LOST;
            default:
                return ConnectionEvent.NO_CHANGE;
        }
    }

    // Falls back to the next lower status the current state allows
    private ConnectionStatus resolveDeviceState(ConnectionStatus connectionStatus) {
        // The cases fall through on purpose. CONNECTED needs an available device outside demo
        // mode. AVAILABLE needs an available device. CONNECTING needs wifi CONNECTED and a
        // connection address. Anything that fails ends at DISCONNECTED, which clears the
        // connection details. For example, CONNECTED requested in demo mode with an available
        // device resolves to AVAILABLE. A null status throws NullPointerException from the switch.
        switch (connectionStatus) {
            case CONNECTED:
                if (isDeviceAvailableOutsideDemo()) {
                    return ConnectionStatus.CONNECTED;
                }
            case AVAILABLE:
                if (isDeviceAvailable()) {
                    return ConnectionStatus.AVAILABLE;
                }
            case CONNECTING:
                if (isConnectedToDevice()) {
                    return ConnectionStatus.CONNECTING;
                }
            case DISCONNECTED:
                clearDeviceConnection();
                return ConnectionStatus.DISCONNECTED;
            default:
                return ConnectionStatus.DISCONNECTED;
        }
    }

    /**
     * Address and status are left unchanged.
     */
    private void clearDeviceConnection() {
        getDeviceConnection().setDevice(null);
        getDeviceConnection().setFirmwareVersion(null);
        getDeviceConnection().setKey(null);
        getDeviceConnection().setLabel(null);
    }

    /**
     * Wifi is connected and a device address is set.
     */
    private boolean isConnectedToDevice() {
        return connectionState == WifiState.CONNECTED
                && getDeviceConnection().getAddress() != null;
    }

    /**
     * A device address is set and a known device with a valid version is known.
     */
    private boolean isDeviceAvailable() {
        // Requires ConsoleModel.isSupportedVersion to return true for the connection's firmware
        // version.
        return isConnectedToDevice()
                && getDeviceConnection().getDevice() != null
                && getDeviceConnection().getDevice() != ConsoleModel.UNKNOWN
                && getDeviceConnection().getFirmwareVersion() != null
                && ConsoleModel.isSupportedVersion(getDeviceConnection().getFirmwareVersion());
    }

    /**
     * A device is available and demo mode is off.
     */
    private boolean isDeviceAvailableOutsideDemo() {
        return isDeviceAvailable() && !isDemoMode();
    }

    /**
     * The network state is consulted only while the wifi code is ENABLED; otherwise the code alone
     * decides.
     */
    private void updateConnectionState() {
        if (wifiStateCode == WifiManager.WIFI_STATE_ENABLED) {
            // No network state received yet counts as any other state: DISCONNECTED.
            switch (networkState != null ? networkState : NetworkInfo.State.UNKNOWN) {
                case CONNECTED:
                    connectionState = WifiState.CONNECTED;
                    break;
                case CONNECTING:
                    connectionState = WifiState.CONNECTING;
                    break;
                case DISCONNECTED:
                    connectionState = WifiState.DISCONNECTED;
                    break;
                case DISCONNECTING:
                    connectionState = WifiState.DISCONNECTING;
                    break;
                default:
                    connectionState = WifiState.DISCONNECTED;
            }
        } else {
            switch (wifiStateCode) {
                case WifiManager.WIFI_STATE_DISABLED:
                    connectionState = WifiState.DISABLED;
                    break;
                case WifiManager.WIFI_STATE_DISABLING:
                    connectionState = WifiState.DISABLING;
                    break;
                case WifiManager.WIFI_STATE_ENABLING:
                    connectionState = WifiState.ENABLING;
                    break;
                case WifiManager.WIFI_STATE_UNKNOWN:
                    connectionState = WifiState.UNKNOWN;
                    break;
                default:
                    connectionState = WifiState.UNKNOWN;
            }
        }
        // Reaching DISCONNECTED drops the wifi info and resets this device's address to
        // ANY_ADDRESS, so isNetworkUsable() turns false unless the Wi-Fi lock is enabled.
        if (connectionState == WifiState.DISCONNECTED) {
            wifiInfo = null;
            setDeviceAddress(ANY_ADDRESS);
        }
    }

    /**
     * The event from the connection change is discarded. Because forceEventSend is false and
     * demoEnabled is true, the result is always DEMO_MODE_BECAME_ENABLED, even when demo mode was
     * already on.
     */
    public ConnectionEvent enableDemoMode() {
        boolean wasDemo = isDemoMode();
        demoRequested = true;
        onDeviceConnectionChanged(ConnectionStatus.AVAILABLE);
        return buildDemoChange(wasDemo, true, false, false);
    }

    public boolean isDemoRequested() {
        return demoRequested;
    }

    public boolean isOfflineMode() {
        return offlineMode;
    }

    /**
     * True while either demoModeOn or demoRequested is set. demoRequested is never cleared in
     * this class.
     */
    public boolean isDemoMode() {
        return demoModeOn || demoRequested;
    }

    public boolean isWifiLockEnabled() {
        return wifiLockEnabled;
    }

    /**
     * An enabled Wi-Fi lock counts as usable without any wifi.
     */
    public boolean isNetworkUsable() {
        return isWifiLockEnabled() || (getWifiInfo() != null
                && getConnectionState() == WifiState.CONNECTED);

    }

    public boolean isOffline() {
        return offlineMode;
    }

    /**
     * When forced, loadDemoParams and wasDemo pick one of the four DEF_LIST events and demoEnabled
     * is ignored; otherwise only demoEnabled decides. For example, forced with loadDemoParams
     * false and wasDemo true gives DEMO_MODE_IS_ENABLED_LOAD_DEFAULT_PARAMS_DEF_LIST.
     */
    public ConnectionEvent buildDemoChange(boolean wasDemo, boolean demoEnabled,
            boolean forceEventSend, boolean loadDemoParams) {
        return forceEventSend
                ? (loadDemoParams
                        ? (wasDemo
                                ? ConnectionEvent.DEMO_MODE_IS_ENABLED_LOAD_DEMO_PARAMS_DEF_LIST
                                : ConnectionEvent.DEMO_MODE_JUST_BECAME_ENABLED_LOAD_DEMO_PARAMS_DEF_LIST)
                        : (wasDemo
                                ? ConnectionEvent.DEMO_MODE_IS_ENABLED_LOAD_DEFAULT_PARAMS_DEF_LIST
                                : ConnectionEvent.DEMO_MODE_JUST_BECAME_ENABLED_LOAD_DEFAULT_PARAMS_DEF_LIST))
                : (demoEnabled
                        ? ConnectionEvent.DEMO_MODE_BECAME_ENABLED
                        : ConnectionEvent.DEMO_MODE_BECAME_DISABLED);
    }


}
