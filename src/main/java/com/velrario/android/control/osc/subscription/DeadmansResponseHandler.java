package com.velrario.android.control.osc.subscription;

import com.velrario.android.control.console.ConsoleModel;
import com.velrario.android.control.connection.ConnectionEvent;
import com.velrario.android.control.connection.DeviceConnection;
import com.velrario.android.control.network.state.NetworkStatus;
import com.velrario.android.control.wifi.WifiStateManager;
import com.velrario.android.control.listener.ConsoleResponseListener;

import java.net.InetAddress;

/**
 * This handles "/info" replies for a SubscriptionThread and updates the shared DeviceConnection.
 */
class DeadmansResponseHandler extends ConsoleResponseListener {

	final SubscriptionThread subscriptionThread;

	DeadmansResponseHandler(SubscriptionThread subscriptionThread, final InetAddress address, final String label) {
		super(address, label);
		this.subscriptionThread = subscriptionThread;
	}

	@Override
	public void handleValues(final String[] msg) {
		// msg needs at least four entries: label, key, model id and firmware version. The fields are stored
		// before the check, so SubscriptionThread reads the new values.
		final DeviceConnection deviceConnection = NetworkStatus.getInstance().getDeviceConnection();
		deviceConnection.setLabel(msg[0]);
		deviceConnection.setKey(msg[1]);
		deviceConnection.setDevice(ConsoleModel.fromModelId(msg[2]));
		deviceConnection.setFirmwareVersion(msg[3]);

		// The event is dispatched only for a known model that passes isSupportedVersion on the
		// reply's firmware version.
		if (deviceConnection.getDevice() != null && deviceConnection.getDevice() != ConsoleModel.UNKNOWN
				&& ConsoleModel.isSupportedVersion(msg[3])) {
			WifiStateManager.dispatchEvent(ConnectionEvent.DEVICE_RESPONSE_TO_DEADMANS_HANDLE);
		}
	}
}
