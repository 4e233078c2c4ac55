/*
 * Stand-in for the terminal's service package: its power class, with the system service's
 * peripherals.
 */
package com.common.service.power;

import android.content.Context;

import com.common.sdk.power.PowerControlServiceManager;

public class PowerControl extends PowerControlServiceManager {
    public PowerControl(Context context) {
    }

    public int nfcPower(int status) {
        return usbNfcPower(status);
    }
}
