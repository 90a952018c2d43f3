/*
 * Told when the pop step ends; checkGDTPop calls finish immediately.
 */
package com.valrera.android.xsbusi.bridge.android;

public interface GDTPopCallback {
    void finish();
}
