/*
 * Holds the mutable state of one device connection as plain fields, each with a getter and a
 * setter. Setters store whatever they are given, with no checks or locking, so null is accepted
 * for every field and the last write wins.
 */
package com.velrario.android.control.connection;

import java.net.InetAddress;

import com.velrario.android.control.console.ConsoleModel;

public class DeviceConnection {
	/**
	 * A new connection starts as CONNECTING rather than DISCONNECTED; every other field stays null
	 * until it is set.
	 */
	private ConnectionStatus status = ConnectionStatus.CONNECTING;
	private InetAddress address = null;
	private ConsoleModel device = null;
	private String firmwareVersion = null;
	private String key = null;
	private String label = null;
	
	public ConnectionStatus getStatus() {
		return status;
	}
	public InetAddress getAddress() {
		return address;
	}
	public ConsoleModel getDevice() {
		return device;
	}
	public String getFirmwareVersion() {
		return firmwareVersion;
	}
	public String getKey() {
		return key;
	}
	public String getLabel() {
		return label;
	}
	public void setStatus(ConnectionStatus status) {
		this.status = status;
	}
	public void setAddress(InetAddress address) {
		this.address = address;
	}
	public void setDevice(ConsoleModel device) {
		this.device = device;
	}
	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public void setLabel(String label) {
		this.label = label;
	}
}
