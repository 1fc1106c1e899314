/*
 * Sends one smart-config burst and listens for the answer. The constructor builds Information from
 * the given SSID, password, channel, cipher type and key, encodes it into sendData and opens both
 * UDP sockets. getUdpResult starts the listener thread first and then sends the sequence once at a
 * 5 ms interval. The listener keeps the first reply whose first byte equals the random number.
 * interrupt stops it through a flag and a thread interrupt.
 */
package com.calmeto.smartconfig;

import android.content.Context;
import android.util.Log;

import com.calmeto.smartconfig.UDPSockct.UDPMultiClient;
import com.calmeto.smartconfig.UDPSockct.UDPMultiServer;
import com.calmeto.smartconfig.encryption.DataCode;
import com.calmeto.smartconfig.encryption.Information;

import java.net.DatagramPacket;

public class ConfigTask {

    private static final String TAG = "config_task";

    /** 每次发送的间隔时间，单位毫秒 */
    private static final int interval = 5;

    /** 引导码长度 */
    private static final int LEAD_CODE = 4;

    /**
     * Written by both executeSendUdp and the listener thread, hence volatile.
     */
    private volatile boolean mIsSuc = false;
    private volatile boolean mIsInterrupt=false;

    /** 确定的 WiFi 的 SSID、Password、RandomNum等信息 */
    private Information info;

    /** 需要发送的数据 */
    private String[] sendData;
    private UDPMultiServer mSocketServer;
    private UDPMultiClient mSocketClient;
    private static final int UDP_TIME_OUT = 5000;
    private Thread mTask;

    /**
     * Written by the listener thread and read by getUdpResult on the calling thread.
     */
    private volatile DatagramPacket result;

    /**
     * Delegates with an empty key.
     */
    public ConfigTask(Context context, String apSSID, String apPassword, int chanel, int cipherType) {
        this(context,apSSID,apPassword,"",chanel,cipherType);
    }



    public ConfigTask(Context context, String apSSID, String apPassword, String key, int chanel,int cipherType) {
        // If building Information throws, info stays null. The constructor then returns early,
        // leaving both sockets and sendData null.
        try {
            info = new Information(apSSID, apPassword, chanel,cipherType, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info==null){
            Log.e(TAG, "startDo: 加密异常");
            return;
        }

        mSocketClient = new UDPMultiClient(context);
        mSocketServer = new UDPMultiServer(context);

        /** 根据需要确定的 WiFi 信息，进行抽象，确定需要发送的数据 */
        mSocketClient.setTxInterval(interval);
        sendData = DataCode.prepareSentData(info);
    }

    /**
     * Sends entries 0 to 3 three times as a lead block, then the rest, re-sending entry 0 after
     * each index divisible by 5. It returns true only if no exception occurs, and resets mIsSuc to
     * false first, even if the listener had set it.
     */
    private boolean executeSendUdp() {
        mIsSuc=false;

        if (sendData==null){
            Log.e(TAG, "executeSendUdp: 数据封装异常");
            return mIsSuc;
        }

        byte[] emptyData = new byte[1];

        try {
            for (int i = 0; i < 3 ; i++) {
                for( int j = 0; j < LEAD_CODE; j++) {
                    mSocketClient.send(emptyData, sendData[j]);
                    Log.e("UdpIp", "[" + j + "]" + sendData[j]);
                }
            }

            for( int k = LEAD_CODE; k < sendData.length; k++) {
                mSocketClient.send(emptyData, sendData[k]);
                if(k%5 == 0){
                    mSocketClient.send(emptyData, sendData[0]);
                    Log.e("UdpIp--data", "[" + k + "]" + sendData[0]);
                }
                Log.e("UdpIp", "[" + k + "]" + sendData[k]);
            }
            mIsSuc=true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mIsSuc;

    }

    private void listenerAsyn() {

        mTask = new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "run: 接收udp返回  start");
                // Runs until interrupt() sets the flag or a reply matches; the match is kept in result.
                while (!mIsInterrupt) {
                    DatagramPacket datagramPacket = mSocketServer.receive();
                    byte data[] = datagramPacket.getData();
                    // A reply matches when its first byte equals info's random number; other
                    // packets are skipped.
                    if (data[0] == ConfigTask.this.info.randomNum.intValue()) {
                        result = datagramPacket;
                        mIsSuc = true;
                        break;
                    }
                }
            }
        });

        mTask.start();
    }


    /**
     * The listener starts before sending so replies that arrive during the send are read. Returns
     * the matching reply once the listener has it, null before that.
     */
    private DatagramPacket getUdpResult(){
        listenerAsyn();
        executeSendUdp();

        return result;
    }



    /**
     * Synchronized and guarded by the flag, so only the first call acts. The listener checks the
     * flag only between receives, so the thread interrupt is also sent.
     */
    public synchronized void interrupt(){
        if (!mIsInterrupt) {
            mIsInterrupt =true;
            if (mTask != null) mTask.interrupt();
            mTask=null;
        }
    }
}
