/*
 * Checks MainActivity's two list tabs against the server's JSON state. The device tab (index 1)
 * and the plant tab (index 0) first show a page of at most 10 of demo's items. Tapping a row
 * starts the detail activity with that row's bean, and the title's right icon starts the add flow.
 * The plant test adds ten plants so a second page is needed and is loaded by pullUpAtEnd. It also
 * shows that a RESULT_OK from AddPlantActivity, whether delivered through the fragment's request
 * or to the activity directly, reloads from the first page.
 */
package com.calmeto.watchpower;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.calmeto.watchpower.activity.AddPlantActivity;
import com.calmeto.watchpower.activity.DeviceDetailActivity;
import com.calmeto.watchpower.activity.MainActivity;
import com.calmeto.watchpower.activity.PlantMainActivity;
import com.calmeto.watchpower.bean.DeviceBean;
import com.calmeto.watchpower.bean.PlantBean;
import com.calmeto.watchpower.fragment.home.MainFragment;
import com.calmeto.watchpower.fragment.plant.PlantDeviceFragment;
import com.calmeto.watchpower.util.constant.ConstantAction;
import com.calmeto.wificonfig.Link.ui.LinkConfigMainActivity;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class HomeListsTest extends AppCase {

    private static Intent next(Activity activity, Class<?> cls) {
        // Pops the next started intent and asserts its target class. Each call consumes one
        // intent, so calls must follow the order in which activities were started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void pullUpAtEnd(Fragment fragment) {
        // Scrolls to the last row so the upward drag starts at the end of the list, then idles 3 s
        // of looper time before dragging.
        list(fragment).scrollToPosition(list(fragment).getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // A negative dy pulls upward, which loads the next page.
        drag(find(fragment, R.id.refreshLayout), -250);
    }

    /** The device tab lists the user's devices, opens one, and the add control opens collector set-up. */
    @Test
    public void deviceTabListsAndOpens() throws Exception {
        MainActivity main = main();
        Fragment devices = tab(main, 1);
        List<JsonObject> mine = owned("devices");
        // The first page holds at most 10 rows: 4 owned devices give 4 rows, 25 give 10.
        awaitRows(devices, Math.min(10, mine.size()));
        // Row 1 is the second device, so at least two owned devices are needed. The row's bean
        // matches mine.get(1) only if the list keeps the state's order.
        tapRow(list(devices), 1);
        DeviceBean device = next(main, DeviceDetailActivity.class).getParcelableExtra(PlantDeviceFragment.EXTRA_SINGLE_DEVICE_BEAN_PARAM);
        assertEquals(mine.get(1).get("sn").getAsString(), device.getSn());
        assertEquals(mine.get(1).get("devcode").getAsInt(), device.getDevcode());
        find(devices, R.id.title_right_iv).performClick();
        Intent add = next(main, LinkConfigMainActivity.class);
        assertEquals(LinkConfigMainActivity.EXTRA_PARAM_TYPE_ADD_COLLECTOR, add.getIntExtra(LinkConfigMainActivity.EXTRA_PARAM_ACTION_TYPE, 0));
    }

    /** The plant tab pages the user's plants, opens one, and reloads after a plant is added. */
    @Test
    public void plantTabPagesOpensAndReloads() throws Exception {
        // Ten extra plants (pid 101 to 110) owned by uid 1 guarantee more than one page.
        for (int pid = 101; pid <= 110; pid++) {
            JsonObject plant = new JsonObject();
            plant.addProperty("pid", pid);
            plant.addProperty("uid", 1);
            plant.addProperty("name", "Plant " + pid);
            server.state.getAsJsonArray("plants").add(plant);
        }
        // Computed after the additions, so it counts the extra plants as well as the seeded ones.
        List<JsonObject> mine = owned("plants");
        MainActivity main = main();
        Fragment plants = tab(main, 0);
        awaitRows(plants, 10);
        pullUpAtEnd(plants);
        awaitRows(plants, mine.size());

        tapRow(list(plants), 0);
        PlantBean plant = (PlantBean) next(main, PlantMainActivity.class).getSerializableExtra(ConstantAction.EXTRA_PLANT_BEAN);
        assertEquals(mine.get(0).get("pid").getAsInt(), plant.pid);
        assertEquals(mine.get(0).get("name").getAsString(), plant.name);

        // The last owned plant is removed before the reload, so the later count of size - 1 shows
        // the list was fetched again.
        server.state.getAsJsonArray("plants").remove(mine.get(mine.size() - 1));
        find(plants, R.id.title_right_iv).performClick();
        ShadowActivity.IntentForResult add = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AddPlantActivity.class.getName(), add.intent.getComponent().getClassName());
        // Delivered with the captured intent, so the result goes back to the request that started
        // AddPlantActivity.
        shadowOf(main).receiveResult(add.intent, Activity.RESULT_OK, null);
        // The reload starts over at a single page of 10 rows.
        awaitRows(plants, 10);
        pullUpAtEnd(plants);
        awaitRows(plants, mine.size() - 1);

        // a result that reaches the activity itself goes on to the tab shown, which reloads
        Intent again = new Intent(main, AddPlantActivity.class);
        // The result is addressed to the activity under MainFragment's request code.
        main.startActivityForResult(again, MainFragment.REQUEST_CODE_ADD_PLANT);
        shadowOf(main).receiveResult(again, Activity.RESULT_OK, null);
        awaitRows(plants, 10);
    }
}
