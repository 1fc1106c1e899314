/*
 * One settable parameter as public id, name and unit strings, made Parcelable so it can travel in
 * an Intent or Bundle.
 */
package com.calmeto.watchpower.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设备的一个可设置参数：id、名称、单位（设置页的一组也用它表示：id为组的id）
 */
public class DeviceCtrlFieldBean implements Parcelable {
    public String id;
    public String name;
    public String unit;

    public DeviceCtrlFieldBean() {
    }

    /**
     * Reads id, name and unit in the order writeToParcel writes them; all three are strings, so a
     * swapped order would go unnoticed.
     */
    protected DeviceCtrlFieldBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        unit = in.readString();
    }

    public static final Creator<DeviceCtrlFieldBean> CREATOR = new Creator<DeviceCtrlFieldBean>() {
        @Override
        public DeviceCtrlFieldBean createFromParcel(Parcel in) {
            return new DeviceCtrlFieldBean(in);
        }

        @Override
        public DeviceCtrlFieldBean[] newArray(int size) {
            return new DeviceCtrlFieldBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(unit);
    }
}
