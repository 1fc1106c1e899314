/*
 * Plant tab of the home screen, filling in HomeListFragment's hooks for the user's plants. It
 * requests queryPlants and reads rows and total from PlantListBean. Each row shows the name,
 * nominal power and install text. A tap opens PlantMainActivity with the chosen plant. The add
 * button opens AddPlantActivity for a result, and a RESULT_OK reply reloads the list from the
 * first page.
 */
package com.calmeto.watchpower.fragment.home;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.calmeto.watchpower.R;
import com.calmeto.watchpower.activity.AddPlantActivity;
import com.calmeto.watchpower.activity.PlantMainActivity;
import com.calmeto.watchpower.bean.PlantBean;
import com.calmeto.watchpower.bean.PlantListBean;
import com.calmeto.watchpower.custom.adapter.QuickAdapter;
import com.calmeto.watchpower.util.constant.ConstantAction;

import java.util.List;

/**
 * 首页第一个标签：用户的电站列表（分页、下拉刷新），点击进入电站，右上角添加电站
 */
public class MainFragment extends HomeListFragment<PlantBean> {

    /**
     * Request code matched in onActivityResult to tell that the reply came from the add-plant
     * page.
     */
    public static final int REQUEST_CODE_ADD_PLANT = 301;

    @Override
    protected int titleRes() {
        return R.string.home_plant_title;
    }

    @Override
    protected int itemLayout() {
        return R.layout.item_home_plant_layout;
    }

    @Override
    protected void fillRow(QuickAdapter.VH holder, PlantBean data) {
        holder.setText(R.id.item_plant_name_tv, data.name);
        // nominalPower is passed into the home_plant_power format string as it is.
        holder.setText(R.id.item_plant_power_tv, getString(R.string.home_plant_power, data.nominalPower));
        // A null install becomes an empty string, so the formatted text never shows the word null.
        holder.setText(R.id.item_plant_install_tv, getString(R.string.home_plant_install, data.install == null ? "" : data.install));
    }

    @Override
    protected String action() {
        return "queryPlants";
    }

    @Override
    protected PageCallback<?> pageCallback() {
        // Typed with PlantListBean so the reply is parsed into that class before rows and total
        // read its plant and total fields.
        return new PageCallback<PlantListBean>() {
            @Override
            protected List<PlantBean> rows(PlantListBean response) {
                return response.plant;
            }

            @Override
            protected int total(PlantListBean response) {
                return response.total;
            }
        };
    }

    @Override
    protected Intent rowIntent(PlantBean data) {
        Intent intent = new Intent(getMContext(), PlantMainActivity.class);
        // The plant goes under ConstantAction.EXTRA_PLANT_BEAN, the key the plant page must read.
        intent.putExtra(ConstantAction.EXTRA_PLANT_BEAN, data);
        return intent;
    }

    @Override
    protected void onAdd() {
        //添加电站，返回RESULT_OK时刷新列表
        startActivityForResult(new Intent(getMContext(), AddPlantActivity.class), REQUEST_CODE_ADD_PLANT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or a cancelled result leaves the list as it is.
        if (requestCode == REQUEST_CODE_ADD_PLANT && resultCode == Activity.RESULT_OK) {
            refresh();
        }
    }
}
