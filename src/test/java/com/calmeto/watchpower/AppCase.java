/*
 * Base for the app's Robolectric screen tests. It adds helpers on top of ServerCase that store a
 * session the way LoginActivity does, filter the server's JSON state down to demo's items, build
 * MainActivity and switch its tabs, and drive views with taps and drags. The timing helpers work
 * with the main looper: pause waits out the click debounce, awaitRows waits for list contents and
 * then idles, and drag advances the looper past the refresh layout's finish delay. Tests normally
 * call main() first, then tab(), then the list helpers on the returned fragment.
 */
package com.calmeto.watchpower;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The app's screens against the server stand-in, signed in as the seeded user "demo". */
public abstract class AppCase extends ServerCase {

    /** Runs what clicks left on the main looper (ButterKnife re-enables clicks there). */
    @After
    public void settle() {
        // Idles after every test so work left on the main looper does not carry into the next one.
        idle();
    }

    /** Stores a session as LoginActivity does. */
    protected void signIn(String usr) {
        // login answers {token, secret}, stored here under the same preference keys the app reads.
        String[] session = login(usr);
        SharedPreferencesUtils.put(launcher, VertifyUtils.KEY_USER_NAME, usr);
        SharedPreferencesUtils.put(launcher, VertifyUtils.KEY_TOKEN, session[0]);
        SharedPreferencesUtils.put(launcher, VertifyUtils.KEY_SECRET, session[1]);
    }

    /** The state's items (of array name) that belong to demo's plants (uid 1). */
    protected List<JsonObject> owned(String name) {
        // Collects the pid of every plant whose uid is 1. Each item of the named array is then
        // kept only if its pid is in that set. For example, with plants {pid 1, uid 1} and {pid 2,
        // uid 2}, a device with pid 2 is dropped.
        Set<Integer> pids = new HashSet<>();
        for (JsonElement plant : server.state.getAsJsonArray("plants")) {
            if (plant.getAsJsonObject().get("uid").getAsInt() == 1) {
                pids.add(plant.getAsJsonObject().get("pid").getAsInt());
            }
        }
        List<JsonObject> items = new ArrayList<>();
        // An array missing from the state gives an empty list instead of failing.
        if (server.state.has(name)) {
            for (JsonElement item : server.state.getAsJsonArray(name)) {
                // Every item of the named array must have a pid field, or getAsInt fails.
                if (pids.contains(item.getAsJsonObject().get("pid").getAsInt())) {
                    items.add(item.getAsJsonObject());
                }
            }
        }
        return items;
    }

    protected MainActivity main() {
        // The session is stored before the activity is built, so the requests made at startup
        // carry it.
        signIn("demo");
        MainActivity main = build(MainActivity.class, null);
        idle();
        return main;
    }

    /** Selects the tab and returns its fragment. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T tab(MainActivity main, int index) {
        ((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(index).select();
        // Idles so the ViewPager has switched pages and the fragment's view exists.
        idle();
        // Uses the adapter's fragment for that index. A wrong T surfaces as a ClassCastException
        // at the caller.
        return (T) ((TabAdapter) ((ViewPager) main.findViewById(R.id.main_view_pager)).getAdapter()).getItem(index);
    }

    /** Waits out Utils.isFastClick. */
    protected static void pause() {
        try {
            // Sleeps 550 ms of real time. An interruption becomes an AssertionError because the
            // helper declares no checked exception.
            Thread.sleep(550);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    protected static View find(Fragment fragment, int id) {
        // The fragment's view must already exist; before onCreateView, getView is null.
        return fragment.getView().findViewById(id);
    }

    protected static RecyclerView list(Fragment fragment) {
        return (RecyclerView) find(fragment, R.id.recyclerView);
    }

    protected static void awaitRows(Fragment fragment, int rows) {
        // Waits for the exact count, then idles so the new rows are laid out before taps look them
        // up.
        await(() -> list(fragment).getAdapter().getItemCount() == rows);
        idle();
    }

    /** Taps the row as a finger would (the lists take taps through RecyclerViewClickListener, past Utils.isFastClick). */
    protected static void tapRow(RecyclerView list, int position) {
        // Pausing first keeps the tap from being dropped by the fast-click guard.
        pause();
        // The row must be laid out, because findViewByPosition returns null for a position with no
        // view.
        list.scrollToPosition(position);
        idle();
        View row = list.getLayoutManager().findViewByPosition(position);
        // Taps the row's centre; for example a row at left 0 with width 1080 gives x = 540.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap, not a move or a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** A finger pull on a SmartRefreshLayout from its middle: dy > 0 down (refresh), dy < 0 up (load more). */
    protected static void drag(View view, float dy) {
        long now = SystemClock.uptimeMillis();
        // The pull starts mid-height and moves in five equal steps 20 ms apart. With dy = -250 the
        // moves reach y-50, y-100, …, y-250, and the up comes at 120 ms.
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE, 10, y + dy * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, 10, y + dy, 0));
        // the layout's refresh / load-more ends 2 s later (finishRefresh / finishLoadMore(2000))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    }

    /** The activity's fragment of class cls. */
    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        // Returns the first fragment that is an instance of cls. Subclasses also match, and an
        // AssertionError is thrown if none is attached.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment)) {
                return cls.cast(fragment);
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not shown");
    }

    /** The first view of type cls under root. */
    @SuppressWarnings("unchecked")
    protected static <V extends View> V first(View root, Class<V> cls) {
        // Depth-first and pre-order: the root itself can match, children are searched in index
        // order, and the result is null when nothing matches.
        if (cls.isInstance(root)) return (V) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = first(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static String text(Fragment fragment, int id) {
        // The view must be a TextView, or the cast throws.
        return ((android.widget.TextView) find(fragment, id)).getText().toString();
    }
}
