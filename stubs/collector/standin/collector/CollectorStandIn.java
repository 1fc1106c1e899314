/*
 * Stand-in for the data collector device, for tests and runs on this machine. It answers the app's
 * smart-config broadcast (SmartConfigListener) and keeps what it learns in memory; its TCP side
 * (CollectorTcp) answers the app's Modbus frames and, once the broadcast handed it a router, uses it.
 */
package standin.collector;

import java.io.IOException;

public class CollectorStandIn {
    private final SmartConfigListener smartConfig;
    public final CollectorTcp tcp = new CollectorTcp();

    /**
     * @param address        the collector's address on this machine (a loopback address); replies come from it
     * @param smartConfigKey the key string the collector decrypts the router password with
     */
    public CollectorStandIn(String address, String smartConfigKey) {
        smartConfig = new SmartConfigListener(address, smartConfigKey);
        smartConfig.onConfigured = () -> tcp.configured(smartConfig.ssid, smartConfig.password);
    }

    public void start() throws IOException {
        smartConfig.start();
        tcp.start();
    }

    public void stop() {
        smartConfig.stop();
        tcp.stop();
    }

    /** The router SSID and password from the last broadcast decoded, or null. */
    public String routerSsid() {
        return smartConfig.ssid;
    }

    public String routerPassword() {
        return smartConfig.password;
    }
}
