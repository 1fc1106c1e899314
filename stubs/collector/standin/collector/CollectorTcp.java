package standin.collector;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the data collector's TCP side (a device that can't be had here). It keeps its state in
 * memory, seeded from stubs/collector/seed.json, and answers the app's Modbus TCP frames (format in
 * com.calmeto.wificonfig.Link.modbus.ModBusMsg) from that state: a value it was set to is what it
 * reports afterwards. It listens on 127.0.0.1 on a free TCP port, and on the same port number (UDP, all
 * local addresses, as the app sends to its subnet's broadcast address) for the app's connect-back probe
 * "PN,ip,port", to which the collector with that PN answers by connecting to ip:port. Setting 0x1D to
 * "1" restarts it: it drops its links and joins the router named by 0x29 when 0x2B is that router's
 * password in its Wi-Fi list.
 */
public class CollectorTcp {

    public volatile String pn;
    public volatile boolean smartConfig;
    /** 0x5B */
    public volatile String mode;
    /** 0x29, 0x2B */
    public volatile String ssid;
    public volatile String password;
    /** The router joined at the last restart, null if none. */
    public volatile String joinedSsid;
    public volatile boolean serverReachable;
    /** Each entry: ssid, rssi, password. */
    public final List<String[]> wifiList = new ArrayList<>();
    /** A collector that does not answer: it reads frames and probes and answers none. */
    public volatile boolean silent;

    private final List<Closeable> open = new CopyOnWriteArrayList<>();
    private ServerSocket tcp;

    public CollectorTcp() {
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/collector/seed.json"), StandardCharsets.UTF_8)) {
            JsonObject seed = JsonParser.parseReader(reader).getAsJsonObject();
            pn = seed.get("pn").getAsString();
            smartConfig = seed.get("smartConfig").getAsBoolean();
            mode = seed.get("mode").getAsString();
            ssid = seed.get("ssid").getAsString();
            password = seed.get("password").getAsString();
            serverReachable = seed.get("serverReachable").getAsBoolean();
            for (JsonElement e : seed.getAsJsonArray("wifiList")) {
                JsonObject w = e.getAsJsonObject();
                wifiList.add(new String[]{w.get("ssid").getAsString(), w.get("rssi").getAsString(), w.get("password").getAsString()});
            }
        } catch (IOException e) {
            throw new IllegalStateException("seed stubs/collector/seed.json", e);
        }
    }

    /** Starts listening; {@link #port()} is the port for the app's PORT_PROPERTY setting. */
    public CollectorTcp start() throws IOException {
        while (true) {
            ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            try {
                DatagramSocket udp = new DatagramSocket(null);
                udp.setReuseAddress(true);
                udp.bind(new InetSocketAddress(server.getLocalPort()));
                tcp = server;
                open.add(server);
                open.add(udp);
                daemon(() -> acceptLoop(server));
                daemon(() -> probeLoop(udp));
                return this;
            } catch (IOException e) {
                server.close();
            }
        }
    }

    public int port() {
        return tcp.getLocalPort();
    }

    public void stop() {
        for (Closeable c : open) {
            close(c);
        }
        open.clear();
    }

    /** The collector restarts: drops its links, then joins the router set in 0x29/0x2B if it knows it. */
    public synchronized void restart() {
        for (Closeable c : open) {
            if (c instanceof Socket) {
                close(c);
                open.remove(c);
            }
        }
        joinedSsid = null;
        for (String[] w : wifiList) {
            if (w[0].equals(ssid) && w[2].equals(password)) {
                joinedSsid = ssid;
            }
        }
    }

    /** The smart-config broadcast handed it a router: it joins it as after a restart. */
    public void configured(String routerSsid, String routerPassword) {
        ssid = routerSsid;
        password = routerPassword;
        restart();
    }

    private void acceptLoop(ServerSocket server) {
        try {
            while (true) {
                Socket s = server.accept();
                open.add(s);
                daemon(() -> serve(s));
            }
        } catch (IOException e) {
            // stopped
        }
    }

    private void probeLoop(DatagramSocket udp) {
        byte[] buffer = new byte[256];
        try {
            while (true) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                udp.receive(packet);
                String[] probe = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).split(",");
                if (probe.length == 3 && probe[0].equals(pn) && !silent) {
                    Socket s = new Socket(probe[1], Integer.parseInt(probe[2]));
                    open.add(s);
                    daemon(() -> serve(s));
                }
            }
        } catch (IOException | RuntimeException e) {
            // stopped
        }
    }

    /** Reads frames (MBAP header, function, data) and answers each with the same transaction id. */
    private void serve(Socket s) {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            while (true) {
                int id = in.readUnsignedShort();
                in.readUnsignedShort();
                byte[] pdu = new byte[in.readUnsignedShort() - 1];
                int unit = in.readUnsignedByte();
                in.readFully(pdu);
                if (silent) {
                    continue;
                }
                boolean restart = pdu[0] == 0x42 && pdu[1] == 0x1D;
                byte[] answer = pdu[0] == 0x41 ? query(pdu) : set(pdu);
                out.writeShort(id);
                out.writeShort(0);
                out.writeShort(answer.length + 1);
                out.writeByte(unit);
                out.write(answer);
                out.flush();
                if (restart && answer[2] == 0) {
                    restart();
                }
            }
        } catch (IOException | RuntimeException e) {
            close(s);
        }
    }

    /** 0x41: count, params -> 0x41, code, (param, length, value)... */
    private byte[] query(byte[] pdu) {
        ByteBuffer answer = ByteBuffer.allocate(4096).put((byte) 0x41).put((byte) 0);
        for (int i = 0; i < (pdu[1] & 0xFF); i++) {
            byte param = pdu[2 + i];
            String value = get(param);
            if (value == null) {
                answer.put(1, (byte) 1);
                continue;
            }
            byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
            answer.put(param).putShort((short) bytes.length).put(bytes);
        }
        byte[] bytes = new byte[answer.position()];
        answer.flip();
        answer.get(bytes);
        return bytes;
    }

    private String get(byte param) {
        switch (param) {
            case 0x02:
                return pn;
            case 0x29:
                return ssid;
            case 0x2B:
                return password;
            case 0x31:
                StringBuilder list = new StringBuilder();
                for (String[] w : wifiList) {
                    list.append(list.length() > 0 ? ";" : "").append(w[0]).append(',').append(w[1]);
                }
                return list.toString();
            case 0x32:
                return joinedSsid == null ? "1" : serverReachable ? "0" : "2";
            case 0x5B:
                return smartConfig ? mode : null;
            default:
                return null;
        }
    }

    /** 0x42: param, length, value -> 0x42, param, status (0 set, 1 unknown parameter, 2 value refused) */
    private byte[] set(byte[] pdu) {
        ByteBuffer request = ByteBuffer.wrap(pdu, 1, pdu.length - 1);
        byte param = request.get();
        byte[] bytes = new byte[request.getShort() & 0xFFFF];
        request.get(bytes);
        String value = new String(bytes, StandardCharsets.UTF_8);
        byte status = 0;
        if (param == 0x29 || param == 0x2B) {
            if (value.length() > 30) {
                status = 2;
            } else if (param == 0x29) {
                ssid = value;
            } else {
                password = value;
            }
        } else if (param == 0x5B && smartConfig) {
            mode = value;
        } else if (param == 0x1D) {
            status = (byte) ("1".equals(value) ? 0 : 2);
        } else {
            status = 1;
        }
        return new byte[]{0x42, param, status};
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "collector-standin");
        t.setDaemon(true);
        t.start();
    }

    private static void close(Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
