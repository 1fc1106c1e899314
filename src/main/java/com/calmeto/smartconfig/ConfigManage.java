/*
 * Runs a repeating smart-config broadcast and waits for a device to answer. setInfo turns the
 * SSID, password, current channel, cipher type and key into an Information and then into the
 * sendData string array, so it must run before startDo. startDo flips the shared volatile running
 * flag. start then restarts a 45 second countdown and replaces the client, server and manager
 * threads. clientDo, serverDo and managerDo each loop only while running is 1, so setting it to 0
 * in serverDo, end or the timeout stops the whole run. managerDo slows the sender's interval by
 * comparing the clock with current, which start records.
 */
package com.calmeto.smartconfig;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.calmeto.smartconfig.UDPSockct.UDPMultiClient;
import com.calmeto.smartconfig.UDPSockct.UDPMultiServer;
import com.calmeto.smartconfig.custom.CountDownTimer;
import com.calmeto.smartconfig.encryption.DataCode;
import com.calmeto.smartconfig.encryption.Information;
import com.calmeto.smartconfig.thread.ClientThread;
import com.calmeto.smartconfig.thread.ManagerThread;
import com.calmeto.smartconfig.thread.ServerThread;
import com.calmeto.smartconfig.wifi.WifiAdmin;
import com.calmeto.smartconfig.wifi.WifiUtils;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.security.GeneralSecurityException;

public class ConfigManage {
    /** log */
    public static final String TAG = "ConfigManage";

    /** 配网结果监听器 */
    private IConfigResultListener configResultListener;



    /** Wifi 管理器 */
    private WifiManager wifiManager;
    /** 单例 */
    public static ConfigManage instance;

    /** 每次发送的间隔时间，单位毫秒 */
    private static final int INTERVAL = 5;

    /** 引导码长度 */
    private static final int LEAD_CODE = 4;

    /** 确定的 WiFi 的 SSID、Password、RandomNum等信息 */
    private Information info;

    /** 配网倒计时 */
    private ConfigCountDownTimer countDownTimer;




    /** 需要发送的数据 */
    private String[] sendData;

    /** udp 多播客户端 */
    private UDPMultiClient udpClient;

    /** udp 多播服务器 */
    private UDPMultiServer udpMultiServer;


    /**
     * Host address of the latest packet serverDo received, matching or not; it stays null until a
     * packet arrives and is returned by getReceiverIpAddress.
     */
    private String receiverIpStr;


    /** 循环发送 */
    private boolean loopSendEnable = false;

    /** 是否在运行中 */
    private volatile int running = 0;



    /**
     * Read once in init, so a channel change after construction is not seen by later setInfo
     * calls.
     */
    private int wifiChannel = -1;

    private Thread client, server, manager;


    /**
     * 配网构造函数
     * @param context 上下文
     * @param configResultListener 配网结果监听器
     */
    public ConfigManage(Context context, IConfigResultListener configResultListener) {
        this.init(context, configResultListener);
    }

    /**
     * 初始化操作
     * @param context 上下文
     */
    private void init(Context context, IConfigResultListener configResultListener) {
        this.configResultListener = configResultListener;
        // 本身
        instance = this;
        udpClient = new UDPMultiClient(context);
        udpMultiServer = new UDPMultiServer(context);
        wifiManager = new WifiAdmin(context).getWifiManager();
        // wifiManager is assigned on the line before because the channel lookup needs it.
        wifiChannel = WifiUtils.getCurrentWifiChannel(wifiManager);
    }

    /**
     * 添加SSID、Password以及RandomNum等信息
     * @param ssid SSID
     * @param password Password
     */
    public void setInfo(String ssid, String password) {
        // Delegates with an empty key.
        setInfo(ssid, password, "");
    }

    /**
     * 添加SSID、Password以及RandomNum等信息
     * @param ssid SSID
     * @param password Password
     * @param key key
     */
    public void setInfo(String ssid, String password, String key) {

        // The cipher type is looked up by SSID through the Wi-Fi manager, not passed in by the
        // caller.
        int type = WifiUtils.getCipherType(wifiManager, ssid);

        /** 根据需要确定的 WiFi 信息，进行抽象，确定需要发送的数据 */
        try {
            // If this throws, the caller gets the error: no earlier (or null) info is encoded below.
            info = new Information(ssid, password, wifiChannel, type, key);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        // Replaces any earlier array; clientDo reads sendData[0..3] unconditionally, so the
        // encoded result needs at least LEAD_CODE entries.
        sendData = DataCode.prepareSentData(info);
    }

    /**
     * Sets a 5 ms interval, then repeats rounds until running leaves 1. Each round sends entries 0
     * to 3 as a lead block three times, then entries 4 to the end. The inner j loop does not check
     * running, so a stop takes effect at the next lead pass or data index.
     */
    public void clientDo() {
        udpClient.setTxInterval(INTERVAL);
        while (running == 1) {

            // The payload is a single zero byte; each sendData string goes to send alongside it.
            byte[] emptyData = new byte[1];
            //先发送引导码三次
            for (int i = 0; i < LEAD_CODE - 1 && running == 1; i++) {

                for (int j = 0; j < LEAD_CODE; j++) {
                    udpClient.send(emptyData, sendData[j]);
                    Log.e("UdpIp -head  ", "[" + j + "]" + sendData[j]);

                }
            }

            for (int k = LEAD_CODE; k < sendData.length && running == 1; k++) {
                udpClient.send(emptyData, sendData[k]);
                // Index 0 is re-sent after every data index divisible by 5: k=5 sends sendData[5]
                // then sendData[0], k=6 sends only sendData[6].
                if (k % 5 == 0) {
                    udpClient.send(emptyData, sendData[0]);
                    Log.e("UdpIp--data", "[" + k + "]" + sendData[0]);

                }
                Log.e("UdpIp", "[" + k + "]" + sendData[k]);

            }
        }

    }

    /**
     * 开始执行
     */
    public void startDo() {
        // A toggle: from 0 it becomes 1 and starts, from 1 it becomes 0 and ends, so two calls
        // start and then stop a run.
        running = 1 - running;
        if(running == 1){
            start();
        }else{
            end();
        }
    }


    private long current;

    /**
     * The timer is created once and reused. It is cancelled first so that a restart counts a fresh
     * 45 s, and it is created only when a listener exists.
     */
    private void start(){
        // 停止计时器
        this.stopTimer();
        // 如果等于null，就新建
        if (this.countDownTimer == null && this.configResultListener != null) {
            // 初始化配网时长的计时器
            this.countDownTimer = new ConfigCountDownTimer(45 * 1000, 1000, configResultListener);
        }
        // 将计时器开始计时
        if (this.countDownTimer != null) {
            this.countDownTimer.start();
        }

        // 跟新后删除之前的
        if(client != null){
            // Threads from an earlier run are interrupted before new ones replace them, so each
            // run's loops get their own threads.
            client.interrupt();
        }
        if(server != null){
            server.interrupt();
        }
        if(manager != null){
            manager.interrupt();
        }
        client = null;
        server = null;
        manager= null;

        // 处理
        client = new ClientThread();
        server = new ServerThread();
        manager= new ManagerThread();
        // managerDo 从这个时刻算起 3 秒后放慢发送
        current = System.currentTimeMillis();
        // current is set before the threads start so managerDo measures from this run's start.
        client.start();
        server.start();
        manager.start();

    }

    // 管理者

    public void managerDo(){
        // Spins without sleeping until 3000 ms have passed since current, then sets a single 100
        // ms interval and returns. It returns earlier, unchanged, if running leaves 1.
        while (running == 1) {
            long outtime = System.currentTimeMillis() - current;
            if(outtime >= (3*1000)){
                udpClient.setTxInterval(100);
                break;
            }
        }
    }

    // 服务端 监听

    public void serverDo(){
        while (running == 1) {
            // Each packet's source address is recorded before the match test, so receiverIpStr can
            // hold a non-matching sender.
            DatagramPacket remoteSrc = udpMultiServer.receive();
            InetAddress address = remoteSrc.getAddress();
            if (address != null) {
                receiverIpStr = address.getHostAddress();
            }
            byte[] result = remoteSrc.getData();
            // A reply counts only when its first byte equals the random number held in info, which
            // setInfo must already have built.
            if (result[0] != info.randomNum.intValue()) {
                continue;
            }

            // In loop-send mode running stays 1, so clientDo keeps sending, but the break ends
            // listening and no success is reported.
            if (this.loopSendEnable) {
                running = 1;
            } else {
                // Setting running to 0 also stops the client and manager loops; success is
                // reported and the timer cancelled only when a listener is set.
                running = 0;
                if (this.configResultListener != null) {
                    Log.e(TAG, "配网成功, 数据来源IP -> " + receiverIpStr);
                    this.configResultListener.onConfigSuccess();

                    this.stopTimer();
                }
            }
            break;
        }
    }








    /**
     * 停止计时器
     */
    private void stopTimer() {
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
    }

    /**
     * 结束 UDP 广播的发送与监听
     */
    public void end() {
        // end sets running to 0, so the send, listen and manager loops stop, and cancels the
        // countdown, so an ended run reports no timeout.
        running = 0;
        this.stopTimer();
        // Sockets are closed before the threads are interrupted. Any exception here, including one
        // from thread fields that are still null, is caught and printed.
        try {
            udpClient.close();
            udpMultiServer.close();

            client.interrupt();
            server.interrupt();
            manager.interrupt();
            client = null;
            server = null;
            manager= null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * 循环发送设置
     */
    public void setLoopSendEnable(boolean enable) {
        // Read by serverDo only when a matching reply arrives.
        this.loopSendEnable = enable;
    }

    /**
     * 获取数据源IP地址
     * @return IP地址字符串
     */
    public String getReceiverIpAddress() {
        return this.receiverIpStr;
    }

    public void log(String log) {
    }

    /**
     * 配网倒计时
     */
    private class ConfigCountDownTimer extends CountDownTimer {
        /**
         * Holds its own listener reference, given by start from the outer field.
         */
        private IConfigResultListener configResultListener;

        ConfigCountDownTimer(long millisInFuture, long countDownInterval, IConfigResultListener configResultListener) {
            super(millisInFuture, countDownInterval);
            this.configResultListener = configResultListener;
        }
        /**
         * Callback fired on regular interval.
         *
         * @param millisUntilFinished The amount of time until finished.
         */
        @Override
        public void onTick(long millisUntilFinished) {
        }

        /**
         * Callback fired when the time is up.
         */
        @Override
        public void onFinish() {
            Log.e(TAG, "倒计时 结束，");
            // The timeout is reported, then the outer timer is cancelled and end stops the run.
            // Both happen only when a listener is present.
            if (this.configResultListener != null) {
                this.configResultListener.onConfigTimeout();
                ConfigManage.this.stopTimer();
                ConfigManage.this.end();
            }
        }

    }
}
