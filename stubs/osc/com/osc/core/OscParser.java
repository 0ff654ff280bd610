// Small replacement of the OSC library, written for this project (stand-in in stubs/).
package com.osc.core;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns received OSC bytes back into an {@link OscMessage} (types i, f, s and b). The address is
 * not validated. Decoding stops at the first type it does not know.
 */
public class OscParser {

    /**
     * @param bytes the received data
     * @param length how many bytes of it are the packet
     * @return the decoded message
     */
    public OscPacket convert(final byte[] bytes, final int length) {
        final ByteBuffer buffer = ByteBuffer.wrap(bytes, 0, length);
        final String address = readString(buffer);
        final List<Object> arguments = new ArrayList<Object>();

        if (buffer.hasRemaining() && bytes[buffer.position()] == ',') {
            final String types = readString(buffer);
            for (int i = 1; i < types.length(); i++) {
                final char type = types.charAt(i);
                if (type == 'i') {
                    arguments.add(buffer.getInt());
                } else if (type == 'f') {
                    arguments.add(buffer.getFloat());
                } else if (type == 's') {
                    arguments.add(readString(buffer));
                } else if (type == 'b') {
                    final byte[] blob = new byte[buffer.getInt()];
                    buffer.get(blob);
                    skipPadding(buffer);
                    arguments.add(blob);
                } else {
                    break;
                }
            }
        }
        return new OscMessage(address, arguments);
    }

    /** Reads up to the terminating zero, then skips the padding to the next multiple of four. */
    private static String readString(final ByteBuffer buffer) {
        final int start = buffer.position();
        int end = start;
        while (end < buffer.limit() && buffer.get(end) != 0) {
            end++;
        }
        final String text = new String(buffer.array(), start, end - start, OscMessage.CHARSET);
        buffer.position(Math.min(end + 1, buffer.limit()));
        skipPadding(buffer);
        return text;
    }

    private static void skipPadding(final ByteBuffer buffer) {
        buffer.position(Math.min((buffer.position() + 3) & ~3, buffer.limit()));
    }
}
