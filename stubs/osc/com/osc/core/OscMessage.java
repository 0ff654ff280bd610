// Small replacement of the OSC library, written for this project (stand-in in stubs/).
package com.osc.core;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An OSC message: an address and its arguments. Arguments may be Integer (i), Float (f),
 * String (s) or byte[] (b, blob). The address is taken as given and not validated, since the
 * console replies to subscription ids without a leading '/'.
 */
public class OscMessage implements OscPacket {

    /** Strings map one byte to one char, as the console's blobs do. */
    static final Charset CHARSET = Charset.forName("ISO-8859-1");

    private final String address;
    private final List<Object> arguments = new ArrayList<Object>();

    public OscMessage(final String address) {
        this(address, null);
    }

    /**
     * @param arguments may be null for a message without arguments
     */
    public OscMessage(final String address, final Collection arguments) {
        this.address = address;
        if (arguments != null) {
            this.arguments.addAll(arguments);
        }
    }

    public String getAddress() {
        return this.address;
    }

    public Object[] getArguments() {
        return this.arguments.toArray();
    }

    /**
     * Encodes the address, the ",types" tag string and the arguments, each padded to a multiple of
     * four bytes; numbers are big-endian.
     */
    @Override
    public byte[] getByteArray() {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeString(out, this.address);

        final StringBuilder types = new StringBuilder(",");
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (final Object argument : this.arguments) {
            if (argument instanceof Integer) {
                types.append('i');
                data.write(ByteBuffer.allocate(4).putInt((Integer) argument).array(), 0, 4);
            } else if (argument instanceof Float) {
                types.append('f');
                data.write(ByteBuffer.allocate(4).putFloat((Float) argument).array(), 0, 4);
            } else if (argument instanceof String) {
                types.append('s');
                writeString(data, (String) argument);
            } else if (argument instanceof byte[]) {
                types.append('b');
                final byte[] blob = (byte[]) argument;
                data.write(ByteBuffer.allocate(4).putInt(blob.length).array(), 0, 4);
                data.write(blob, 0, blob.length);
                pad(data);
            } else {
                // Double, Long, Boolean, Character and null arguments end here with an exception
                // in this stub, while JavaOSC encodes each of them with its own type tag.
                throw new IllegalArgumentException("OSC argument type not supported: " + argument);
            }
        }
        writeString(out, types.toString());
        final byte[] encoded = data.toByteArray();
        out.write(encoded, 0, encoded.length);
        return out.toByteArray();
    }

    /** Writes the string, a terminating zero and the zeros up to the next multiple of four. */
    private static void writeString(final ByteArrayOutputStream out, final String text) {
        final byte[] bytes = text.getBytes(CHARSET);
        out.write(bytes, 0, bytes.length);
        out.write(0);
        pad(out);
    }

    private static void pad(final ByteArrayOutputStream out) {
        while (out.size() % 4 != 0) {
            out.write(0);
        }
    }
}
