package com.calmeto.smartconfig;

import static com.calmeto.bindandretrieve.ServerCase.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.calmeto.smartconfig.UDPSockct.UDPMultiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import standin.collector.CollectorStandIn;

/** Smart config as LinkConfigMainActivity runs it, on the Wi-Fi address 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ConfigManageTest {
    /** The key string LinkConfigMainActivity passes, as it stands there. */
    private static final String KEY = "<SMART_CONFIG_AES_KEY>";

    /**
     * Both counters are read from the test thread inside await while the run is going on. Atomics
     * make the increments visible whichever thread calls the listener.
     */
    private final AtomicInteger successes = new AtomicInteger();
    private final AtomicInteger timeouts = new AtomicInteger();
    private ConfigManage configManage;

    @Before
    public void connectWifi() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setInetAddress(InetAddress.getByName("127.0.0.1"));
        // The shadow WifiManager belongs to the application context, so any component reading
        // Wi-Fi info through it sees 127.0.0.1.
        shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        configManage = new ConfigManage(activity, new IConfigResultListener() {
            @Override
            public void onConfigSuccess() {
                successes.incrementAndGet();
            }

            @Override
            public void onConfigTimeout() {
                timeouts.incrementAndGet();
            }
        });
        // The password contains spaces, so the collector's routerPassword must come back byte for
        // byte.
        configManage.setInfo("office-router", "pass word 8", KEY);
    }

    @Test
    public void broadcastReachesCollectorAndSuccessReportsItsAddress() throws Exception {
        CollectorStandIn collector = new CollectorStandIn("127.0.0.2", KEY);
        // The collector is started before startDo so it is listening from the first broadcast.
        collector.start();
        try {
            configManage.startDo();
            // Waits up to 30 s of real time, because the exchange runs over real loopback sockets.
            await(30_000, () -> successes.get() > 0);
            assertRunEnded();
            // Checked after the run ended: exactly one success, so no later reply counted twice.
            assertEquals(1, successes.get());
            assertEquals("127.0.0.2", configManage.getReceiverIpAddress());
            assertEquals("office-router", collector.routerSsid());
            assertEquals("pass word 8", collector.routerPassword());
        } finally {
            // Runs even when an assertion fails, releasing the run and the collector's socket.
            configManage.end();
            collector.stop();
        }
    }

    @Test
    public void noAnswerTimesOutAfterTheCountdownAndEndsTheRun() throws Exception {
        configManage.startDo();
        ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());
        // idleFor advances the main looper's virtual clock, so 44 s passes instantly and the
        // countdown has not fired yet. One more second reaches it and fires it exactly once.
        mainLooper.idleFor(Duration.ofSeconds(44));
        assertEquals(0, timeouts.get());
        mainLooper.idleFor(Duration.ofSeconds(1));
        assertEquals(1, timeouts.get());
        assertRunEnded();
    }

    @Test
    public void replyWithAnotherFirstByteIsIgnoredAndSecondStartEndsTheRun() throws Exception {
        configManage.startDo();
        try (DatagramSocket stranger = new DatagramSocket(new InetSocketAddress("127.0.0.3", 0))) {
            // the random number is never 0
            stranger.send(new DatagramPacket(new byte[]{0}, 1, InetAddress.getByName("127.0.0.1"), UDPMultiServer.PORT));
        }
        // serverDo records the source of every reply it reads
        await(30_000, () -> "127.0.0.3".equals(configManage.getReceiverIpAddress()));
        // The reply was recorded but not counted as a success.
        assertEquals("127.0.0.3", configManage.getReceiverIpAddress());
        // Calling startDo while a run is active ends that run instead of starting another.
        configManage.startDo();
        assertRunEnded();
        // 46 s is past the countdown, so zero timeouts shows the second startDo also cancelled the
        // timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46));
        assertEquals(0, successes.get());
        assertEquals(0, timeouts.get());
    }

    /** The send, listen and manager threads have all finished. */
    private static void assertRunEnded() throws InterruptedException {
        // getAllStackTraces lists the live threads, so only threads still running are checked.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("smartconfig-")) {
                // Waits up to 10 s per thread; the assertion names any thread still alive.
                thread.join(10000);
                assertFalse(thread.getName(), thread.isAlive());
            }
        }
    }
}
