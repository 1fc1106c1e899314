/*
 * Stand-in for the data collector device: the part that hears the app's smart-config broadcast.
 *
 * The app sends one-byte datagrams to multicast addresses on its Wi-Fi interface (127.0.0.1 in
 * tests and runs): lead code 239.0.0.0..3, then one address 239.1.0.n per half byte n of the data
 * (ssid length, ssid, password length, AES password, channel, cipher type, random number, sum).
 * Linux hands multicast on lo only to groups joined there, and Java does not tell a datagram's
 * destination, so this listener joins each of the 20 groups with its own channel bound to the
 * group. It takes a datagram only when a single channel is ready, so the order is the sending
 * order; when several are ready the order is lost and the round is dropped (the app repeats it).
 * After lead code 3 it collects half bytes; a complete round whose sum is right and whose password
 * decrypts with the key is stored, and its random number goes back to the sender's address.
 */
package standin.collector;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.StandardProtocolFamily;
import java.net.StandardSocketOptions;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class SmartConfigListener {
    /** The port the app broadcasts to, and the port it waits for the reply on. */
    static final int PORT = 17800;
    static final int REPLY_PORT = 17801;
    private static final int LEAD = 4;

    private final String address;
    private final String key;
    private Selector selector;
    private DatagramSocket replySocket;
    private Thread thread;
    private final ByteBuffer buffer = ByteBuffer.allocate(16);
    /** The data of the round being received, null until lead code 3; high is a pending half byte. */
    private ByteArrayOutputStream data;
    private int high = -1;
    volatile String ssid;
    volatile String password;
    /** Told when a round was stored (the collector then joins the router). */
    volatile Runnable onConfigured;

    SmartConfigListener(String address, String key) {
        this.address = address;
        this.key = key;
    }

    void start() throws IOException {
        NetworkInterface lo = NetworkInterface.getByInetAddress(InetAddress.getLoopbackAddress());
        replySocket = new DatagramSocket(new InetSocketAddress(address, 0));
        selector = Selector.open();
        for (int entry = 0; entry < LEAD + 16; entry++) {
            InetAddress group = InetAddress.getByName(entry < LEAD ? "239.0.0." + entry : "239.1.0." + (entry - LEAD));
            DatagramChannel channel = DatagramChannel.open(StandardProtocolFamily.INET)
                    .setOption(StandardSocketOptions.SO_REUSEADDR, true)
                    .bind(new InetSocketAddress(group, PORT));
            channel.join(group, lo);
            channel.configureBlocking(false).register(selector, SelectionKey.OP_READ, entry);
        }
        thread = new Thread(this::listen, "collector-smartconfig");
        thread.start();
    }

    void stop() {
        try {
            for (SelectionKey selectionKey : selector.keys()) {
                selectionKey.channel().close();
            }
            selector.close();
            thread.join(2000);
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
        replySocket.close();
    }

    private void listen() {
        try {
            while (selector.isOpen()) {
                selector.select();
                Set<SelectionKey> ready = selector.selectedKeys();
                if (ready.size() > 1) {
                    for (SelectionKey selectionKey : ready) {
                        while (((DatagramChannel) selectionKey.channel()).receive(buffer.clear()) != null) {
                            // dropped: their order is lost
                        }
                    }
                    data = null;
                } else if (ready.size() == 1) {
                    take(ready.iterator().next());
                }
                ready.clear();
            }
        } catch (IOException | ClosedSelectorException e) {
            // stopped
        }
    }

    private void take(SelectionKey selectionKey) throws IOException {
        InetSocketAddress from = (InetSocketAddress) ((DatagramChannel) selectionKey.channel()).receive(buffer.clear());
        int entry = (Integer) selectionKey.attachment();
        if (from == null || entry == 0) {
            return; // lead code 0 also marks places in the data; it carries nothing
        }
        if (entry < LEAD) {
            data = entry == LEAD - 1 ? new ByteArrayOutputStream() : null;
            high = -1;
        } else if (data != null && high < 0) {
            high = entry - LEAD;
        } else if (data != null) {
            data.write(high << 4 | (entry - LEAD));
            high = -1;
            if (decoded(data.toByteArray(), from.getAddress())) {
                data = null;
            }
        }
    }

    /** @return false while the round needs more bytes */
    private boolean decoded(byte[] data, InetAddress sender) throws IOException {
        int ssidLength = data[0] & 0xFF;
        if (data.length < ssidLength + 2) {
            return false;
        }
        int passwordLength = data[ssidLength + 1] & 0xFF;
        int length = ssidLength + passwordLength + 6;
        if (data.length < length) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < length - 1; i++) {
            sum += data[i];
        }
        if ((byte) sum != data[length - 1]) {
            return true;
        }
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(hash, 0, 16, "AES"), new IvParameterSpec(hash, 16, 16));
            byte[] plain = cipher.doFinal(Arrays.copyOfRange(data, ssidLength + 2, ssidLength + 2 + passwordLength));
            password = new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            return true; // not our key: a collector could not join the router
        }
        ssid = new String(data, 1, ssidLength, StandardCharsets.UTF_8);
        if (onConfigured != null) {
            onConfigured.run();
        }
        replySocket.send(new DatagramPacket(new byte[]{data[length - 2]}, 1, sender, REPLY_PORT));
        return true;
    }
}
