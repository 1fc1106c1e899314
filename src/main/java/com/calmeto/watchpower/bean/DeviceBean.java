/*
 * Describes one device by collector PN, serial, code, address, alias and status. Its values are
 * read through getters only, and as a Parcelable it can be passed between components.
 */
package com.calmeto.watchpower.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设备：所属数采器PN、设备序列号、设备编码与地址、别名、状态
 */
public class DeviceBean implements Parcelable {

    private String pn;
    private String sn;
    private int devcode;
    private int devaddr;
    private String alias;
    /** 0：正常，1：离线，2：故障，3：待机，4：告警 */
    private int status;

    public DeviceBean() {
    }

    /**
     * Field order must match writeToParcel exactly: pn, sn, devcode, devaddr, alias, status.
     * Reading in another order would shift values between fields of the same type.
     */
    protected DeviceBean(Parcel in) {
        pn = in.readString();
        sn = in.readString();
        devcode = in.readInt();
        devaddr = in.readInt();
        alias = in.readString();
        status = in.readInt();
    }

    /**
     * CREATOR is the static field Android looks up to rebuild DeviceBean objects and arrays from a
     * Parcel.
     */
    public static final Creator<DeviceBean> CREATOR = new Creator<DeviceBean>() {
        @Override
        public DeviceBean createFromParcel(Parcel in) {
            return new DeviceBean(in);
        }

        @Override
        public DeviceBean[] newArray(int size) {
            return new DeviceBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pn);
        dest.writeString(sn);
        dest.writeInt(devcode);
        dest.writeInt(devaddr);
        dest.writeString(alias);
        dest.writeInt(status);
    }

    public String getPn() {
        return pn;
    }

    public String getSn() {
        return sn;
    }

    public int getDevcode() {
        return devcode;
    }

    public int getDevaddr() {
        return devaddr;
    }

    public String getAlias() {
        return alias;
    }

    public int getStatus() {
        return status;
    }
}
