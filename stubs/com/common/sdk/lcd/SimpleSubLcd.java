/*
 * Stand-in for the terminal's service package: its sub-screen class, the same screen as the
 * system service.
 */
package com.common.sdk.lcd;

import android.content.Context;

import com.common.sdk.subscreen.SubScreenServiceManager;

public class SimpleSubLcd extends SubScreenServiceManager {
    public SimpleSubLcd(Context context) {
    }
}
