/*
 * Reads this device's own IP and MAC address from the WifiInfo held by NetworkStatus and the
 * subnet mask from the WifiManager's DHCP info, writes them into NetworkStatus and formats them as
 * text. updateFromWifi must run before the text getters show new values, and setWifiManager must
 * be called first or the subnet mask is never read.
 */
package com.velrario.android.control.preferences.connection;

import android.content.res.Resources;
import android.net.DhcpInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.velrario.android.control.app.mairq.R;
import com.velrario.android.control.network.state.NetworkStatus;
import com.velrario.android.control.util.IpAddresses;

import java.net.InetAddress;

/**
 * Updates the address info of this device from the wifi state and provides it as text.
 */
public class NetworkInfoUpdater {

    private WifiManager wifiManager;
    
    private final NetworkStatus networkStatus;
    private final Resources resources;

    public NetworkInfoUpdater(Resources resources) {
        this.networkStatus = NetworkStatus.getInstance();
        this.resources = resources;
    }

    public void setWifiManager(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    /**
     *
     * @return true if the device address or the subnet mask was changed
     */
    public boolean updateFromWifi() {
        // Starts true, so every path except an unchanged converted address reports a change, even
        // when ANY_ADDRESS was already stored.
        boolean thisDeviceAddressChanged = true;
        DhcpInfo dhcpInfo = wifiManager != null ? wifiManager.getDhcpInfo() : null;
        WifiInfo wifiInfo = networkStatus.getWifiInfo();
        if (wifiInfo != null) {
            final InetAddress thisDeviceAddress = IpAddresses.fromInt(wifiInfo.getIpAddress());
            if (thisDeviceAddress != null) {
                if (!thisDeviceAddress.equals(networkStatus.getDeviceAddress())) {
                    // A differing address is taken only once the supplicant state is COMPLETED;
                    // before that the address falls back to ANY_ADDRESS and still counts as
                    // changed.
                    if (wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
                        networkStatus.setDeviceAddress(thisDeviceAddress);
                    } else {
                        networkStatus.setDeviceAddress(NetworkStatus.ANY_ADDRESS);
                    }
                } else {
                    thisDeviceAddressChanged = false;
                }
            } else {
                networkStatus.setDeviceAddress(NetworkStatus.ANY_ADDRESS);
            }
            // The MAC is copied whenever wifi info exists but never affects the return value.
            networkStatus.setMacAddress(wifiInfo.getMacAddress());
        } else {
            networkStatus.setDeviceAddress(NetworkStatus.ANY_ADDRESS);
        }

        boolean subnetMaskChanged = false;
        // Without DHCP info or with a mask that does not convert, the previous mask stays; only a
        // mask differing from the stored one sets the flag.
        if (dhcpInfo != null) {
            final InetAddress subnetMask = IpAddresses.fromInt(dhcpInfo.netmask);
            if (subnetMask != null && !subnetMask.equals(networkStatus.getSubnetMask())) {
                networkStatus.setSubnetMask(subnetMask);
                subnetMaskChanged = true;
            }
        }
        return thisDeviceAddressChanged || subnetMaskChanged;
    }

    public String getDeviceAddressText() {
        final InetAddress deviceAddress = networkStatus.getDeviceAddress();
        // The resource string appears only when no address is stored at all.
        return deviceAddress != null
                ? deviceAddress.getHostAddress()
                : resources.getString(R.string.preference_this_device_info_summary_ip_null);
    }

    public String getSubnetMaskText() {
        final InetAddress subnetMask = networkStatus.getSubnetMask();
        return subnetMask != null
                ? subnetMask.getHostAddress()
                : resources.getString(R.string.preference_this_device_info_summary_subnet_null);
    }

    
    public String getMacAddressText() {
        final String macAddress = networkStatus.getMacAddress();
        // A missing MAC yields an empty string rather than null.
        return macAddress != null ? macAddress : "";
    }

}
