/*
 * Checks an entered device address against the Wi-Fi and device-connection state held by
 * NetworkStatus and builds a pending DeviceConnection kept apart from the live one.
 * checkConnection empties the pending state, picks a ConnectionResult and may start a DevicePinger
 * ping. The ping's answer or timeout comes back later through onPingResponse, which fills in or
 * clears the pending details. Nothing reaches NetworkStatus until commitState copies every pending
 * field over, so the order is check, wait for the answer, then commit.
 */
package com.velrario.android.control.preferences.connection;

import com.velrario.android.control.console.ConsoleModel;
import com.velrario.android.control.connection.ConnectionEvent;
import com.velrario.android.control.connection.ConnectionStatus;
import com.velrario.android.control.connection.DeviceConnection;
import com.velrario.android.control.network.state.NetworkStatus;
import com.velrario.android.control.network.state.WifiState;
import com.velrario.android.control.exception.ControlException;

import java.net.InetAddress;

/**
 * Checks a device address and keeps a pending device state until it is committed.
 */
public class DeviceConnectionChecker {

    /**
     * Created when the class loads; its constructor takes the NetworkStatus singleton, so one
     * checker and one status object are shared process-wide.
     */
    private static DeviceConnectionChecker instance = new DeviceConnectionChecker();

    private final NetworkStatus networkStatus;
    /**
     * Pending state written by checkConnection and onPingResponse; it does not touch
     * NetworkStatus's connection until commitState.
     */
    private final DeviceConnection deviceState = new DeviceConnection();

    private DeviceConnectionChecker() {
        this.networkStatus = NetworkStatus.getInstance();
    }

    public static DeviceConnectionChecker getInstance() {
        return instance;
    }

    static final ConnectionEvent noChange = null;

    /**
     *
     * @param newInput whether the given device address is taken over
     * @param addressText the address text as entered
     * @param deviceAddress the entered device address
     * @return the result of the check
     * @throws ControlException if the ping cannot be started
     */
    public ConnectionResult checkConnection(boolean newInput, String addressText,
                                            InetAddress deviceAddress) throws ControlException {
        // Set only for VALID and VALID_BUT_IN_OFFLINE_MODE; demo-mode, no-Wi-Fi, unchanged and
        // invalid results never ping.
        boolean pingFlag = false;
        // Every check starts from an empty pending state, so details from an earlier check cannot
        // leak into this one, including on the early IP-conflict return.
        resetState();
        boolean wifiConnected = 
                networkStatus.getConnectionState() == WifiState.CONNECTED;
        DeviceConnection networkStatusDeviceConnection = networkStatus.getDeviceConnection();
        InetAddress connectionAddress = networkStatusDeviceConnection.getAddress();
        ConnectionResult result;
        // This device's own address never becomes the device connection.
        if (networkStatus.getDeviceAddress() != null
                && networkStatus.getDeviceAddress().equals(deviceAddress)) {
            return ConnectionResult.INVALID_IP_CONFLICT;
        }
        // addressText must be non-null whenever a live connection address exists. Text matching
        // the live address reuses its status instead of treating it as new input; in demo mode
        // this branch is skipped and the input goes to the new or invalid branches.
        if(connectionAddress != null && addressText.equals(connectionAddress.getHostAddress())
                && !networkStatus.isDemoMode()) {
            // Address of the current device connection
            deviceState.setAddress(connectionAddress);
            DeviceConnection currentConnection = networkStatus.getDeviceConnection();
            final ConnectionStatus lastStatus = currentConnection.getStatus();
            deviceState.setStatus(lastStatus);
            // The live status must not be null, since switching on a null enum throws
            // NullPointerException. CONNECTING keeps no details, while CONNECTED and AVAILABLE
            // copy them so a later commit keeps the known device.
            switch (lastStatus) {
                case CONNECTING:
                    result = ConnectionResult.UNCHANGED_CONNECTING;
                    break;
                case CONNECTED:
                    copyDeviceConnection(currentConnection);
                    result = ConnectionResult.UNCHANGED_CONNECTED;
                    break;
                case AVAILABLE:
                    copyDeviceConnection(currentConnection);
                    result = ConnectionResult.UNCHANGED_AVAILABLE;
                    break;
                // Reached for DISCONNECTED: with Wi-Fi connected the same address is probed again,
                // giving CONNECTING, VALID and a ping; without Wi-Fi nothing is sent.
                default: {
                    if (wifiConnected) {
                        if (networkStatus.isDemoMode()) {
                            deviceState.setStatus(ConnectionStatus.AVAILABLE);
                            result = ConnectionResult.VALID_BUT_IN_DEMO_MODE;
                        } else {
                            deviceState.setStatus(ConnectionStatus.CONNECTING);
                            result = ConnectionResult.VALID;
                            pingFlag = true;
                        }
                    } else {
                        // No wifi
                        result = ConnectionResult.UNCHANGED_DISCONNECTED;
                    }
                }

            }
        } else if (newInput) {
            // The entered address is stored even when no ping follows, so a later commit still
            // keeps it.
            deviceState.setAddress(deviceAddress);
            if (wifiConnected) {
                deviceState.setStatus(ConnectionStatus.CONNECTING);
                // Offline mode is tested before demo mode, so with both set the result is
                // VALID_BUT_IN_OFFLINE_MODE and a ping is still sent; demo mode alone leaves
                // CONNECTING without a ping.
                if (networkStatus.isOfflineMode()) {
                    result = ConnectionResult.VALID_BUT_IN_OFFLINE_MODE;
                    pingFlag = true;
                } else if (networkStatus.isDemoMode()) {
                    result = ConnectionResult.VALID_BUT_IN_DEMO_MODE;
                } else {
                    result = ConnectionResult.VALID;
                    pingFlag = true;
                }
            } else {
                deviceState.setStatus(ConnectionStatus.DISCONNECTED);
                result = ConnectionResult.VALID_BUT_NO_WIFI;
            }
        } else {
            // A null pending address skips the ping step below and makes onPingResponse ignore
            // every later answer.
            deviceState.setAddress(null);
            deviceState.setStatus(ConnectionStatus.DISCONNECTED);
            result = wifiConnected
                    ? ConnectionResult.INVALID_BUT_WIFI
                    : ConnectionResult.INVALID_AND_NO_WIFI;
        }

        // A ControlException from ping reaches the caller, and the pending state set above stays
        // as it is.
        if(deviceState.getAddress() != null) {
            if (pingFlag) {
                DevicePinger.getInstance().ping(deviceState.getAddress());
            }
        }
        return result;
    }

    private void copyDeviceConnection(DeviceConnection originConnection) {
        deviceState.setDevice(originConnection.getDevice());
        deviceState.setFirmwareVersion(originConnection.getFirmwareVersion());
        deviceState.setKey(originConnection.getKey());
        deviceState.setLabel(originConnection.getLabel());
    }

    /**
     * Clears address and status as well as the details clearPending covers, so a commit right
     * after it empties the live connection.
     */
    public void resetState() {
        deviceState.setAddress(null);
        deviceState.setStatus(null);
        clearPending();
    }

    private void clearPending() {
        deviceState.setDevice(null);
        deviceState.setFirmwareVersion(null);
        deviceState.setKey(null);
        deviceState.setLabel(null);
    }

    /**
     * Overwrites all six fields of the live connection, nulls included, and dispatches no event.
     */
    public void commitState() {
        DeviceConnection actualState = networkStatus.getDeviceConnection();
        actualState.setAddress(deviceState.getAddress());
        actualState.setStatus(deviceState.getStatus());
        actualState.setDevice(deviceState.getDevice());
        actualState.setFirmwareVersion(deviceState.getFirmwareVersion());
        actualState.setKey(deviceState.getKey());
        actualState.setLabel(deviceState.getLabel());
    }

    public InetAddress getDeviceAddress() {
        return deviceState.getAddress();
    }

    public ConsoleModel getDeviceModel() {
        return deviceState.getDevice();
    }

    public String getDeviceFirmwareVersion() {
        return deviceState.getFirmwareVersion();
    }

    public ConnectionStatus getDeviceConnectionState() {
        return deviceState.getStatus();
    }

    /**
     * Ignored unless the answer comes from the pending address; responseAddress must not be null.
     * Only a known model for which isSupportedVersion(firmwareVersion) is true becomes AVAILABLE.
     * Anything else drops to DISCONNECTED with cleared details.
     */
    public void onPingResponse(InetAddress responseAddress, String modelId,
                               String firmwareVersion, String key, String label) {
        // After resetState or rejected input the pending address is null, so equals is false and
        // the answer is dropped.
        if (responseAddress.equals(deviceState.getAddress())) {
            ConsoleModel newModel = ConsoleModel.fromModelId(modelId);
            if(newModel != null && newModel != ConsoleModel.UNKNOWN && ConsoleModel.isSupportedVersion(firmwareVersion)) {
                deviceState.setStatus(ConnectionStatus.AVAILABLE);
                deviceState.setDevice(newModel);
                deviceState.setFirmwareVersion(firmwareVersion);
                deviceState.setKey(key);
                deviceState.setLabel(label);
            } else {
                deviceState.setStatus(ConnectionStatus.DISCONNECTED);
                clearPending();
            }
        }
    }
}
