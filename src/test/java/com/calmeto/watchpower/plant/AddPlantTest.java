/*
 * Fills the add-plant form field by field. Saves are first made to trip the checks in turn, then
 * the unit and currency popups, the date dialog, the time-zone page and both picture sources are
 * used. After the final save, the plant is read back from the server's plants list. Each stored
 * field is compared with what was entered, which pins the conversions between form and request.
 */
package com.calmeto.watchpower.plant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calmeto.watchpower.R;
import com.calmeto.watchpower.activity.AddPlantActivity;
import com.calmeto.watchpower.activity.EditTimeZoneActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

public class AddPlantTest extends PlantCase {

    /** Every field as entered reaches the stand-in; the page returns RESULT_OK for the plant list. */
    @Test
    public void addsPlantAsEntered() throws Exception {
        AddPlantActivity page = build(AddPlantActivity.class, null);
        // the checks, in the order the form runs them
        type(page, R.id.add_plant_installed_capacity_txt_et, "1.5 kW");
        // With every other field still empty, the capacity value 1.5 kW is refused for its format
        // first.
        click(page, R.id.title_right_tv);
        awaitToast(R.string.add_plant_power_format_error);
        type(page, R.id.add_plant_installed_capacity_txt_et, "1500");
        // An address of exactly 64 a's is already too long.
        type(page, R.id.add_plant_address_txt_et, new String(new char[64]).replace('\0', 'a'));
        click(page, R.id.title_right_tv);
        awaitToast(R.string.add_plant_address_limit64);
        type(page, R.id.add_plant_address_txt_et, "12 Quay Street");
        click(page, R.id.title_right_tv);
        // With capacity and address valid, the empty name is reported next. The address is then
        // emptied to reach its own check.
        awaitToast(R.string.plant_name_connot_null);
        type(page, R.id.add_plant_name_et, "Quay Plant");
        type(page, R.id.add_plant_address_txt_et, "");
        click(page, R.id.title_right_tv);
        awaitToast(R.string.plant_address_cannot_null);
        type(page, R.id.add_plant_address_txt_et, "12 Quay Street");

        click(page, R.id.add_plant_unit_txt_tv);
        // W is picked as the unit, so the 1500 entered above is stored as 1.5, a thousandth of the
        // entered figure.
        pickRow((ListView) popup().getContentView(), "W");
        click(page, R.id.add_plant_money_txt_tv);
        View picker = popup().getContentView();
        clickText(picker, "USD($)");
        // The currency choice is confirmed with the picker's sure button before the field is read.
        picker.findViewById(R.id.sure).performClick();
        assertEquals("USD($)", text(page, R.id.add_plant_money_txt_tv));

        click(page, R.id.add_plant_install_date_txt_tv);
        AlertDialog dateDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so (2020, 0, 31) is 31 January 2020. It shows as
        // 2020-01-31 and is stored with a 00:00:00 time.
        first(dateDialog.getWindow().getDecorView(), DatePicker.class).updateDate(2020, 0, 31);
        dateDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("2020-01-31", text(page, R.id.add_plant_install_date_txt_tv));

        click(page, R.id.add_plant_time_zone_txt_tv);
        EditTimeZoneActivity zones = openForResult(page, EditTimeZoneActivity.class);
        pickRow(zones.findViewById(R.id.time_zone_lv), "GMT -3:30");
        // giveBack hands the zone page's result to the form. GMT -3:30 is later stored as -12600,
        // which is -3.5 × 3600.
        giveBack(page, zones);
        assertEquals("GMT -3:30", text(page, R.id.add_plant_time_zone_txt_tv));

        // a picture picked from the gallery (cropped), then one taken with the camera; each is uploaded
        File picked = jpeg(new File(app.getCacheDir(), "picked.jpg"));
        click(page, R.id.add_plant_image_iv);
        assertTrue(shown(page, R.id.photo_layout));
        click(page, R.id.admin_btn_gallery);
        Intent gallery = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The gallery result is delivered directly, with the file's URI as its data, and the
        // upload toast follows.
        shadowOf(page).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        awaitToast(R.string.admin_upload_image);
        click(page, R.id.add_plant_image_iv);
        click(page, R.id.admin_btn_take_photo);
        Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera Intent names its output file in EXTRA_OUTPUT. The test writes a JPEG there
        // itself, then reports RESULT_OK with no data.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpeg(new File(photo.getPath()));
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
        awaitToast(R.string.admin_upload_image);
        // Two uploadImg entries in sent mean one upload per picture.
        assertEquals(2, Collections.frequency(sent, "uploadImg"));

        type(page, R.id.add_plant_income1_txt_et, "0.8");
        click(page, R.id.title_right_tv);
        await(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        JsonObject plant = find("plants", "name", "Quay Plant");
        assertEquals("1.5", plant.get("nominalPower").getAsString());
        JsonObject address = plant.getAsJsonObject("address");
        assertEquals("12 Quay Street", address.get("address").getAsString());
        assertEquals("-12600", address.get("timezone").getAsString());
        // No map location was picked, so lat and lon are compared with the DEVICE_LAT and
        // DEVICE_LON constants, within the tolerance of assertNear.
        assertNear(DEVICE_LAT, address.get("lat").getAsString());
        assertNear(DEVICE_LON, address.get("lon").getAsString());
        // The currency is stored as its symbol: USD($) becomes $.
        assertEquals("$", plant.getAsJsonObject("profit").get("currency").getAsString());
        assertEquals("0.8", plant.getAsJsonObject("profit").get("unitProfit").getAsString());
        assertEquals("2020-01-31 00:00:00", plant.get("install").getAsString());
        // picBig names the camera photo, the last picture uploaded, matched by file name.
        assertTrue(plant.get("picBig").getAsString().endsWith(new File(photo.getPath()).getName()));
    }

    /**
     * Writes an 8×8 ARGB bitmap as a JPEG at quality 90 into the given file, and returns that same
     * file.
     */
    private static File jpeg(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Both the unit picker and the currency picker are read from the app's most recent popup
     * window.
     */
    private PopupWindow popup() {
        return shadowOf(app).getLatestPopupWindow();
    }
}
