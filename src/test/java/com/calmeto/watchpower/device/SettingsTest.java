/*
 * Checks the device settings tab. With the server's deviceItems removed, only the time-zone and
 * Wi-Fi rows appear. With deviceItems restored, two group rows come before them. Tapping a group
 * opens DeviceParamSettingActivity with its fields. There an empty value is refused with a toast
 * and a valid one is written to the server's ctrlValues. The last two rows start the time-zone
 * picker and, after a confirmation dialog, the Wi-Fi set-up for the collector.
 */
package com.calmeto.watchpower.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.calmeto.watchpower.R;
import com.calmeto.watchpower.activity.DeviceDetailActivity;
import com.calmeto.watchpower.activity.DeviceParamSettingActivity;
import com.calmeto.watchpower.activity.EditTimeZoneActivity;
import com.calmeto.watchpower.bean.DeviceCtrlFieldBean;
import com.calmeto.watchpower.fragment.device.DeviceParamSettingFragment;
import com.calmeto.wificonfig.Link.ui.LinkConfigMainActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The settings tab, a group's values set on the stand-in, the time-zone and Wi-Fi rows. */
public class SettingsTest extends DeviceCase {

    @Test
    public void fixedRowsGroupsAndSettingAValue() {
        // without item lists there is no deviceSettingItemFlag event: the two fixed rows
        JsonElement items = server.state.remove("deviceItems");
        // The element removed above is kept in items so it can be put back later. This first
        // opening sees no item lists.
        RecyclerView fixed = settings(open());
        // Waiting for a toast marks the missing-items answer as handled before the two fixed rows
        // are read.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(Arrays.asList("Time zone=›", "Wi-Fi settings=›"), rows(fixed));

        // Restoring deviceItems and opening a fresh activity gives the grouped layout. The first
        // activity is not reused.
        server.state.add("deviceItems", items);
        DeviceDetailActivity activity = open();
        RecyclerView groups = settings(activity);
        // The group rows come from the item lists, so the wait is on the row count reaching four.
        await(() -> rows(groups).size() == 4);
        assertEquals(Arrays.asList("Battery settings=›", "Output settings=›", "Time zone=›", "Wi-Fi settings=›"), rows(groups));

        tapRow(groups, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceParamSettingActivity.class.getName(), intent.getComponent().getClassName());
        // The group's fields travel as a parcelable list under EXTRA_FIELD, and the battery group
        // has two.
        List<DeviceCtrlFieldBean> fields = intent.getParcelableArrayListExtra(DeviceParamSettingFragment.EXTRA_FIELD);
        assertEquals(2, fields.size());
        DeviceParamSettingActivity setting = build(DeviceParamSettingActivity.class, intent);
        assertEquals("Battery settings", ((TextView) setting.findViewById(R.id.title_tv)).getText().toString());
        RecyclerView values = setting.findViewById(R.id.param_recycler_view);
        // Values arrive after the page is built, so the wait is on both rows showing their value
        // with the V unit.
        await(() -> rows(values).equals(Arrays.asList("Battery charge voltage=56.4V", "Battery cut-off voltage=42.0V")));

        // getAsJsonObject returns the member itself, not a copy, so stored reflects what the save
        // later writes.
        JsonObject stored = server.state.getAsJsonObject("ctrlValues").getAsJsonObject("96322003100001");
        // An empty entry is refused with the device_param_value_empty toast. 55.2 is then accepted
        // and shown as 55.2V.
        enter(values, "");
        assertEquals(setting.getString(R.string.device_param_value_empty), ShadowToast.getTextOfLatestToast());
        enter(values, "55.2");
        await(() -> rows(values).get(0).equals("Battery charge voltage=55.2V"));
        assertEquals("55.2", stored.get("bat_charge_voltage").getAsString());

        // the time-zone row opens the picker for this collector
        tapRow(groups, 2);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditTimeZoneActivity.class.getName(), intent.getComponent().getClassName());
        // device_pn carries the collector's serial, W0011223344556, not the device serial under
        // which the values are stored.
        assertEquals("W0011223344556", intent.getStringExtra("device_pn"));
        assertTrue(intent.getBooleanExtra(DeviceParamSettingFragment.EXTRA_EDIT_TIME_ZONE, false));

        // the Wi-Fi row asks first, then opens the network set-up for this collector
        tapRow(groups, 3);
        // The Wi-Fi row shows a dialog first, and nothing is started until its submit button is
        // clicked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.submit));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LinkConfigMainActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(LinkConfigMainActivity.EXTRA_PARAM_TYPE_DEVICE_SETTING, started.intent.getIntExtra(LinkConfigMainActivity.EXTRA_PARAM_ACTION_TYPE, -1));
        assertEquals("W0011223344556", started.intent.getStringExtra(LinkConfigMainActivity.EXTRA_PARAM_ADD_COLLECTOR));
        assertEquals(DeviceParamSettingFragment.REQUEST_WIFI_SETTING_CODE, started.requestCode);
    }

    private static RecyclerView settings(DeviceDetailActivity activity) {
        return fragment(activity, DeviceParamSettingFragment.class).getView().findViewById(R.id.recyclerView);
    }

    /** Taps the first field, types the value and confirms. */
    private static void enter(RecyclerView values, String value) {
        // Toasts are cleared first, so the toast read after the confirm can only come from this
        // entry.
        ShadowToast.reset();
        tapRow(values, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The value goes into the first EditText found under the dialog's decor view.
        first(dialog.getWindow().getDecorView(), EditText.class).setText(value);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }
}
