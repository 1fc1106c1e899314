/*
 * Opens the device detail and waits until the base and product tabs each list their items. Each
 * item carries the value and unit the server returns, read as name=value rows.
 */
package com.calmeto.watchpower.device;

import androidx.recyclerview.widget.RecyclerView;

import com.calmeto.watchpower.R;
import com.calmeto.watchpower.activity.DeviceDetailActivity;
import com.calmeto.watchpower.fragment.device.DeviceBaseMsgFragment;
import com.calmeto.watchpower.fragment.device.DeviceProductMsgFragment;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** The base and product items, each with its value and unit from the stand-in. */
public class ValuesTest extends DeviceCase {

    @Test
    public void baseAndProductItemsShowTheirValues() {
        DeviceDetailActivity activity = open();
        RecyclerView base = fragment(activity, DeviceBaseMsgFragment.class).getView().findViewById(R.id.recyclerView);
        RecyclerView product = fragment(activity, DeviceProductMsgFragment.class).getView().findViewById(R.id.recyclerView);
        List<String> baseRows = Arrays.asList("Rated voltage=230V", "Rated power=5000W", "Firmware version=1.02");
        List<String> productRows = Arrays.asList("Model=WP-5K", "Battery capacity=100Ah");
        // Both lists fill asynchronously, so one combined wait checks them together instead of
        // asserting each one once.
        await(() -> rows(base).equals(baseRows) && rows(product).equals(productRows));
    }
}
