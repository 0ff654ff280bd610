package com.velrario.android.control.listener;

import com.osc.core.OscListener;
import com.osc.core.OscMessage;
import com.osc.core.OscParser;

import java.net.InetAddress;
import java.util.Date;

/**
 * Base for console reply listeners. Subclasses receive only messages with at least four arguments.
 */
public abstract class ConsoleResponseListener implements OscListener {

    private final InetAddress  host;
    private final String       label;

    /**
     * host may be null while the device address is not known yet.
     */
    public ConsoleResponseListener(final InetAddress host, final String label) {
        this.host = host;
        this.label = label;
    }

    @Override
    public final void acceptMessage(final Date date, final OscMessage theOscMessage) {

        final String address = theOscMessage.getAddress();

        // The values are read from a new message parsed from theOscMessage.getByteArray() and its length, not
        // from theOscMessage itself.
        final OscMessage newMessage = (OscMessage) new OscParser().convert(theOscMessage.getByteArray(), theOscMessage.getByteArray().length);

        final Object[] values = newMessage.getArguments();

        final String[] data = new String[values.length];
        
        if (values.length > 0) {
        	
        	String context = "";
        	
        	if (label != null && label.length() > 0) {
        		context = label + " ";
        	}
        	
        	// the response description is built but not used
            final String message = context + "response '" + address + "' received from console on " + (host == null ? null : host.getHostAddress()) + ":";
        }

        // Non-string values leave null entries at their positions in the array given to
        // handleValues.
        for (int i = 0; i < values.length; i++) {
            if (values[i] instanceof String) {
                data[i] = (String) values[i];
            }
        }
        // Messages with fewer than four arguments are dropped without any notice.
        if (data.length >= 4) {
            this.handleValues(data);
        }
    }

    public abstract void handleValues(String[] values);
}
