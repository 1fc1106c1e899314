package com.calmeto.watchpower.device;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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

    /** The texts of a list's rows: each row's name and value joined by "=". */
    protected static List<String> rows(RecyclerView list, int nameId, int valueId) {
        idle();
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

    protected static void click(View view) {
        view.performClick();
        idle();
    }
}
