package com.calmeto.watchpower.device;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calmeto.watchpower.AppCase;
import com.calmeto.watchpower.R;
import com.calmeto.watchpower.activity.DeviceDetailActivity;
import com.calmeto.watchpower.bean.DeviceBean;
import com.calmeto.watchpower.fragment.plant.PlantDeviceFragment;
import com.google.gson.Gson;

import org.junit.Before;

import java.util.ArrayList;
import java.util.List;

/** The device screens against the server stand-in, signed in as the seed user "demo". */
public abstract class DeviceCase extends AppCase {

    @Before
    public void signInDemo() {
        signIn("demo");
    }

    /** The seed's first device, parsed as the device lists parse it. */
    protected DeviceBean device() {
        return new Gson().fromJson(server.state.getAsJsonArray("devices").get(0), DeviceBean.class);
    }

    /** Opens the device detail with the Intent the device lists build. */
    protected DeviceDetailActivity open() {
        Intent intent = new Intent(launcher, DeviceDetailActivity.class);
        intent.putExtra(PlantDeviceFragment.EXTRA_SINGLE_DEVICE_BEAN_PARAM, device());
        return build(DeviceDetailActivity.class, intent);
    }

    protected static <T extends Fragment> T fragment(DeviceDetailActivity activity, Class<T> cls) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment)) {
                return cls.cast(fragment);
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not shown");
    }

    /** The texts of a list's rows: each row's name and value joined by "=". */
    protected static List<String> rows(RecyclerView list, int nameId, int valueId) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(nameId)).getText() + "=" + ((TextView) row.findViewById(valueId)).getText());
        }
        return rows;
    }

    protected static List<String> rows(RecyclerView list) {
        return rows(list, R.id.param_name_tv, R.id.param_value_tv);
    }

    /** Taps a list row as a finger does (the lists take taps through RecyclerViewClickListener, past Utils.isFastClick). */
    protected static void tap(RecyclerView list, int position) {
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        View row = list.getChildAt(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
