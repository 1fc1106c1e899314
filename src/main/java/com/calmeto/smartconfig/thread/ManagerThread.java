/*
 * Runs ConfigManage.instance.managerDo on a thread named smartconfig-manager; the instance is read
 * when the thread is constructed, not when it starts.
 */
package com.calmeto.smartconfig.thread;

import com.calmeto.smartconfig.ConfigManage;

/**
 * 管理线程：一段时间后放慢发送
 */
public class ManagerThread extends Thread {
    private final ConfigManage configManage = ConfigManage.instance;

    public ManagerThread() {
        super("smartconfig-manager");
    }

    @Override
    public void run() {
        configManage.managerDo();
    }
}
