/*
 * Opens the device detail for the first seed device and checks its title, its four tabs, its
 * serial and the item lists it loads. It then builds TestActivity and checks that its four flow
 * views are laid out wider than tall. It also checks that their drawn mark moves as the clock
 * advances. The drawn helper records only circle centres, so a change in that record after time
 * passes shows the mark has moved.
 */
package com.calmeto.watchpower.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calmeto.watchpower.R;
import com.calmeto.watchpower.activity.DeviceDetailActivity;
import com.calmeto.watchpower.activity.TestActivity;
import com.calmeto.watchpower.custom.FlowView;
import com.calmeto.watchpower.fragment.device.DeviceBaseMsgFragment;
import com.calmeto.watchpower.fragment.device.DeviceDataDetailFragment;
import com.calmeto.watchpower.fragment.device.DeviceParamSettingFragment;
import com.calmeto.watchpower.fragment.device.DeviceProductMsgFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** The device detail opens from a device of the list with its four tabs; TestActivity's flow views. */
public class DeviceDetailTest extends DeviceCase {

    @Test
    public void opensWithFourTabsAndLoadsTheItemLists() {
        DeviceDetailActivity activity = open();
        assertEquals("Inverter A", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
        TabLayout tabs = activity.findViewById(R.id.device_tab_layout);
        assertEquals(4, tabs.getTabCount());
        assertEquals("Settings", ((TextView) tabs.getTabAt(3).getCustomView().findViewById(R.id.tab_text)).getText());
        assertEquals("96322003100001", activity.getDeviceBean().getSn());
        // Waits for list index 2 before reading. List 0 is then expected to hold three items, and
        // list 2 to start with prod_model.
        await(() -> activity.getSingleSettingList(2) != null);
        assertEquals(3, activity.getSingleSettingList(0).size());
        assertEquals("prod_model", activity.getSingleSettingList(2).get(0).getId());
        // all four pages are kept, so each one has had the item-list event
        fragment(activity, DeviceDataDetailFragment.class);
        fragment(activity, DeviceBaseMsgFragment.class);
        fragment(activity, DeviceProductMsgFragment.class);
        fragment(activity, DeviceParamSettingFragment.class);
        ((ViewPager) activity.findViewById(R.id.device_view_pager)).setCurrentItem(3);
        // Idling runs the pending main-looper work, so the tab layout has followed the pager
        // before its selection is read.
        idle();
        assertEquals(3, tabs.getSelectedTabPosition());
    }

    @Test
    public void testActivityShowsMovingFlowViews() {
        TestActivity activity = build(TestActivity.class, null);
        idle();
        int[] ids = {R.id.left_top_flow_view, R.id.left_bottom_flow_view, R.id.right_top_flow_view, R.id.right_bottom_flow_view};
        for (int id : ids) {
            View view = activity.findViewById(id);
            assertTrue(view instanceof FlowView);
            assertEquals(View.VISIBLE, view.getVisibility());
            // Width greater than height, together with a non-zero height, shows that each view was
            // laid out as a horizontal strip.
            assertTrue(view.getWidth() > view.getHeight() && view.getHeight() > 0);
        }
        FlowView flow = activity.findViewById(R.id.left_top_flow_view);
        String before = drawn(flow);
        // Advancing the clock by 500 ms gives the view's animation time to move its mark before
        // the second drawing.
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        // The first drawing must be non-empty, or the inequality below would prove nothing about
        // movement.
        assertFalse(before.isEmpty());
        assertNotEquals(before, drawn(flow));
    }

    /** Where the view draws its moving mark. */
    private static String drawn(View view) {
        StringBuilder marks = new StringBuilder();
        // This Canvas subclass ignores lines and appends each circle's centre as x,y. Successive
        // circles run together without a separator, which is enough for an equality check.
        view.draw(new Canvas() {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
            }

            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                marks.append(cx).append(',').append(cy);
            }
        });
        return marks.toString();
    }
}
