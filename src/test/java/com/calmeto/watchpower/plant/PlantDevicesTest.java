/*
 * Tests the device tab of plant 3 for the "bound" account, which has eleven devices. The list
 * loads ten at a time; pulling up at the end loads the eleventh, and a further pull sends no new
 * query. The test counts queryDevices requests in the log that PlantCase's interceptor keeps. It
 * also checks that a search keeps its filter across a pull-down refresh, and that a tapped row
 * opens DeviceDetailActivity carrying that device.
 */
package com.calmeto.watchpower.plant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calmeto.watchpower.R;
import com.calmeto.watchpower.activity.DeviceDetailActivity;
import com.calmeto.watchpower.activity.PlantMainActivity;
import com.calmeto.watchpower.bean.DeviceBean;
import com.calmeto.watchpower.fragment.plant.PlantDeviceFragment;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Collections;

public class PlantDevicesTest extends PlantCase {

    /** "bound" owns plant 3, with eleven devices. */
    @Override
    protected String usr() {
        return "bound";
    }

    /** A plant's devices, ten a page; load-more off at the end; search by alias; refresh; a device opens its detail. */
    @Test
    public void listsPagesSearchesAndOpensDevices() throws Exception {
        PlantMainActivity page = openPlant(3);
        View tab = fragment(page, PlantDeviceFragment.class).getView();
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        View refresh = tab.findViewById(R.id.refreshLayout);
        // Only the first page of ten arrives at first.
        await(() -> rows(tab) == 10);
        // Waits and runs pending work again, then checks the count is still 10. This shows the
        // second page is not fetched on its own.
        Thread.sleep(300);
        idle();
        assertEquals(10, rows(tab));
        // Scrolls to the bottom first, so the upward drag counts as load-more rather than refresh.
        // 10 + 1 = 11 rows means the last page came back.
        list.scrollBy(0, 100_000);
        drag(refresh, -400);
        await(() -> rows(tab) == 11);
        // With all eleven rows shown, load-more should be off: a second pull must leave the
        // queryDevices count unchanged.
        int asked = Collections.frequency(sent, "queryDevices");
        drag(refresh, -400);
        assertEquals(asked, Collections.frequency(sent, "queryDevices"));

        // A blank of one space is refused like an empty string.
        search(tab, R.id.plant_device_search_et, " ");
        awaitToast(R.string.search_empty);
        search(tab, R.id.plant_device_search_et, "batt");
        await(() -> rows(tab) == 1);
        // deepCopy gives a separate element. Renaming the found object itself would rename the
        // existing "Battery" rather than add a device.
        JsonObject added = find("devices", "alias", "Battery").deepCopy();
        added.addProperty("alias", "Battery 2");
        server.state.getAsJsonArray("devices").add(added);
        // Scrolls back to the top so the downward drag refreshes. Two rows show that the refresh
        // re-ran the "batt" search against the changed server state.
        list.scrollBy(0, -100_000);
        drag(refresh, 400);
        await(() -> rows(tab) == 2);

        // The new device was appended last in the server array and shows as row 1.
        tapRow(list, 1);
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(DeviceDetailActivity.class.getName(), detail.getComponent().getClassName());
        DeviceBean device = detail.getParcelableExtra(PlantDeviceFragment.EXTRA_SINGLE_DEVICE_BEAN_PARAM);
        assertEquals("Battery 2", device.getAlias());
    }
}
