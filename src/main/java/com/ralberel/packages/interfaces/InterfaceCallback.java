/*
 * PermissionManager runs it once the storage permission is held.
 */
package com.ralberel.packages.interfaces;

/**
 * Called once a permission is granted.
 */
public interface InterfaceCallback {

    void onCallback();
}
