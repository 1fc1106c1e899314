/*
 * Runs ConfigManage.instance.serverDo on a thread named smartconfig-server; the instance is read
 * when the thread is constructed, not when it starts.
 */
package com.calmeto.smartconfig.thread;

import com.calmeto.smartconfig.ConfigManage;

/**
 * 监听线程：等待数采器的回复
 */
public class ServerThread extends Thread {
    private final ConfigManage configManage = ConfigManage.instance;

    public ServerThread() {
        super("smartconfig-server");
    }

    @Override
    public void run() {
        configManage.serverDo();
    }
}
