/*
 * Decodes a byte-array OSC argument into values for the parameters of one bucket. It walks the
 * bucket's entries in order and reads each field at a running offset after the header. Integers,
 * floats and short integers are little-endian fields, and strings are fixed-size fields ended by a
 * zero byte. Each decoded value goes to putValue, whose override decides where it lands.
 */
package com.velrario.android.control.cache;

import com.velrario.android.control.console.parameter.ParameterSpec;
import com.velrario.android.control.console.parameter.ValueType;
import com.velrario.android.control.subscription.SubscriptionType;
import com.velrario.android.control.osc.subscription.SubscriptionListener;
import com.osc.core.OscMessage;

import java.math.BigInteger;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public class ByteArrayCache extends ValueCache {
    public ByteArrayCache(SubscriptionListener registry, SubscriptionType subscriptionType) {
        super(registry, subscriptionType);
    }

    @Override
    public void acceptMessage(Date time, OscMessage message) {
        super.acceptMessage(time, message);
    }

    // The payload carries a 4 byte header followed by the packed values.
    @Override
    protected boolean matchesSize(Object payload, int size) {
        // With fields whose sizes sum to S, only a byte[] of length S + 4 passes, and any other
        // argument type is refused.
        return payload instanceof byte[] && size == ((byte[])payload).length - 4;
    }

    @Override
    protected boolean decodeEntries(Iterator entries, Object payload) {
        boolean decoded = false;
        byte[] bytes = (byte[])payload;
        byte[] intBytes = new byte[ValueType.INTEGER.getSize()];
        byte[] shortBytes = new byte[ValueType.SHORT_INTEGER.getSize()];
        char[] chars = new char[ValueType.STRING.getSize()];
        // Advances by the full size of each entry's type, so bucket entries must follow the same
        // order as the fields in the payload.
        int offset = 4;

        while(entries.hasNext()) {
            Map.Entry entry = (Map.Entry)entries.next();
            ParameterSpec spec = (ParameterSpec)entry.getValue();
            String name = (String)entry.getKey();
            Object value;

            ValueType type = spec.getValueType();
            int raw;
            int index;
            if(type == ValueType.INTEGER || type == ValueType.FLOAT) {
                // Values are little-endian; reverse them for BigInteger.
                for(index = 0; index < intBytes.length; ++index) {
                    intBytes[index] = bytes[intBytes.length + offset - 1 - index];
                }

                // BigInteger reads the reversed array as signed two's complement, so a field of
                // all FF bytes gives -1 and short fields are sign-extended.
                raw = (new BigInteger(intBytes)).intValue();
                if(type == ValueType.FLOAT) {
                    // The raw bits are read as a float and mapped by the spec's fractionToIndex
                    // through convertValue, so a float field is cached as that Integer.
                    value = convertValue(Float.floatToIntBits(Float.valueOf(Float.intBitsToFloat(raw))), spec);
                    offset += ValueType.FLOAT.getSize();
                } else {
                    value = spec.clampRaw(raw);
                    offset += ValueType.INTEGER.getSize();
                }
            } else if(type == ValueType.SHORT_INTEGER) {
                for(index = 0; index < shortBytes.length; ++index) {
                    shortBytes[index] = bytes[shortBytes.length + offset - 1 - index];
                }

                raw = (new BigInteger(shortBytes)).intValue();
                value = spec.clampRaw(raw);
                offset += ValueType.SHORT_INTEGER.getSize();
            } else {
                if(type != ValueType.STRING) {
                    // Any other type stops decoding here: values already put for earlier entries
                    // stay, later entries are not read, and false goes to notifyFlag.
                    return decoded;
                }

                // Fixed-size field, terminated early by a zero byte.
                index = -1;

                for(int position = 0; position < ValueType.STRING.getSize(); ++position) {
                    if(bytes[offset + position] == 0) {
                        index = position;
                        break;
                    }

                    // Each byte becomes one char directly, as an unsigned value (ISO-8859-1).
                    chars[position] = (char)(bytes[offset + position] & 0xFF);
                }

                if(index == -1) {
                    index = ValueType.STRING.getSize();
                }

                // Only the first index chars are used, so characters left in the reused buffer by
                // a longer earlier string are not included.
                String text = String.valueOf(chars, 0, index);
                value = spec.truncateToMaxChars(text);
                // Advances by the whole field even when a zero byte ended the text early.
                offset += ValueType.STRING.getSize();
            }

            this.putValue(value, spec, name);
        }

        return true;
    }
}
