/*
 * Sends single OSC values to the device. While subscribed, it registers a FloatValueListener on
 * the main address and the optional extra address and requests their current values. Every send
 * path first checks that the device connection is CONNECTED and otherwise does nothing. Socket and
 * send failures are printed and swallowed. Changing the address removes the listeners of the old
 * one, so the next subscribed send registers them again.
 */
package com.velrario.android.control.network;

import com.osc.core.OscMessage;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.connection.ConnectionStatus;
import com.velrario.android.control.network.state.NetworkStatus;
import com.velrario.android.control.exception.SendException;
import com.velrario.android.control.listener.FloatValueListener;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class ControlMessage {

    String address = null;
    String extraAddress = null;
    boolean subscribed = false;
    /**
     * Holds the arguments of the next message; each setter replaces the content with a single
     * value.
     */
    final Collection values = new ArrayList();
    /**
     * Keeps send from adding the same listener again on every call.
     */
    boolean registered = false;
    FloatValueListener listener = null;

    public ControlMessage(final String address) {
        this.address = address;
    }

    public ControlMessage() {
        this("");
    }

    /**
     * Unlike setValue, this sends even when address is null.
     */
    public void setAddressAndValue(final String address, final Object value) {
        this.address = address;
        this.values.clear();
        this.values.add(value);

        this.send();
    }

    public void setValue(final Object value) {
        if (this.address != null) {
            this.values.clear();
            this.values.add(value);

            this.send();
        }
    }

    /**
     * Sends value to path alone, only while the device is connected. The address pair is kept.
     */
    public void setValueFor(final String path, final float value) {
        if (NetworkStatus.getInstance().getDeviceConnection().getStatus() == ConnectionStatus.CONNECTED) {
            try {
                ConnectionManager.getInstance().getPortOut().send(new OscMessage(path, Collections.singleton(value)));
            } catch (final SocketException e) {
                e.printStackTrace();
            } catch (final SendException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * unregister has to run before the field is overwritten, because it removes listeners by the
     * current address and extra address.
     */
    public void setAddress(final String address) {

        if (address != null && this.listener != null) {
            this.unregister();
        }
        this.address = address;

        // reset extra addresses
        this.extraAddress = null;
    }

    /**
     * extraAddress is assigned after setAddress because setAddress clears it.
     */
    public void setAddressPair(final String address, final String extraAddress) {
        this.setAddress(address);

        // set the extra address
        this.extraAddress = extraAddress;
    }

    /**
     * disable any subscription
     */
    public void disable() {
        this.subscribed = false;
    }

    /**
     * Resets registered so the next subscribed send adds the listener again. registered is cleared
     * even when getting the port fails.
     */
    public void unregister() {
        try {
            ConnectionManager.getInstance().getPortIn().removeListener(this.address);

            if (this.extraAddress != null) {
                // unsubscribe the extra address as well
                ConnectionManager.getInstance().getPortIn().removeListener(this.extraAddress);
            }
        } catch (final SocketException e) {
            e.printStackTrace();
        }
        this.registered = false;
    }

    private void send() {
        if (NetworkStatus.getInstance().getDeviceConnection().getStatus() == ConnectionStatus.CONNECTED) {
            try {
                ConnectionManager.getInstance().getPortOut().send(new OscMessage(this.address, this.values));

                // The listener is created once and shared by both addresses, so updates for either
                // one reach the same FloatValueListener.
                if (this.subscribed) {
                    if (this.registered == false) {
                        if (this.listener == null) {
                            this.listener = new FloatValueListener(ControlHub.getInstance());
                        }

                        ConnectionManager.getInstance().getPortIn().addListener(this.address, this.listener);
                        if (this.extraAddress != null) {
                            // register the same listener for the extra address
                            ConnectionManager.getInstance().getPortIn().addListener(this.extraAddress, this.listener);
                        }
                        this.registered = true;
                    }

                    if (this.extraAddress != null) {
                        // request the current value of the extra address as well
                        ConnectionManager.getInstance().getPortOut().send(new OscMessage(this.extraAddress, Collections.emptySet()));
                    }
                    // Sent with no arguments to ask for the current value, so that the registered
                    // listener receives it.
                    ConnectionManager.getInstance().getPortOut().send(new OscMessage(this.address, Collections.emptySet()));

                }
            } catch (final SocketException e) {
                e.printStackTrace();
            } catch (final SendException e) {
                e.printStackTrace();
            }
        }
    }
}
