/*
 * A stand-in for RxPermissions' Permission (com.tbruyelle.rxpermissions2), in stubs/: the library
 * is not served here, so only the fields the app reads are written.
 */
package com.tbruyelle.rxpermissions2;

/**
 * The outcome of asking for one permission.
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
