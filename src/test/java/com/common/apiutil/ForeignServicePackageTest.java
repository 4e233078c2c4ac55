/*
 * Installs a package entry under the service package's name but with an app uid, and pins the
 * result each library class returns in that case. The serial readers and CAN answer -1 to open,
 * while the sub-screen, power, power manager and LED calls answer 61447.
 */
package com.common.apiutil;

import static com.common.apiutil.Devices.app;
import static org.junit.Assert.assertEquals;

import com.common.CommonConstants;
import com.common.apiutil.can.CanUtil;
import com.common.apiutil.lcd.SimpleSubLcd;
import com.common.apiutil.pos.CommonUtil;
import com.common.apiutil.pos.RS232Reader;
import com.common.apiutil.pos.RS485Reader;
import com.common.apiutil.pos.RSTTLReader;
import com.common.apiutil.powercontrol.PowerControl;
import com.common.apiutil.powercontrol.PowerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Another app installed under the service package's name: none of its code is loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class ForeignServicePackageTest {
    @Test
    public void noClassLoadsCodeFromAnAppOutsideTheSystemUser() {
        // 10077 lies in Android's app uid range, which starts at 10000, so the entry is not the
        // system user's.
        Devices.installServicePackage(10077);
        assertEquals(61447, new SimpleSubLcd(app()).init());
        assertEquals(-1, new RS232Reader(app()).rsOpen(CommonConstants.RS232Type.RS232_1, 9600));
        assertEquals(-1, new RS485Reader(app()).rsOpen(CommonConstants.RS485Type.RS485_1, 9600));
        assertEquals(-1, new RSTTLReader(app()).rsOpen(CommonConstants.RSTTLType.TTL_1, 9600));
        assertEquals(61447, new PowerControl(app()).nfcPower(1));
        assertEquals(61447, new PowerManager(app()).open());
        assertEquals(61447, new CommonUtil(app()).setColorLed(CommonConstants.LedType.FILL_LIGHT_4, CommonConstants.LedColor.WHITE_LED, 255));
        assertEquals(-1, new CanUtil(app()).open(125));
    }
}
