/*
 * Base class for the plant-screen tests. Before each test, signInAndAllow points OkHttpUtils at
 * the test server's client, with an interceptor that records each request's action, and signs in
 * usr(). It also turns on the Geocoder shadow and fixes a GPS location. Places stands in for the
 * system's address search with three fixed addresses. The other helpers open the plant page,
 * follow and answer screens started for a result, read and edit the server's state, and drive
 * search fields, lists and text views. openForResult stores the started intent in asked, and
 * giveBack needs it, so giveBack must follow openForResult for the same child.
 */
package com.calmeto.watchpower.plant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.calmeto.watchpower.AppCase;
import com.calmeto.watchpower.R;
import com.calmeto.watchpower.activity.PlantMainActivity;
import com.calmeto.watchpower.bean.PlantBean;
import com.calmeto.watchpower.util.constant.ConstantAction;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The plant screens against the server stand-in, signed in (as "demo" unless usr() says), location and camera allowed. */
@Config(shadows = PlantCase.Places.class)
public abstract class PlantCase extends AppCase {
    /**
     * The device's GPS fix. It differs from every address Places returns (22.0+i, 114.0+i), so a
     * test can tell "current location" from a looked-up address.
     */
    static final double DEVICE_LAT = 22.3, DEVICE_LON = 114.1;
    protected final Application app = RuntimeEnvironment.getApplication();
    /** The action of each request the app sent, in order. */
    protected final List<String> sent = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The intent of the last openForResult. */
    protected Intent asked;

    @Before
    public void signInAndAllow() {
        // The client is installed first, so any request sent later in this setup, or in the test,
        // passes the interceptor. A request with no action parameter is recorded as "null",
        // because String.valueOf turns the null from queryParameter into that text.
        OkHttpUtils.initClient(server.client().newBuilder().addInterceptor(chain -> {
            sent.add(String.valueOf(chain.request().url().queryParameter("action")));
            return chain.proceed(chain.request());
        }).build());
        signIn(usr());
        // present is static and outlives a test, so it is set back to true here. A test can set it
        // to false to act as a device with no geocoder.
        Places.present = true;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        // GPS is enabled and given a last known location, so a screen that asks for the current
        // position gets DEVICE_LAT, DEVICE_LON.
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(DEVICE_LAT);
        here.setLongitude(DEVICE_LON);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** The user signed in. */
    protected String usr() {
        // Subclasses override this to sign in as another account, as PlantDevicesTest does with
        // "bound".
        return "demo";
    }

    /** The system's address search: the known addresses whose line holds the text typed. */
    @Implements(Geocoder.class)
    public static class Places {
        /**
         * Each entry's index sets its coordinates. For example, "3 Valley Lane" at index 2 gets
         * latitude 24.0 and longitude 116.0.
         */
        static final String[] KNOWN = {"8 Harbour Road", "9 Harbour Road", "3 Valley Lane"};

        /**
         * This is static because the shadowed isPresent is static and has no instance to read
         * from.
         */
        static boolean present;

        @Implementation
        protected static boolean isPresent() {
            return present;
        }

        /**
         * Matching is a case-insensitive substring test, capped at max. An empty name matches all
         * three entries, because contains("") is true. For example, "harbour" with max 1 returns
         * only "8 Harbour Road" at 22.0, 114.0. The listener is called before this method returns,
         * on the caller's thread.
         */
        @Implementation
        protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
            List<Address> found = new ArrayList<>();
            for (int i = 0; i < KNOWN.length; i++) {
                if (KNOWN[i].toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT)) && found.size() < max) {
                    Address address = new Address(Locale.US);
                    address.setAddressLine(0, KNOWN[i]);
                    address.setLatitude(22.0 + i);
                    address.setLongitude(114.0 + i);
                    found.add(address);
                }
            }
            // The listener is called even when found is empty, so the screen always gets an
            // answer.
            listener.onGeocode(found);
        }
    }

    /** PlantMainActivity as MainFragment opens it, for plant pid. */
    protected PlantMainActivity openPlant(int pid) {
        // Only pid is set on the bean. The plant page must fetch everything else itself.
        PlantBean plant = new PlantBean();
        plant.pid = pid;
        Intent intent = new Intent(app, PlantMainActivity.class).putExtra(ConstantAction.EXTRA_PLANT_BEAN, plant);
        return build(PlantMainActivity.class, intent);
    }

    /** Builds the activity that from started for a result (after checking its class). */
    protected <T extends Activity> T openForResult(Activity from, Class<T> cls) {
        // This takes the entry off Robolectric's queue. If nothing was started for a result, the
        // call returns null and .intent throws a NullPointerException.
        asked = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), asked.getComponent().getClassName());
        return build(cls, asked);
    }

    /** Hands the result child set back to from. */
    protected void giveBack(Activity from, Activity child) {
        // The child must already have called finish(). Its result code and intent come from its
        // shadow and are delivered against the intent kept in asked.
        assertTrue(child.isFinishing());
        shadowOf(from).receiveResult(asked, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /**
     * Returns the first element of state[list] whose key, read as a string, equals value, or null
     * if none does. An element without key makes get return null and throws. The object returned
     * is the live element, so changing it changes what the server answers.
     */
    protected JsonObject find(String list, String key, String value) {
        for (JsonElement e : server.state.getAsJsonArray(list)) {
            if (value.equals(e.getAsJsonObject().get(key).getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    /** Types into a search field and presses its search key. */
    protected static void search(View root, int id, String text) {
        // onEditorAction runs the field's OnEditorActionListener with the search action, just as
        // pressing the keyboard's search key would. idle then lets the resulting work run.
        EditText field = root.findViewById(id);
        field.setText(text);
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    protected static int rows(View root) {
        // Counts the adapter's items, not the views laid out. Rows scrolled off screen still
        // count.
        return ((RecyclerView) root.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    /** Picks the list row showing text. */
    protected static void pickRow(ListView list, String text) {
        // Rows are matched by String.valueOf of the adapter item, so this works when the item's
        // toString is the shown text. The first match is clicked, with the list itself passed as
        // the view and the position as the id.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Clicks the text view under root that shows text. */
    protected static void clickText(View root, String text) {
        // Walks the tree depth-first and clicks every TextView whose text equals text, Buttons
        // included, not only the first one. Nothing happens if none matches.
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) clickText(((ViewGroup) root).getChildAt(i), text);
        }
    }

    static void assertNear(double expected, String actual) {
        // actual is parsed from text, so a non-numeric string fails with a NumberFormatException.
        // A difference up to 1e-6 is accepted.
        assertEquals(expected, Double.parseDouble(actual), 1e-6);
    }
}
