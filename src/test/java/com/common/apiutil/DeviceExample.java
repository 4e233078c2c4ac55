/*
 * Runs one pass through the library the way an app would. It first registers service objects under
 * the names the library looks up, then drives power, LED, serial, CAN, sub-screen, money box and
 * magnetic card calls and prints each result. Nothing is asserted, so the test passes unless a
 * call throws, and the printed lines are what to read. No service package is installed, so
 * SystemUtil.isInstallServiceApk answers false throughout, as ModeSwitchTest shows.
 */
package com.common.apiutil;

import static com.common.apiutil.Devices.app;
import static com.common.apiutil.Devices.putService;

import com.common.CommonConstants;
import com.common.apiutil.can.CanUtil;
import com.common.apiutil.lcd.SimpleSubLcd;
import com.common.apiutil.magnetic.MagneticCard;
import com.common.apiutil.moneybox.MoneyBox;
import com.common.apiutil.pos.CommonUtil;
import com.common.apiutil.pos.RS232Reader;
import com.common.apiutil.powercontrol.PowerControl;
import com.common.sdk.can.CanServiceManager;
import com.common.sdk.led.LedServiceManager;
import com.common.sdk.magnetic.MagneticCardServiceManager;
import com.common.sdk.power.PowerControlServiceManager;
import com.common.sdk.rsreader.RS232ServiceManager;
import com.common.sdk.subscreen.SubScreenServiceManager;
import com.common.sdk.wiegand.WiegandServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The library used as an app on the terminal would use it. The terminal's part, its system
 * services, is played by the stand-ins in stubs/. Run it with
 * mvn -B test -Dtest=DeviceExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceExample {
    @Test
    public void run() throws Exception {
        // The terminal: its system services.
        putService("PowerControl", new PowerControlServiceManager());
        // Each name must equal the one a library class passes to getSystemService, such as "Led"
        // in Led and "Wiegand" in WiegandRd2Dept.
        putService("Led", new LedServiceManager());
        putService("Wiegand", new WiegandServiceManager());
        putService("RS232Reader", new RS232ServiceManager());
        putService("CanService", new CanServiceManager());
        putService("SubScreen", new SubScreenServiceManager());
        // Kept typed so the example can swipe a card on it further down.
        MagneticCardServiceManager cardReader = putService("MagneticCard", new MagneticCardServiceManager());

        // The app.
        PowerControl power = new PowerControl(app());
        // Every library object here is built from the application context that app() returns.
        System.out.println("usbCameraPower(1) = " + power.usbCameraPower(1));

        CommonUtil util = new CommonUtil(app());
        System.out.println("setColorLed(COLOR_LED_1, GREEN_LED, 200) = "
                + util.setColorLed(CommonConstants.LedType.COLOR_LED_1, CommonConstants.LedColor.GREEN_LED, 200));

        RS232Reader serial = new RS232Reader(app());
        // Set before the port is opened and data is sent; the lambda prints whatever bytes reach
        // the listener.
        serial.setRSReaderListener(data -> System.out.println("RS232 received " + Arrays.toString(data)));
        System.out.println("rsOpen(RS232_1, 115200) = " + serial.rsOpen(CommonConstants.RS232Type.RS232_1, 115200)
                + " on " + serial.getSerialPath(CommonConstants.RS232Type.RS232_1));
        System.out.println("rsSend({1, 2, 3}) = " + serial.rsSend(new byte[]{1, 2, 3}));

        CanUtil can = new CanUtil(app());
        // The receive callback is registered before open, so a frame sent below may be printed
        // from it.
        can.canRecv((format, type, id, data) -> System.out.println("CAN received ID " + id + " " + Arrays.toString(data)));
        System.out.println("CAN open(250) = " + can.open(250));
        System.out.println("canSend(ID 18, {9, 8}) = "
                + can.canSend(CanUtil.STANDARD_FRAME_FORMAT, CanUtil.DATA_FRAME_TYPE, "18", new byte[]{9, 8}));

        SimpleSubLcd lcd = new SimpleSubLcd(app());
        // The screen size is printed once init has run.
        System.out.println("sub-screen init() = " + lcd.init() + ", " + lcd.getScreenWidth() + "x" + lcd.getScreenHeight());
        // Two PNG files of the same height but different widths are shown, so their results can be
        // compared.
        System.out.println("show(a 200x100 picture file) = " + lcd.show(Devices.picture(200, 100)));
        System.out.println("show(a 400x100 picture file) = " + lcd.show(Devices.picture(400, 100)));

        MoneyBox.init(app());
        // getState is printed right after open and again right after close.
        System.out.println("money box open() = " + MoneyBox.open() + ", getState() = " + MoneyBox.getState());
        System.out.println("money box close() = " + MoneyBox.close() + ", getState() = " + MoneyBox.getState());

        // The reader is opened before the card is swiped and checked, and closed last.
        MagneticCard.init(app());
        MagneticCard.open(app());
        // swipe gives three track strings to the service object. The first check prints what that
        // swipe left, and the second runs with no new swipe.
        cardReader.swipe("%B6222020200112233^CARDHOLDER?", ";6222020200112233=4912?", "");
        System.out.println("magnetic card check(1000) = " + Arrays.toString(MagneticCard.check(1000)));
        System.out.println("magnetic card check(100) with no card = " + Arrays.toString(MagneticCard.check(100)));
        MagneticCard.close();
    }
}
