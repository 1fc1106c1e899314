package com.calmeto.watchpower;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calmeto.bindandretrieve.ServerCase;
import com.calmeto.watchpower.activity.MainActivity;
import com.calmeto.watchpower.custom.adapter.TabAdapter;
import com.calmeto.watchpower.util.SharedPreferencesUtils;
import com.calmeto.watchpower.util.constant.VertifyUtils;
import com.google.android.material.tabs.TabLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The app's screens against the server stand-in, signed in as the seeded user "demo". */
public abstract class AppCase extends ServerCase {

    /** Runs what clicks left on the main looper (ButterKnife re-enables clicks there). */
    @After
    public void settle() {
        idle();
    }

    /** Stores a session as LoginActivity does. */
    protected void signIn(String usr) {
        String[] session = login(usr);
        SharedPreferencesUtils.put(launcher, VertifyUtils.KEY_USER_NAME, usr);
        SharedPreferencesUtils.put(launcher, VertifyUtils.KEY_TOKEN, session[0]);
        SharedPreferencesUtils.put(launcher, VertifyUtils.KEY_SECRET, session[1]);
    }

    /** The state's items (of array name) that belong to demo's plants (uid 1). */
    protected List<JsonObject> owned(String name) {
        Set<Integer> pids = new HashSet<>();
        for (JsonElement plant : server.state.getAsJsonArray("plants")) {
            if (plant.getAsJsonObject().get("uid").getAsInt() == 1) {
                pids.add(plant.getAsJsonObject().get("pid").getAsInt());
            }
        }
        List<JsonObject> items = new ArrayList<>();
        if (server.state.has(name)) {
            for (JsonElement item : server.state.getAsJsonArray(name)) {
                if (pids.contains(item.getAsJsonObject().get("pid").getAsInt())) {
                    items.add(item.getAsJsonObject());
                }
            }
        }
        return items;
    }

    protected MainActivity main() {
        signIn("demo");
        MainActivity main = build(MainActivity.class, null);
        idle();
        return main;
    }

    /** Selects the tab and returns its fragment. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T tab(MainActivity main, int index) {
        ((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(index).select();
        idle();
        return (T) ((TabAdapter) ((ViewPager) main.findViewById(R.id.main_view_pager)).getAdapter()).getItem(index);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits out Utils.isFastClick. */
    protected static void pause() throws InterruptedException {
        Thread.sleep(550);
    }

    protected static View find(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    protected static RecyclerView list(Fragment fragment) {
        return (RecyclerView) find(fragment, R.id.recyclerView);
    }

    protected static void awaitRows(Fragment fragment, int rows) {
        await(() -> list(fragment).getAdapter().getItemCount() == rows);
        idle();
    }

    /** Taps the row as a finger would (RecyclerViewClickListener). */
    protected static void tapRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** A drag over the view from y0 to y1, as a pull on SmartRefreshLayout. */
    protected static void drag(View view, float y0, float y1) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, y0, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, 100, y1, 0));
        idle();
    }

    protected static String text(Fragment fragment, int id) {
        return ((android.widget.TextView) find(fragment, id)).getText().toString();
    }
}
