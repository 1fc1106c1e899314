/*
 * Runs ConfigManage.instance.clientDo on a thread named smartconfig-client; the instance is read
 * when the thread is constructed, not when it starts.
 */
package com.calmeto.smartconfig.thread;

import com.calmeto.smartconfig.ConfigManage;

/**
 * 发送线程：循环发送引导码和数据
 */
public class ClientThread extends Thread {
    private final ConfigManage configManage = ConfigManage.instance;

    public ClientThread() {
        super("smartconfig-client");
    }

    @Override
    public void run() {
        configManage.clientDo();
    }
}
