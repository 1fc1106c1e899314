package com.calmeto.wificonfig;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calmeto.wificonfig.Link.service.ModbusTCPService;
import com.calmeto.wificonfig.Link.ui.LinkConfigMainActivity;
import com.calmeto.wificonfig.Link.ui.LinkDiagnosisActivity;
import com.calmeto.wificonfig.Link.util.CommonDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.collector.CollectorStandIn;
import standin.collector.CollectorTcp;

import static com.calmeto.bindandretrieve.ServerCase.await;
import static com.calmeto.bindandretrieve.ServerCase.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * LinkConfigMainActivity against the collector stand-in: the phone's Wi-Fi is set through
 * Robolectric's shadows (SSID = the collector's PN, address and gateway 127.0.0.1).
 */
@RunWith(RobolectricTestRunner.class)
public class LinkConfigMainActivityTest {

    /**
     * The gateway as DhcpInfo holds it, an int with the first octet in the low byte. Tests that
     * put the phone on the home router pass 0 instead.
     */
    private static final int LOCALHOST = 0x0100007F;
    /** The key string LinkConfigMainActivity passes, as it stands there. */
    private static final String KEY = "<SMART_CONFIG_AES_KEY>";

    private final Application app = RuntimeEnvironment.getApplication();
    private CollectorStandIn standIn;
    private CollectorTcp collector;
    private ModbusTCPService service;
    /**
     * This stays null until open runs, so tearDown checks it before destroying.
     */
    private ActivityController<LinkConfigMainActivity> controller;
    private LinkConfigMainActivity page;

    @Before
    public void setUp() throws Exception {
        standIn = new CollectorStandIn("127.0.0.2", KEY);
        standIn.start();
        collector = standIn.tcp;
        System.setProperty(ModbusTCPService.PORT_PROPERTY, String.valueOf(collector.port()));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Joins the phone to a network whose SSID is the collector's PN, as on the collector's own
        // hotspot.
        joinWifi(collector.pn, LOCALHOST);
        service = Robolectric.setupService(ModbusTCPService.class);
        // Robolectric then hands this binder to any bindService for ModbusTCPService, so the page
        // talks to the instance built here.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ModbusTCPService.class), service.onBind(null));
    }

    @After
    public void tearDown() {
        // The controller is null if a test failed before open.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        service.onDestroy();
        if (standIn != null) {
            standIn.stop();
        }
    }

    // The page links to the collector and shows it; no Wi-Fi, a hotspot that is no PN, a PN other than the one asked for.
    @Test
    public void connectShowsTheCollectorAndChecksTheHotspot() {
        open(null);
        connect();
        // The page shows the link as connected and names the hotspot after the collector's PN.
        assertEquals(app.getString(R.string.link_connect_wifi_connect), text(R.id.config_wifi_link_status));
        assertEquals(collector.pn, text(R.id.ssid_name));
        chooseNormalMode();
        // Step 2 opens because the hotspot's PN is accepted when no PN was asked for.
        assertEquals(View.VISIBLE, page.findViewById(R.id.status_layout_2).getVisibility());
    }

    @Test
    public void noWifiAndWrongHotspotAreRefused() throws Exception {
        // No SSID and gateway 0, then a DISCONNECTED broadcast: Next must refuse with "connect
        // failed".
        joinWifi(null, 0);
        open(null);
        networkChanged(NetworkInfo.State.DISCONNECTED);
        click(R.id.step1_btn_sure);
        assertEquals(app.getString(R.string.link_config_connect_failed), ShadowToast.getTextOfLatestToast());

        // Joined to a router whose SSID is no PN, with the loopback gateway. The service still
        // links (0), but Next refuses with the Wi-Fi error and the page stays on step 1.
        joinWifi("HomeRouter", LOCALHOST);
        networkChanged(NetworkInfo.State.CONNECTED);
        await(() -> service.isCollectorConnection() == 0);
        click(R.id.step1_btn_sure);
        assertEquals(app.getString(R.string.link_config_connect_wifi_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, page.findViewById(R.id.status_layout_1).getVisibility());
    }

    @Test
    public void anotherPnAsksAndGoesOnWhenConfirmed() {
        // The PN asked for differs from the collector's. The page asks first, and step 2 opens
        // only after submit.
        open("W0000000000009");
        connect();
        chooseNormalMode();
        CommonDialog dialog = lastDialog();
        assertEquals(app.getString(R.string.link_config_connect_wifi_not_same, "W0000000000009"), ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.status_layout_2).getVisibility());
        dialog.findViewById(R.id.submit).performClick();
        idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.status_layout_2).getVisibility());
    }

    // SSID from the collector's list, password rules, name -> password -> reboot, countdown, confirm, diagnosis, success.
    @Test
    public void routerSetUpRunsTheChainToSuccess() {
        open(null);
        connect();
        chooseNormalMode();
        // The selector pops up the networks the collector reports: two of them, with HomeRouter
        // first.
        click(R.id.iv_ssid_selector);
        await(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
        ListView list = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.wifi_list_lv);
        assertEquals(2, list.getCount());
        list.performItemClick(null, 0, 0);
        assertEquals("HomeRouter", text(R.id.router_name_et));

        // Each pair is a refused password and the name of the string resource its toast shows.
        // Empty gives the hint; "home123" (7 chars) is too short; the 31-char entry is too long.
        // "home1234" (8 chars) is then accepted.
        String[][] refused = {{"", "link_network_password_set_hint1"}, {"home123", "link_network_password_set_tip_length_short_illegal"},
                {"h123456789012345678901234567890", "link_network_password_set_tip_length_long_illegal"}};
        for (String[] pwd : refused) {
            setText(R.id.router_pwd_et, pwd[0]);
            click(R.id.btn_setting);
            assertEquals(app.getString(app.getResources().getIdentifier(pwd[1], "string", app.getPackageName())), ShadowToast.getTextOfLatestToast());
        }
        setText(R.id.router_pwd_et, "home1234");
        // Only the password field is masked; the router name shows in clear.
        assertFalse(dotted(R.id.router_name_et));
        assertEyeToggles(R.id.router_pwd_et, R.id.iv_pwd_visible_switcher);
        click(R.id.btn_setting);
        // Waits for both the success fragment on the page and the collector's report of joining.
        await(() -> page.getSupportFragmentManager().findFragmentByTag("ROUTER_SUCCESS") != null && collector.joinedSsid != null);
        assertEquals("HomeRouter", collector.ssid);
        assertEquals("home1234", collector.password);

        // Thirty seconds runs out the countdown shown after the reboot, which moves the page to
        // step 3.
        tick(30_000);
        assertEquals(View.VISIBLE, page.findViewById(R.id.status_layout_3).getVisibility());
        // The link has to come back after the reboot before step 3's button leads to diagnosis.
        connect();
        click(R.id.step3_btn_sure);
        assertEquals(LinkConfigMainActivity.DR_CONNECT_OK, diagnose(false));
        assertEquals(View.VISIBLE, page.findViewById(R.id.status_layout_4).getVisibility());

        // Makes the collector report the server unreachable. Diagnosing again from step 4 gives
        // DR_CONNECT_ERROR and sends the page back to step 3.
        collector.serverReachable = false;
        click(R.id.step4_text_diagnose);
        assertEquals(LinkConfigMainActivity.DR_CONNECT_ERROR, diagnose(false));
        assertEquals(View.VISIBLE, page.findViewById(R.id.status_layout_3).getVisibility());
    }

    @Test
    public void silentCollectorGivesTheTimeoutMessage() {
        open(null);
        connect();
        chooseNormalMode();
        // The collector no longer answers. The name and password are typed directly, skipping the
        // selector list.
        collector.silent = true;
        setText(R.id.router_name_et, "HomeRouter");
        setText(R.id.router_pwd_et, "home1234");
        click(R.id.btn_setting);
        assertEquals(View.VISIBLE, page.findViewById(R.id.config_process_layout).getVisibility());
        // Ten seconds with no answer brings the timeout toast and hides the progress layout.
        tick(10_000);
        assertEquals(app.getString(R.string.link_set_wifi_timeout), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, page.findViewById(R.id.config_process_layout).getVisibility());
    }

    // Support query, smart-config mode, broadcast, success dialog, diagnosis through the PN query; timeout.
    @Test
    public void smartConfigPutsTheCollectorOnTheRouter() throws Exception {
        startSmartConfig();
        assertEyeToggles(R.id.router_pwd_et_config, R.id.router_pwd_visible_switcher);
        click(R.id.config_btn_setting);
        await(() -> lastDialogTitled(R.string.link_config_success_title) != null);
        assertEquals("HomeRouter", collector.joinedSsid);
        lastDialogTitled(R.string.link_config_success_title).findViewById(R.id.submit).performClick();
        // the diagnosis restarts the status poll: still one poll queued, not a second loop
        assertEquals(1, pendingPolls());
        // After the submit, the link has to come back and one poll has to run before the diagnosis
        // page opens. peek leaves it queued for diagnose, which checks that it is in smart-config
        // mode.
        await(() -> service.isCollectorConnection() == 0);
        tick(5_000);
        await(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        assertEquals(collector.pn, shadowOf(page).peekNextStartedActivityForResult().intent.getStringExtra(LinkConfigMainActivity.PARAM_SSID));
        assertEquals(LinkConfigMainActivity.DR_CONNECT_OK, diagnose(true));
    }

    @Test
    public void smartConfigWithoutAnswerTimesOut() throws Exception {
        startSmartConfig();
        standIn.stop();
        standIn = null;
        click(R.id.config_btn_setting);
        // Forty-five seconds runs out the smart-config wait. Submitting the failure dialog closes
        // the page.
        tick(45_000);
        CommonDialog dialog = lastDialogTitled(R.string.link_config_failed_title);
        dialog.findViewById(R.id.submit).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void unansweredSupportQuerySendsNoSetCommand() {
        open(null);
        await(() -> service.isCollectorConnection() == 0);
        // With the collector silent, the first poll after the link comes up sends the support
        // query and gets no reply.
        collector.silent = true;
        tick(5_000);
        standIn.stop();
        standIn = null;
        await(() -> service.isCollectorConnection() != 0);
        // the poll's support query times out: it is asked again, no set command goes out
        tick(10_000);
        assertNotEquals(app.getString(R.string.link_send_smart_config_mode_failed), ShadowToast.getTextOfLatestToast());
    }

    // The diagnosis result moves the steps; back steps through the pages.
    @Test
    public void diagnosisResultsAndBackMoveTheSteps() throws Exception {
        // Opened with the collector's own PN, so no mismatch dialog appears on the way to step 2.
        open(collector.pn);
        connect();
        chooseNormalMode();
        click(R.id.config_diagnose);
        // Diagnosis from step 2 with the phone still on the hotspot gives DR_CONNECT_SETTING, and
        // the page stays on step 2.
        assertEquals(LinkConfigMainActivity.DR_CONNECT_SETTING, diagnose(false));
        assertEquals(View.VISIBLE, page.findViewById(R.id.status_layout_2).getVisibility());

        // With the phone moved to a router and gateway 0, the result is DR_CONNECT_WIFI_CHANGED,
        // and the page goes back to step 1 with step 2 hidden.
        joinWifi("HomeRouter", 0);
        click(R.id.config_diagnose);
        assertEquals(LinkConfigMainActivity.DR_CONNECT_WIFI_CHANGED, diagnose(false));
        assertEquals(View.VISIBLE, page.findViewById(R.id.status_layout_1).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.status_layout_2).getVisibility());

        // Back from step 1 closes the page with RESULT_OK.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    /**
     * Opens the page in device-setting mode. A non-null pn is passed as the PN the page should
     * expect. setup() takes the activity through create, start and resume before idle runs what
     * those posted.
     */
    private void open(String pn) {
        Intent intent = new Intent(app, LinkConfigMainActivity.class).putExtra(LinkConfigMainActivity.EXTRA_PARAM_ACTION_TYPE, LinkConfigMainActivity.EXTRA_PARAM_TYPE_DEVICE_SETTING);
        if (pn != null) {
            intent.putExtra(LinkConfigMainActivity.EXTRA_PARAM_ADD_COLLECTOR, pn);
        }
        controller = Robolectric.buildActivity(LinkConfigMainActivity.class, intent).setup();
        page = controller.get();
        idle();
    }

    /** Waits for the link, then lets the page's status poll see it. */
    private void connect() {
        // Five seconds lets the poll queued on the main looper run and see the link. The last wait
        // reads the page's private flag by reflection.
        await(() -> service.isCollectorConnection() == 0);
        tick(5_000);
        await(() -> app.getString(R.string.link_connect_wifi_connect).equals(text(R.id.config_wifi_link_status)));
        // the poll also asked whether the collector supports smart config: wait for the answer
        await(() -> ReflectionHelpers.<Boolean>getField(page, "isSupportSmartConfig"));
    }

    /** Next, then the normal mode in the mode popup (the stand-in supports smart config). */
    private void chooseNormalMode() {
        // The mode popup is read from the latest popup window, so this must follow connect, once
        // smart-config support is known.
        click(R.id.step1_btn_sure);
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.link_config_normal_mode_tv).performClick();
        idle();
    }

    /** Sets the collector into smart-config mode, then joins the phone to the router and types its password. */
    private void startSmartConfig() throws Exception {
        open(null);
        connect();
        click(R.id.step1_btn_sure);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.link_config_wifi_mode_tv).performClick();
        await(() -> page.findViewById(R.id.smart_config).getVisibility() == View.VISIBLE);
        assertEquals("120", collector.mode);
        assertEquals(-2, service.isCollectorConnection());
        joinWifi("HomeRouter", 0);
        networkChanged(NetworkInfo.State.CONNECTED);
        assertEquals("HomeRouter", text(R.id.ssid_name));
        setText(R.id.router_pwd_et_config, "home1234");
    }

    /** Runs the diagnosis page the main page opened and hands its result back; returns the result. */
    private int diagnose(boolean smartConfig) {
        // idle first lets the page finish starting the diagnosis page.
        // getNextStartedActivityForResult then takes it off the queue, so a later call sees only
        // later starts.
        idle();
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(LinkDiagnosisActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(smartConfig, started.intent.getBooleanExtra(LinkConfigMainActivity.PARAM_SMART_CONFIG_MODE, false));
        ActivityController<LinkDiagnosisActivity> diagnosis = Robolectric.buildActivity(LinkDiagnosisActivity.class, started.intent).setup();
        await(() -> !app.getString(R.string.link_diagnosis_checking).equals(
                ((TextView) diagnosis.get().findViewById(R.id.diagnosis_result_tv)).getText().toString()));
        diagnosis.get().findViewById(R.id.diagnosis_btn_done).performClick();
        // The result intent is read before the diagnosis page is destroyed and is then delivered
        // to the main page against the same intent. A result without DIAGNOSIS_RESULT returns -1.
        Intent result = shadowOf(diagnosis.get()).getResultIntent();
        diagnosis.pause().stop().destroy();
        shadowOf(page).receiveResult(started.intent, shadowOf(diagnosis.get()).getResultCode(), result);
        idle();
        return result.getIntExtra(LinkConfigMainActivity.DIAGNOSIS_RESULT, -1);
    }

    /**
     * Replaces both the connection info and the DHCP info. A null ssid leaves the WifiInfo with no
     * SSID and no address set, which stands for no Wi-Fi.
     */
    private void joinWifi(String ssid, int gateway) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        if (ssid != null) {
            shadowOf(info).setSSID(ssid);
            shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        }
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifiManager).setConnectionInfo(info);
        DhcpInfo dhcpInfo = new DhcpInfo();
        dhcpInfo.gateway = gateway;
        shadowOf(wifiManager).setDhcpInfo(dhcpInfo);
    }

    private void networkChanged(NetworkInfo.State state) {
        // Builds a Wi-Fi NetworkInfo marked available, whose detailed state follows state. It is
        // sent as the system's network-change broadcast, and idle lets receivers run.
        NetworkInfo info = ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, state);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
        idle();
    }

    private CommonDialog lastDialog() {
        // Searches from the newest dialog back, so the result is the most recent CommonDialog
        // still showing, or null.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i) instanceof CommonDialog && dialogs.get(i).isShowing()) {
                return (CommonDialog) dialogs.get(i);
            }
        }
        return null;
    }

    private CommonDialog lastDialogTitled(int title) {
        CommonDialog dialog = lastDialog();
        // Only the newest showing CommonDialog is checked. If its title differs, this returns null
        // even when an older dialog has that title.
        return dialog == null ? null : app.getString(title).equals(((TextView) dialog.findViewById(R.id.title)).getText().toString()) ? dialog : null;
    }

    /** How many runs of the page's status poll are queued on the main looper. */
    private int pendingPolls() {
        // Walks the main looper's private message list and counts messages whose callback is the
        // page's own poll Runnable instance. The queue's monitor is held, the one MessageQueue
        // locks when enqueuing, so the list cannot change during the walk.
        Runnable poll = ReflectionHelpers.getField(page, "wifiStatusRefreshRunnable");
        MessageQueue queue = Looper.getMainLooper().getQueue();
        int n = 0;
        synchronized (queue) {
            for (Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
                n += m.getCallback() == poll ? 1 : 0;
            }
        }
        return n;
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Whether the field draws dots in place of its text. */
    private boolean dotted(int id) {
        // The fields here mask by their TransformationMethod, so dotted text is a
        // PasswordTransformationMethod.
        return ((TextView) page.findViewById(id)).getTransformationMethod() instanceof PasswordTransformationMethod;
    }

    /** The password starts hidden; the eye's first tap shows it in clear, the next hides it again. */
    private void assertEyeToggles(int field, int eye) {
        assertTrue(dotted(field));
        click(eye);
        assertFalse(dotted(field));
        click(eye);
        assertTrue(dotted(field));
    }

    private void setText(int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /**
     * idle after the click runs the work it posted before the test checks the screen.
     */
    private void click(int id) {
        page.findViewById(id).performClick();
        idle();
    }

    /**
     * Moves the main looper's clock forward by ms and runs every task due in that span, such as
     * the status poll and the page's timeouts.
     */
    private static void tick(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }
}
