/*
 * Holds one address as text plus latitude and longitude. Gson reads it from JSON, where the
 * coordinates are named lat and lon, and as a Parcelable it can be passed between components.
 */
package com.calmeto.watchpower.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 地址：地址文字与经纬度（地图页面选出的地址；Server的地址中经纬度名为lat、lon）
 */
public class AddressBean implements Parcelable {

    private String address;
    @SerializedName("lat")
    private double latitude;
    @SerializedName("lon")
    private double longitude;

    public AddressBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: address, latitude, longitude. A field added
     * to one must be added at the same position in the other.
     */
    protected AddressBean(Parcel in) {
        address = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    public static final Creator<AddressBean> CREATOR = new Creator<AddressBean>() {
        @Override
        public AddressBean createFromParcel(Parcel in) {
            return new AddressBean(in);
        }

        @Override
        public AddressBean[] newArray(int size) {
            return new AddressBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
