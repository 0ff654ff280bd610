package com.velrario.android.control.listener;

import com.a.a.b;
import com.a.a.c;

import java.net.InetAddress;
import java.util.Date;

/**
 * Base for console reply listeners. Subclasses receive only messages with at least four arguments.
 */
public abstract class ConsoleResponseListener implements b {

    private final InetAddress  host;
    private final String       label;

    /**
     * host must be non-null whenever a message with arguments arrives, because its address is read
     * then.
     */
    public ConsoleResponseListener(final InetAddress host, final String label) {
        this.host = host;
        this.label = label;
    }

    @Override
    public final void a(final Date date, final c theOscMessage) {

        final String address = theOscMessage.a();

        // The values are read from a new message parsed from theOscMessage.d() and its length, not
        // from theOscMessage itself.
        final c newMessage = (c) new com.a.a.a.a().a(theOscMessage.d(), theOscMessage.d().length);

        final Object[] values = newMessage.b();

        final String[] data = new String[values.length];
        
        if (values.length > 0) {
        	
        	String context = "";
        	
        	if (label != null && label.length() > 0) {
        		context = label + " ";
        	}
        	
        	// the response description is built but not used
            final String message = context + "response '" + address + "' received from console on " + host.getHostAddress() + ":";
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
