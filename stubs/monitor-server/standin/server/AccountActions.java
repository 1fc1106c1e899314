package standin.server;

/**
 * Part of the monitoring server stand-in: the account actions (binding, password recovery).
 */
class AccountActions {

    static void register(MonitorServer server) {
    }
}
