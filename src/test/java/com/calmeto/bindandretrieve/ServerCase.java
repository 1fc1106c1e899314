package com.calmeto.bindandretrieve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calmeto.bindandretrieve.service.IAccountBindService;
import com.calmeto.commonlib.utils.HttpUtils;
import com.calmeto.commonlib.utils.ServerLoaderUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

import standin.server.MonitorServer;

/** Screens of this package against the server stand-in, opened through IAccountBindService as the app loads it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerCase {
    protected MonitorServer server;
    protected Activity launcher;
    protected IAccountBindService service;
    private final List<ActivityController<?>> built = new ArrayList<>();

    @Before
    public void startServer() {
        server = new MonitorServer().start();
        System.setProperty(HttpUtils.SERVER_URL_PROPERTY, server.url());
        OkHttpUtils.initClient(server.client());
        launcher = build(Activity.class, null);
        service = ServerLoaderUtils.load(IAccountBindService.class);
    }

    /** Destroys the test's activities first, so they leave EventBus and send nothing to a later test's server. */
    @After
    public void stopServer() {
        for (int i = built.size() - 1; i >= 0; i--) {
            built.get(i).destroy();
        }
        // the installed client (server.client(), or PlantCase's built on one) keeps no threads or connections
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        client.dispatcher().executorService().shutdown();
        client.connectionPool().evictAll();
        server.stop();
        System.clearProperty(HttpUtils.SERVER_URL_PROPERTY);
    }

    /** {token, secret} of a new session for usr. */
    protected String[] login(String usr) {
        JsonObject session = server.session(server.user(usr));
        return new String[]{session.get("token").getAsString(), session.get("secret").getAsString()};
    }

    /** The code the stand-in issued last. */
    protected JsonObject lastCode() {
        JsonArray codes = server.state.getAsJsonArray("codes");
        return codes.get(codes.size() - 1).getAsJsonObject();
    }

    protected String code() {
        return lastCode().get("code").getAsString();
    }

    /** Builds and shows an activity (intent may be null); the test's end destroys it. */
    protected <T extends Activity> T build(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        built.add(controller);
        return controller.get();
    }

    /** Destroys a finished activity, as Android does, then lets the main looper's clock run on for a second. */
    protected void destroy(Activity activity) {
        for (ActivityController<?> controller : built) {
            if (controller.get() == activity) {
                controller.pause().stop().destroy();
                built.remove(controller);
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Builds the activity that {@code from} started last, after checking its class. */
    protected <T extends Activity> T open(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return build(cls, intent);
    }

    /** Runs the main looper until done holds (requests finish on okhttp's threads), for at most 10 s. */
    public static void await(BooleanSupplier done) {
        await(10_000, done);
    }

    public static void await(long ms, BooleanSupplier done) {
        for (long i = 0; i < ms / 20 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    protected void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected void awaitToast(int resId) {
        awaitToast(launcher.getString(resId));
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks after clearing the toasts, so the next toast is this click's. */
    protected static void click(Activity activity, int id) {
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
