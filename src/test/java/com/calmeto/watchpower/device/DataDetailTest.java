/*
 * Checks the device data detail fragment. It pages with the arrows and the seek bar, reloads by
 * pull-down after the server's stored value is changed, moves between days, and reaches a day with
 * no rows. The page indicator text n/total is the sync point, so each step waits for it before the
 * rows are read as name=value pairs.
 */
package com.calmeto.watchpower.device;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calmeto.watchpower.R;
import com.calmeto.watchpower.fragment.device.DeviceDataDetailFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import org.junit.Test;

import java.time.LocalDate;
import java.util.Arrays;

/** A device's day data, page by page and day by day. */
public class DataDetailTest extends DeviceCase {

    /**
     * Set at the start of the test so that text and awaitPage can look up views without the
     * fragment being passed in.
     */
    private View root;

    @Test
    public void pagesDaysRefreshAndAnEmptyDay() {
        DeviceDataDetailFragment fragment = fragment(open(), DeviceDataDetailFragment.class);
        root = fragment.getView();
        RecyclerView list = root.findViewById(R.id.recyclerView);
        LocalDate today = LocalDate.now();

        awaitPage("1/3");
        assertEquals(today.toString(), text(R.id.es_date_text_tv));
        assertEquals(Arrays.asList("PV voltage=310.5V", "Output power=1200W", "Battery capacity=80%"),
                rows(list, R.id.item_title, R.id.item_message));

        click(root.findViewById(R.id.es_data_right_iv));
        awaitPage("2/3");
        assertEquals("PV voltage=320.1V", rows(list, R.id.item_title, R.id.item_message).get(0));

        // the seek bar loads the page it is released on
        SeekBar seekBar = root.findViewById(R.id.es_data_seekbar);
        // Seek bar progress is zero-based, so three pages give a maximum of 2, and progress 2 is
        // page 3/3.
        assertEquals(2, seekBar.getMax());
        seekBar.setProgress(2);
        // The release callback is called directly, because setProgress from code does not trigger
        // onStopTrackingTouch.
        fragment.onStopTrackingTouch(seekBar);
        awaitPage("3/3");
        assertEquals("PV voltage=300.2V", rows(list, R.id.item_title, R.id.item_message).get(0));
        // The right arrow on the last page leaves the indicator at 3/3 and does not wrap round.
        click(root.findViewById(R.id.es_data_right_iv));
        assertEquals("3/3", text(R.id.seek_text_tv));
        click(root.findViewById(R.id.es_data_left_iv));
        awaitPage("2/3");

        // a pull down reads the page again
        ((JsonArray) server.state.getAsJsonObject("deviceData").getAsJsonObject("96322003100001")
                .getAsJsonObject("days").getAsJsonArray("0").get(1)).set(1, new JsonPrimitive("333.3"));
        // The value was changed in the server's state just above, so 333.3 can only appear if the
        // drag makes the page be fetched again.
        drag(root.findViewById(R.id.refreshLayout), 390);
        await(() -> rows(list, R.id.item_title, R.id.item_message).get(0).equals("PV voltage=333.3V"));

        // another day starts at its first page; there is no day after today
        click(root.findViewById(R.id.es_date_left_tv));
        // The previous day has two pages and opens at its first, whatever page today was on.
        awaitPage("1/2");
        assertEquals(today.minusDays(1).toString(), text(R.id.es_date_text_tv));
        assertEquals("PV voltage=305.0V", rows(list, R.id.item_title, R.id.item_message).get(0));
        click(root.findViewById(R.id.es_date_right_tv));
        awaitPage("1/3");
        // A second forward tap from today leaves the date at today.
        click(root.findViewById(R.id.es_date_right_tv));
        assertEquals(today.toString(), text(R.id.es_date_text_tv));

        // a day without rows (the stand-in answers err 12) shows the no-data view
        click(root.findViewById(R.id.es_date_left_tv));
        awaitPage("1/2");
        click(root.findViewById(R.id.es_date_left_tv));
        // No page indicator change is awaited here, so the wait is on the no-data view becoming
        // visible.
        await(() -> root.findViewById(R.id.no_data_tv).getVisibility() == View.VISIBLE);
        assertEquals(today.minusDays(2).toString(), text(R.id.es_date_text_tv));
        assertEquals(View.GONE, list.getVisibility());
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Polls until seek_text_tv shows the given page, for example 2/3, which is taken as the page
     * having loaded.
     */
    private void awaitPage(String page) {
        await(() -> page.equals(text(R.id.seek_text_tv)));
    }
}
