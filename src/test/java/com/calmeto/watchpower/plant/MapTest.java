/*
 * Covers the map page from both of its callers. From the add-plant form, a search result's address
 * and coordinates return to the form and reach the saved plant. From a plant's collector list, the
 * collector address is checked, saved and shown in the list. Places.present switches address
 * search off and on, and while it is off the address icon starts nothing.
 */
package com.calmeto.watchpower.plant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calmeto.watchpower.R;
import com.calmeto.watchpower.activity.AddPlantActivity;
import com.calmeto.watchpower.activity.MapActivity;
import com.calmeto.watchpower.activity.PlantMainActivity;
import com.calmeto.watchpower.fragment.plant.PlantCollectorFragment;
import com.google.gson.JsonObject;

import org.junit.Test;

public class MapTest extends PlantCase {

    /** The address icon opens the map, a search result picked there comes back with its coordinates. */
    @Test
    public void pickedAddressReturnsToAddPlant() {
        AddPlantActivity page = build(AddPlantActivity.class, null);
        EditText address = page.findViewById(R.id.add_plant_address_txt_et);
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP two pixels inside the right edge of the address field, where the tests
        // expect its icon. The same event is dispatched twice.
        MotionEvent icon = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, address.getWidth() - 2, 10, 0);
        // without the system's address search there is no map page to open
        Places.present = false;
        address.dispatchTouchEvent(icon);
        // With Places.present false the touch starts nothing. With it true, the identical touch
        // opens MapActivity for a result.
        assertNull(shadowOf(page).getNextStartedActivityForResult());
        Places.present = true;
        address.dispatchTouchEvent(icon);
        MapActivity map = openForResult(page, MapActivity.class);
        type(map, R.id.map_search_et, "harbour");
        ListView results = map.findViewById(R.id.lv_search_result);
        assertTrue(shown(map, R.id.lv_search_result));
        // The query harbour yields two results, and 9 Harbour Road is picked from them.
        assertEquals(2, results.getAdapter().getCount());
        pickRow(results, "9 Harbour Road");
        assertEquals("9 Harbour Road", text(map, R.id.map_address_tv));
        click(map, R.id.map_sure_tv);
        // giveBack delivers the map's result to the form, which fills the address field.
        giveBack(page, map);
        assertEquals("9 Harbour Road", text(page, R.id.add_plant_address_txt_et));

        type(page, R.id.add_plant_name_et, "Harbour Plant");
        type(page, R.id.add_plant_installed_capacity_txt_et, "3");
        click(page, R.id.title_right_tv);
        await(page::isFinishing);
        JsonObject plant = find("plants", "name", "Harbour Plant").getAsJsonObject("address");
        assertEquals("9 Harbour Road", plant.get("address").getAsString());
        // The stored coordinates 23.0 and 115.0 are those of the picked result, not the phone's
        // location.
        assertNear(23.0, plant.get("lat").getAsString());
        assertNear(115.0, plant.get("lon").getAsString());
    }

    /** A collector's address is edited on the map (empty and 64+ characters refused) and its list shows it. */
    @Test
    public void editsCollectorAddress() {
        // The collectors tab sits at pager index 1, and this plant has one collector.
        PlantMainActivity page = openPlant(1);
        ((ViewPager) page.findViewById(R.id.plant_main_view_pager)).setCurrentItem(1);
        idle();
        RecyclerView list = fragment(page, PlantCollectorFragment.class).getView().findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() == 1);
        tapRow(list, 0);
        // The row starts the map with the collector's serial as device_pn. The same Intent builds
        // both map pages below.
        Intent edit = shadowOf(page).getNextStartedActivity();
        assertEquals("W0011223344556", edit.getStringExtra("device_pn"));
        MapActivity map = build(MapActivity.class, edit);
        // Confirming with no address gives address_empty_tips. 64 characters give the same limit
        // toast as the add-plant form.
        click(map, R.id.map_sure_tv);
        awaitToast(R.string.address_empty_tips);
        type(map, R.id.map_address_tv, new String(new char[64]).replace('\0', 'b'));
        click(map, R.id.map_sure_tv);
        awaitToast(R.string.add_plant_address_limit64);
        type(map, R.id.map_search_et, "valley");
        pickRow(map.findViewById(R.id.lv_search_result), "3 Valley Lane");
        // The search pick is saved with its latitude of 24.0, and the page finishes after the
        // edit_success toast.
        click(map, R.id.map_sure_tv);
        awaitToast(R.string.edit_success);
        assertTrue(map.isFinishing());
        JsonObject address = find("collectors", "pn", "W0011223344556").getAsJsonObject("address");
        assertEquals("3 Valley Lane", address.get("address").getAsString());
        assertNear(24.0, address.get("lat").getAsString());
        // The collector list refreshes asynchronously, so the wait polls the single row's address
        // text.
        await(() -> list.getChildCount() == 1 && "3 Valley Lane".equals(
                ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.collector_address_txt_tv)).getText().toString()));

        // an address typed without a search result is saved at the phone's location
        MapActivity typed = build(MapActivity.class, edit);
        type(typed, R.id.map_address_tv, "5 Hill Road");
        click(typed, R.id.map_sure_tv);
        awaitToast(R.string.edit_success);
        address = find("collectors", "pn", "W0011223344556").getAsJsonObject("address");
        assertEquals("5 Hill Road", address.get("address").getAsString());
        assertNear(DEVICE_LAT, address.get("lat").getAsString());
        assertNear(DEVICE_LON, address.get("lon").getAsString());
    }
}
