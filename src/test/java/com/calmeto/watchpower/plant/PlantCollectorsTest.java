/*
 * Tests the collector tab of the plant page. The tab lists the plant's collectors, refuses an
 * empty search and narrows the list on a search. Its add icon opens LinkConfigMainActivity in
 * add-collector mode, and a row tap opens MapActivity to edit that collector's address. A second
 * test runs EditTimeZoneActivity in device mode and checks the time zone, in seconds, that it
 * stores on the server.
 */
package com.calmeto.watchpower.plant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.calmeto.watchpower.R;
import com.calmeto.watchpower.activity.EditTimeZoneActivity;
import com.calmeto.watchpower.activity.MapActivity;
import com.calmeto.watchpower.activity.PlantMainActivity;
import com.calmeto.watchpower.fragment.plant.PlantCollectorFragment;
import com.calmeto.wificonfig.Link.ui.LinkConfigMainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

public class PlantCollectorsTest extends PlantCase {

    /** The plant's collectors, search, the add-collector and edit-address entries. */
    @Test
    public void listsSearchesAddsAndEditsCollectors() {
        // Moves a second collector onto plant 1 in the server state before the page loads, so the
        // tab lists two.
        JsonObject other = find("collectors", "pn", "W0099887766554");
        other.addProperty("pid", 1);
        PlantMainActivity page = openPlant(1);
        ((ViewPager) page.findViewById(R.id.plant_main_view_pager)).setCurrentItem(1);
        // The pager was moved to page 1 on the line above, the collector tab, so that fragment's
        // view is the one under test.
        View tab = fragment(page, PlantCollectorFragment.class).getView();
        await(() -> rows(tab) == 2);
        // An empty search only shows a toast. The two-row list is still there for the next search.
        search(tab, R.id.et_search_collector, "");
        awaitToast(R.string.search_empty);
        // After "roof", the one row left is W0099887766554, the collector moved in above. The row
        // tap below relies on this.
        search(tab, R.id.et_search_collector, "roof");
        await(() -> rows(tab) == 1);

        // getNextStartedActivity takes the intent off the queue, so the row tap's intent is the
        // next one read.
        tab.findViewById(R.id.title_right_iv).performClick();
        Intent add = shadowOf(page).getNextStartedActivity();
        assertEquals(LinkConfigMainActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(LinkConfigMainActivity.EXTRA_PARAM_TYPE_ADD_COLLECTOR, add.getIntExtra(LinkConfigMainActivity.EXTRA_PARAM_ACTION_TYPE, -1));

        tapRow(tab.findViewById(R.id.recyclerView), 0);
        Intent edit = shadowOf(page).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("W0099887766554", edit.getStringExtra("device_pn"));
        assertTrue(edit.getBooleanExtra("editCollectorAddress", false));
    }

    /** The time-zone picker in device mode sets the collector's time zone (seconds) on the stand-in. */
    @Test
    public void setsCollectorTimeZone() {
        Intent intent = new Intent(app, EditTimeZoneActivity.class).putExtra("device_pn", "W0011223344556")
                .putExtra("param_setting_edit_time_zone", true);
        EditTimeZoneActivity page = build(EditTimeZoneActivity.class, intent);
        // "GMT +5:30" is stored as 5×3600 + 30×60 = 19800 seconds.
        pickRow(page.findViewById(R.id.time_zone_lv), "GMT +5:30");
        awaitToast(R.string.edit_success);
        // The picker closes itself once the server accepts the change.
        assertTrue(page.isFinishing());
        assertEquals("19800", find("collectors", "pn", "W0011223344556").get("timezone").getAsString());
    }
}
