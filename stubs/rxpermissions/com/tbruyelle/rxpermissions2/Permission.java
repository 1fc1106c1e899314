package com.tbruyelle.rxpermissions2;

/**
 * Stand-in for rxpermissions' Permission (com.tbruyelle.rxpermissions2, not served by Maven
 * Central): one permission, or several combined, with the user's answer.
 */
public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
