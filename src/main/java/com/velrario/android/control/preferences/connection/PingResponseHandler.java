package com.velrario.android.control.preferences.connection;

import com.velrario.android.control.app.monitor.ui.screenbuildup.MainActivity;
import com.velrario.android.control.console.ConsoleModel;
import com.velrario.android.control.connection.ConnectionEvent;
import com.velrario.android.control.wifi.WifiStateManager;
import com.velrario.android.control.network.ConnectionManager;
import com.velrario.android.control.listener.ConsoleResponseListener;

import java.net.InetAddress;

class PingResponseHandler extends ConsoleResponseListener {

    final DevicePinger pinger;
    final InetAddress deviceAddress;

    PingResponseHandler(DevicePinger devicePinger, InetAddress address, String path, InetAddress deviceAddress) {
        super(address, path);
        this.pinger = devicePinger;
        this.deviceAddress = deviceAddress;
    }

    @Override
    public void handleValues(String[] value) {
        // Reads indices 0 to 3, so the answer needs at least four values. Index 2 is the model id,
        // 3 is passed as the firmware version, and 0 and 1 as key and label.
        if(ConsoleModel.fromModelId(value[2]) != ConsoleModel.UNKNOWN
                && ConsoleModel.isSupportedVersion(value[3])) {

            // Ping state is cleared and pingSocket set to null before reporting. PingTimeoutTask
            // then finds no socket and does not also report a timeout.
            DevicePinger.wrongDeviceAddress = null;
            if (pinger.pingSocket != null) {
                pinger.pingSocket.stopListening();
            }
            ConnectionManager.getInstance().closeShared();
            pinger.pingSocket = null;
            pinger.stopThreads();
            pinger.checker.onPingResponse(ConnectionManager.getSharedAddress(),
                    value[2], value[3], value[0], value[1]);
            WifiStateManager.dispatchEvent(ConnectionEvent.DEVICE_RESPONSE_TO_PING);
        } else {
            // Not a usable device, notify once per address
            if(!deviceAddress.equals(DevicePinger.wrongDeviceAddress)) {
                // Prevents repeated notifications for the same address until a valid answer or
                // clearWrongDevice().
                MainActivity.notifyWrongDevice();
                DevicePinger.wrongDeviceAddress = deviceAddress;
            }
        }
    }

}
