// Stand-in for the digital mixing console, a device we do not have. It is not part of the app: it
// answers the app's OSC requests over UDP on the loopback interface the way the app's code expects
// them (network/ConnectionManager, osc/subscription, subscription, cache, console/parameter), so the
// app and its tests can run against it. It holds no canned replies: every value it sends is
// computed from what it stores, and stored values start from values computed from their keys.
package standin;

import com.osc.core.OscMessage;
import com.osc.core.OscParser;
import com.velrario.android.control.console.ConsoleModel;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConsoleStandIn {

    /** The console port the app sends to (network/ConnectionManager). */
    public static final int DEFAULT_PORT = 10024;
    /** Every subscription gets a blob at least this often (ms). */
    static final long SEND_INTERVAL_MS = 50;
    /** A subscription ends this long (ms) after its last subscribe or /renew; the app renews after 3 s. */
    static final long LIFETIME_MS = 10000;
    /** The /info reply's name and key. */
    static final String NAME = "Console stand-in", KEY = "standin-01";

    /** Value types and their sizes in a blob (console/parameter/ValueType). */
    enum Kind {
        STRING(32), INT(4), FLOAT(4), SHORT(2);

        final int size;

        Kind(final int size) {
            this.size = size;
        }
    }

    /** One subscription: the client that asked, its id (the reply address) and the keys it covers. */
    private static final class Sub {
        final SocketAddress client;
        final String id;
        final List<String> keys;
        long renewed;

        Sub(final SocketAddress client, final String id, final List<String> keys, final long now) {
            this.client = client;
            this.id = id;
            this.keys = keys;
            this.renewed = now;
        }
    }

    private final int requestedPort;
    /** The /info reply's model id and firmware version. */
    private final String model, firmware;
    private final OscParser parser = new OscParser();
    /** Stored values by key, e.g. "/ch/01/mix/03/level"; the socket thread and change() touch them. */
    private final Map<String, Object> values = new ConcurrentHashMap<String, Object>();
    /** Every request received, in order: the address, then each argument after a space. */
    private final List<String> received = new CopyOnWriteArrayList<String>();
    /** Subscriptions by client and id. */
    private final Map<String, Sub> subs = new LinkedHashMap<String, Sub>();
    private DatagramSocket socket;
    private Thread thread;
    private volatile boolean running;

    /**
     * Answers /info with the first model the app's console/ConsoleModel knows and the firmware
     * version the app names as its latest (ConsoleModel.isSupportedVersion lets it through).
     *
     * @param port the UDP port to listen on, 0 for any free one
     */
    public ConsoleStandIn(final int port) {
        this(port, ConsoleModel.values()[0].getModelId(), ConsoleModel.getLatestVersion());
    }

    /**
     * @param model the model id the /info reply carries
     * @param firmware the firmware version the /info reply carries
     */
    public ConsoleStandIn(final int port, final String model, final String firmware) {
        this.requestedPort = port;
        this.model = model;
        this.firmware = firmware;
    }

    /** Binds 127.0.0.1 and starts the one thread that receives, answers and sends the blobs. */
    public synchronized void start() throws SocketException {
        this.socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), this.requestedPort));
        this.socket.setSoTimeout(20);
        this.running = true;
        this.thread = new Thread(this::run, "ConsoleStandIn");
        this.thread.setDaemon(true);
        this.thread.start();
    }

    /** Closes the socket and waits (at most a second) for the thread to end. */
    public synchronized void stop() throws InterruptedException {
        this.running = false;
        this.socket.close();
        this.thread.join(1000);
    }

    /** @return the port it listens on */
    public int getPort() {
        return this.socket.getLocalPort();
    }

    private void run() {
        final byte[] buffer = new byte[65536];
        final DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        long nextSend = 0;
        while (this.running) {
            try {
                packet.setLength(buffer.length);
                this.socket.receive(packet);
                this.handle((OscMessage) this.parser.convert(buffer, packet.getLength()), packet.getSocketAddress());
            } catch (final SocketTimeoutException e) {
                // nothing received: go on to the blobs
            } catch (final IOException e) {
                break; // the socket was closed by stop()
            } catch (final RuntimeException e) {
                System.err.println("console stand-in: dropped a request: " + e);
            }
            final long now = System.currentTimeMillis();
            if (now >= nextSend) {
                nextSend = now + SEND_INTERVAL_MS;
                this.sendBlobs(now);
            }
        }
    }

    private void handle(final OscMessage message, final SocketAddress from) {
        final String address = message.getAddress();
        final Object[] args = message.getArguments();
        final StringBuilder request = new StringBuilder(address);
        for (final Object arg : args) {
            request.append(' ').append(arg);
        }
        this.received.add(request.toString());
        if (address.equals("/info")) {
            this.send(from, new OscMessage("/info", Arrays.asList(NAME, KEY, this.model, this.firmware)));
        } else if (address.equals("/batchsubscribe") || address.equals("/formatsubscribe")) {
            this.subscribe(from, args, address.equals("/formatsubscribe"));
        } else if (address.equals("/renew") || address.equals("/unsubscribe")) {
            // The argument is the subscription id; without one the action is for all of the client's.
            for (final Iterator<Sub> it = this.subs.values().iterator(); it.hasNext();) {
                final Sub sub = it.next();
                if (sub.client.equals(from) && (args.length == 0 || sub.id.equals(args[0]))) {
                    if (address.equals("/renew")) {
                        sub.renewed = System.currentTimeMillis();
                    } else {
                        it.remove();
                    }
                }
            }
        } else if (args.length > 0) {
            this.set(address, args[0]);
        } else if (kindOf(address) != Kind.SHORT) {
            // an address without arguments asks for its value
            this.send(from, new OscMessage(address, Collections.singletonList(this.valueOf(address))));
        }
    }

    /**
     * Arguments (subscription/Subscription.rebuildMessage): id, addresses..., start, end, priority.
     * A meter subscription (/batchsubscribe with a "/meters/..." address) carries -1, -1 as range.
     */
    private void subscribe(final SocketAddress from, final Object[] args, final boolean format) {
        final List<String> addresses = new ArrayList<String>();
        final List<Integer> numbers = new ArrayList<Integer>();
        for (int i = 1; i < args.length - 1; i++) {
            if (args[i] instanceof String) {
                addresses.add((String) args[i]);
            } else if (args[i] instanceof Integer) {
                numbers.add((Integer) args[i]);
            }
        }
        if (args.length < 2 || !(args[0] instanceof String) || addresses.isEmpty() || numbers.size() < 2) {
            throw new IllegalArgumentException("subscription arguments not understood: " + Arrays.toString(args));
        }
        final List<String> keys = addresses.get(0).startsWith("/meters/") ? meterKeys(addresses.get(0))
                : keys(addresses, numbers.get(numbers.size() - 2), numbers.get(numbers.size() - 1), format);
        this.subs.put(from + " " + args[0], new Sub(from, (String) args[0], keys, System.currentTimeMillis()));
    }

    /**
     * Keys index by index and, within an index, address by address; a key met twice keeps its first
     * place (subscription/MultiParamSubscription.buildParamMap).
     */
    static List<String> keys(final List<String> addresses, final int start, final int end, final boolean format) {
        final LinkedHashSet<String> keys = new LinkedHashSet<String>();
        for (int index = start; index <= end; index++) {
            for (final String address : addresses) {
                keys.add(format ? formatAddress(address, index) : channelName(index) + address);
            }
        }
        return new ArrayList<String>(keys);
    }

    /** Every part holding a star becomes the index, zero padded to the part's length (FormatSubscription). */
    static String formatAddress(final String address, final int index) {
        final StringBuilder result = new StringBuilder();
        for (final String part : address.split("/")) {
            if (part.length() == 0) {
                continue;
            }
            String number = "" + index;
            if (!part.contains("*") || number.length() > part.length()) {
                result.append('/').append(part);
                continue;
            }
            while (number.length() < part.length()) {
                number = "0" + number;
            }
            result.append('/').append(number);
        }
        return result.toString();
    }

    /** The flat channel index of console/parameter/ChannelType: CH 0-15, AUX 16, FXRTN 17-20, BUS 21-26, FXSEND 27-30, LR 31, MONITOR 32. */
    static String channelName(final int index) {
        if (index < 0 || index > 32) {
            throw new IllegalArgumentException("no channel index " + index);
        } else if (index < 16) {
            return String.format("/ch/%02d", index + 1);
        } else if (index == 16) {
            return "/rtn/aux";
        } else if (index < 21) {
            return "/rtn/" + (index - 16);
        } else if (index < 27) {
            return "/bus/" + (index - 20);
        } else if (index < 31) {
            return "/fxsend/" + (index - 26);
        }
        return index == 31 ? "/lr" : "/monitor";
    }

    /** /meters/1: the pre meter of channels 0..32, stereo ones (aux, returns, lr, monitor) as /l and /r (MeterSubscriptions.stereoPreMeters). */
    static List<String> meterKeys(final String meterId) {
        if (!meterId.equals("/meters/1")) {
            throw new IllegalArgumentException("meter id not served: " + meterId);
        }
        final List<String> keys = new ArrayList<String>();
        for (int index = 0; index <= 32; index++) {
            if ((index >= 16 && index <= 20) || index >= 31) {
                keys.add(channelName(index) + "/meter/pre/l");
                keys.add(channelName(index) + "/meter/pre/r");
            } else {
                keys.add(channelName(index) + "/meter/pre");
            }
        }
        return keys;
    }

    /** The type of a key, as the app's MeterSubscriptions registers its ParameterSpecs. */
    static Kind kindOf(final String key) {
        if (key.endsWith("/config/name")) {
            return Kind.STRING;
        } else if (key.contains("/meter/pre")) {
            return Kind.SHORT;
        } else if (key.contains("/meter/") || key.endsWith("/level") || key.endsWith("/pan") || key.endsWith("/fader")) {
            return Kind.FLOAT;
        }
        return Kind.INT; // colours, on/off, mutes, links, dca and mute groups, mca modes
    }

    /** The stored value of a key; a key first read starts from a value computed from the key. */
    private Object valueOf(final String key) {
        Object value = this.values.get(key);
        if (value == null) {
            final Kind kind = kindOf(key);
            if (kind == Kind.STRING) {
                // "/ch/01/config/name" starts as "Ch 01", "/bus/3/config/name" as "Bus 3"
                final String head = key.substring(1, key.length() - "/config/name".length()).replace('/', ' ');
                value = Character.toUpperCase(head.charAt(0)) + head.substring(1);
            } else if (kind == Kind.FLOAT) {
                value = key.endsWith("/pan") ? 0.5f : 0.75f;
            } else if (key.endsWith("/config/color")) {
                value = 1 + Math.abs(key.hashCode() % 7); // one of the colours after black
            } else {
                value = key.endsWith("/on") ? 1 : 0;
            }
            this.values.put(key, value);
        }
        return value;
    }

    /** @return every request received so far, in order: the address, then each argument after a space */
    public List<String> received() {
        return new ArrayList<String>(this.received);
    }

    /** Changes a value as a user at the console does; the next blobs carry it. */
    public void change(final String key, final Object value) {
        this.set(key, value);
    }

    /** @return the stored value of a key, as the next blobs carry it */
    public Object value(final String key) {
        return this.valueOf(key);
    }

    /** Stores a value the app sets, converted to the key's type. */
    private void set(final String key, final Object value) {
        final Kind kind = kindOf(key);
        if (kind == Kind.STRING) {
            this.values.put(key, String.valueOf(value));
        } else if (value instanceof Number && kind != Kind.SHORT) {
            this.values.put(key, kind == Kind.FLOAT ? (Object) ((Number) value).floatValue() : (Object) ((Number) value).intValue());
        }
    }

    /** A moving pre meter level in 1/256 dB, between -60 and -10 dB. */
    static short meter(final String key, final long now) {
        final double phase = (key.hashCode() & 0xffff) * 2 * Math.PI / 0x10000;
        return (short) (256 * (-35 + 25 * Math.sin(now / 400.0 + phase)));
    }

    /** One blob: a 4-byte header (the value count), then each key's value little-endian (cache/ByteArrayCache). */
    byte[] blob(final List<String> keys, final long now) {
        int size = 4;
        for (final String key : keys) {
            size += kindOf(key).size;
        }
        final ByteBuffer blob = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        blob.putInt(keys.size());
        for (final String key : keys) {
            final Kind kind = kindOf(key);
            if (kind == Kind.SHORT) {
                blob.putShort(meter(key, now));
            } else if (kind == Kind.STRING) {
                final byte[] text = ((String) this.valueOf(key)).getBytes(StandardCharsets.ISO_8859_1);
                blob.put(Arrays.copyOf(text, Kind.STRING.size)); // zero padded, cut at 32
            } else if (kind == Kind.FLOAT) {
                blob.putFloat((Float) this.valueOf(key));
            } else {
                blob.putInt((Integer) this.valueOf(key));
            }
        }
        return blob.array();
    }

    /** Drops subscriptions not renewed in time and sends the others their blob, addressed to their id. */
    private void sendBlobs(final long now) {
        for (final Iterator<Sub> it = this.subs.values().iterator(); it.hasNext();) {
            final Sub sub = it.next();
            if (now - sub.renewed > LIFETIME_MS) {
                it.remove();
                continue;
            }
            this.send(sub.client, new OscMessage(sub.id, Collections.singletonList(this.blob(sub.keys, now))));
        }
    }

    private void send(final SocketAddress to, final OscMessage message) {
        final byte[] bytes = message.getByteArray();
        try {
            this.socket.send(new DatagramPacket(bytes, bytes.length, to));
        } catch (final IOException e) {
            System.err.println("console stand-in: could not send to " + to + ": " + e);
        }
    }

    /** Runs until killed; the optional argument is the port (default 10024, 0 for any free one). */
    public static void main(final String[] args) throws Exception {
        final ConsoleStandIn console = new ConsoleStandIn(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        console.start();
        System.out.println("Console stand-in (" + console.model + ", firmware " + console.firmware + ") listening on UDP "
                + console.socket.getLocalSocketAddress());
        console.thread.join();
    }
}
