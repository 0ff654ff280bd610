// Small replacement of the OSC library, written for this project (stand-in in stubs/).
package com.osc.core;

import java.util.Date;

/**
 * Receives the messages an {@link OscPortIn} gets for the address the listener was added under.
 */
public interface OscListener {

    /**
     * @param time when the message was received
     * @param message the received message
     */
    void acceptMessage(Date time, OscMessage message);
}
