// Small replacement of the OSC library, written for this project (stand-in in stubs/).
package com.osc.core;

/**
 * Anything that can be sent through an {@link OscPortOut}. Only messages are used, no bundles.
 */
public interface OscPacket {

    /**
     * @return the packet encoded as OSC bytes, ready for a datagram
     */
    byte[] getByteArray();
}
