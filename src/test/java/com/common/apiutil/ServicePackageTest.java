/*
 * Drives each library class with the service package entry installed before every test, and
 * asserts the results and listener calls that path gives. Listener and callback output is
 * collected as strings in calls, which JUnit creates fresh for each test because it builds a new
 * instance per test, and the strings are compared in arrival order.
 */
package com.common.apiutil;

import static com.common.apiutil.Devices.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.common.CommonConstants;
import com.common.CommonConstants.GPIODirection;
import com.common.CommonConstants.GPIOLevel;
import com.common.CommonConstants.GPIOType;
import com.common.CommonConstants.InputStatus;
import com.common.CommonConstants.InputType;
import com.common.apiutil.can.CanUtil;
import com.common.apiutil.lcd.SimpleSubLcd;
import com.common.apiutil.moneybox.MoneyBox;
import com.common.apiutil.pos.CommonUtil;
import com.common.apiutil.pos.RS485Reader;
import com.common.apiutil.powercontrol.PowerControl;
import com.common.apiutil.powercontrol.PowerManager;
import com.common.apiutil.powercontrol.PowerManager.Peripheral;
import com.common.callback.IUpdateCallBack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The jobs with the service package installed: each library class on the package's class.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicePackageTest {
    /**
     * The action that input() broadcasts; inputs reach the listener only while
     * registerInputBroadcast has a receiver for it.
     */
    private static final String INPUT_ACTION = "com.common.service.action.INPUT";

    /**
     * Callback output for the current test, in arrival order.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void installServicePackage() {
        Devices.installServicePackage();
    }

    private void input(int wire, byte[] data) {
        // wire picks the input line and data the payload, under the extras "input" and "data".
        app().sendBroadcast(new Intent(INPUT_ACTION).putExtra("input", wire).putExtra("data", data));
        // Idling the main looper delivers the broadcast now, so every receiver has run before
        // input returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void inputsFollowTheSwitchAndReachTheListenerWhileRegistered() {
        CommonUtil util = new CommonUtil(app());
        util.setInputListener((type, status, data) -> calls.add(type + " " + status + " " + data.length));
        // Switching door input to Wiegand gives 0, while an input type string not among
        // InputType's, here serial_input, gives -1.
        assertEquals(0, util.switchInput(InputType.DOOR_INPUT, InputType.WIEGAND_INPUT, InputStatus.SWITCH_OPEN_INPUT2));
        assertEquals(-1, util.switchInput("serial_input", InputType.WIEGAND_INPUT, InputStatus.SWITCH_OPEN_INPUT1));

        // Sent before registering, so it never reaches the listener.
        input(2, new byte[3]);
        util.registerInputBroadcast(app());
        // After the switch, wire 1 brings nothing to the listener; only wire 2 appears.
        input(1, new byte[1]);
        input(2, new byte[4]);
        util.unRegisterInputBroadcast();
        input(2, new byte[5]);
        // Only the 4-byte wire-2 input made while registered arrives, as wiegand_input with status
        // 20000004. The 3-byte and 5-byte inputs sent before registering and after unregistering
        // do not.
        assertEquals(List.of("wiegand_input 20000004 4"), calls);
    }

    @Test
    public void gpioLevelIsSetOnlyOnAnOutput() {
        CommonUtil util = new CommonUtil(app());
        // The direction is set first, because a level is accepted only once GPIO1 is an output.
        assertEquals(0, util.setGPIOControl(GPIOType.GPIO1, GPIODirection.OUTPUT));
        assertEquals(0, util.setGPIOLevel(GPIOType.GPIO1, GPIOLevel.HIGH_LEVEL));
        // getGPIOStatus returns a pair whose first element is 0 on success and whose second is the
        // level last set.
        assertArrayEquals(new int[]{0, GPIOLevel.HIGH_LEVEL}, util.getGPIOStatus(GPIOType.GPIO1));
        assertEquals(0, util.setGPIOLevel(GPIOType.GPIO1, GPIOLevel.LOW_LEVEL));
        assertArrayEquals(new int[]{0, GPIOLevel.LOW_LEVEL}, util.getGPIOStatus(GPIOType.GPIO1));

        assertEquals(0, util.setGPIOControl(GPIOType.GPIO2, GPIODirection.INPUT));
        // GPIO2, set as an input, refuses a level with -1.
        assertEquals(-1, util.setGPIOLevel(GPIOType.GPIO2, GPIOLevel.HIGH_LEVEL));
        // GPIO 7 is none of the types used here: setting it gives -1, and reading it gives -1 in
        // both places.
        assertEquals(-1, util.setGPIOControl(7, GPIODirection.OUTPUT));
        assertArrayEquals(new int[]{-1, -1}, util.getGPIOStatus(7));
    }

    @Test
    public void proximitySensorReportsWhatItSenses() {
        CommonUtil util = new CommonUtil(app());
        // The value is set directly on the service package's class; the library's read must report
        // it back, 1 and then 0.
        com.common.service.common.CommonUtil.setSensorStatus(CommonConstants.SensorType.INFRARED_SENSOR, 1);
        assertEquals(1, util.getPriximitySensorStatus(CommonConstants.SensorType.INFRARED_SENSOR));
        com.common.service.common.CommonUtil.setSensorStatus(CommonConstants.SensorType.INFRARED_SENSOR, 0);
        assertEquals(0, util.getPriximitySensorStatus(CommonConstants.SensorType.INFRARED_SENSOR));
        // 14 is no sensor type used here, so the read gives -1.
        assertEquals(-1, util.getPriximitySensorStatus(14));
    }

    @Test
    public void powerManagerSetsPinsAnswersCommandsAndUpdates() throws Exception {
        PowerManager power = new PowerManager(app());
        // The version is empty before open, 1.0 after it, and empty again after close.
        assertEquals("", power.getVersion());
        assertEquals(0, power.open());
        assertEquals("1.0", power.getVersion());
        // Sets both pins in one call, paired by index with the levels array.
        assertEquals(0, power.setPinLevel(new Peripheral[]{Peripheral.USB1, Peripheral.MONEYBOX_OUT}, new int[]{1, 1}));
        // Driving MONEYBOX_OUT high makes MONEYBOX_IN read 1.
        assertEquals(1, power.getPinLevel(Peripheral.MONEYBOX_IN));
        // USB1 accepts a level but reading it gives 61447, as does setting MONEYBOX_IN below; a
        // level of 2 is refused with -1.
        assertEquals(61447, power.getPinLevel(Peripheral.USB1));
        assertEquals(-1, power.setPinLevel(new Peripheral[]{Peripheral.MONEYBOX_OUT}, new int[]{2}));
        assertEquals(61447, power.setPinLevel(new Peripheral[]{Peripheral.MONEYBOX_IN}, new int[]{0}));
        // The command bytes come back unchanged.
        assertArrayEquals(new byte[]{0x02, 0x10, 0x03}, power.serialCommand(1, new byte[]{0x02, 0x10, 0x03}));

        byte[] firmware = new byte[2500];
        // The image's first line is the text 3.1 and the remaining 2496 bytes are zero; after the
        // update, getVersion reports 3.1.
        System.arraycopy("3.1\n".getBytes(), 0, firmware, 0, 4);
        IUpdateCallBack callBack = new IUpdateCallBack() {
            @Override
            public void onProgress(int progress) {
                calls.add("progress " + progress);
            }

            @Override
            public void onResult(int result) {
                calls.add("result " + result);
            }
        };
        power.moduleUpdate(Devices.file(".bin", firmware), callBack);
        // Progress arrives in order before the result; 40 and 81 equal 1024 and 2048 of the 2500
        // bytes as truncated percentages.
        assertEquals(List.of("progress 40", "progress 81", "progress 100", "result 0"), calls);
        assertEquals("3.1", power.getVersion());
        // A missing file gives result -1 as the fifth entry, with no progress entries before it.
        power.moduleUpdate("/no/such/firmware.bin", callBack);
        assertEquals("result -1", calls.get(4));
        power.close();
        assertEquals("", power.getVersion());
    }

    @Test
    public void moneyBoxRunsOnThePowerManagerModule() {
        MoneyBox.init(app());
        // A fresh money box reads 0; open gives 0 and the state becomes 1.
        assertEquals(0, MoneyBox.getState());
        assertEquals(0, MoneyBox.open());
        assertEquals(1, MoneyBox.getState());
        // boxControl with 0 on MoneyBox_1 sets that box's state back to 0.
        assertEquals(0, MoneyBox.boxControl(CommonConstants.MoneyBoxType.MoneyBox_1, 0));
        assertEquals(0, MoneyBox.getState(CommonConstants.MoneyBoxType.MoneyBox_1));
        // Open and close each answer 0 again, leaving the state at 0.
        assertEquals(0, MoneyBox.open());
        assertEquals(0, MoneyBox.close());
        assertEquals(0, MoneyBox.getState());
    }

    @Test
    public void listenersAreReachedThroughProxies() {
        CanUtil can = new CanUtil(app());
        // Registered before open; the frame sent below comes back to this listener as can 7ff 8.
        can.canRecv((format, type, id, data) -> calls.add("can " + id + " " + data.length));
        assertEquals(0, can.open(125));
        assertEquals(0, can.canSend(CanUtil.STANDARD_FRAME_FORMAT, CanUtil.DATA_FRAME_TYPE, "7ff", new byte[8]));
        // getStatus reads 1 after the successful open and send.
        assertEquals(1, can.getStatus());

        RS485Reader reader = new RS485Reader(app());
        reader.setRSReaderListener(data -> calls.add("rs485 " + data.length));
        // The RS485 reader refuses an RS232 type with -1 and opens RS485_2.
        assertEquals(-1, reader.rsOpen(CommonConstants.RS232Type.RS232_1, 9600));
        assertEquals(0, reader.rsOpen(CommonConstants.RS485Type.RS485_2, 9600));
        assertEquals(0, reader.setMode(CommonConstants.RSMode.SEND_MODE));
        // rsSend returns the count of bytes sent, 2, and the same two bytes reach the listener.
        assertEquals(2, reader.rsSend(new byte[2]));
        assertEquals("/dev/ttyS4", reader.getSerialPath(CommonConstants.RS485Type.RS485_2));
        // The CAN entry comes first because its send ran first.
        assertEquals(List.of("can 7ff 8", "rs485 2"), calls);
    }

    @Test
    public void otherJobsRunOnThePackageAndItsFailuresGive61448() {
        CommonUtil util = new CommonUtil(app());
        // With the package installed these calls answer 0; the test name gives 61448 as the code
        // for a failing package call, here null Wiegand data or a null bitmap.
        assertEquals(0, util.setColorLed(CommonConstants.LedType.FILL_LIGHT_4, CommonConstants.LedColor.WHITE_LED, 255));
        assertEquals(0, util.setRelayPower(CommonConstants.RelayType.RELAY_3, 1));
        // Sending before the direction is output gives -1, and after setWiegandDirection the same
        // send gives 0.
        assertEquals(-1, util.wiegandSend(CommonConstants.WiegandType.WG_34, new byte[4]));
        assertEquals(0, util.setWiegandDirection(CommonConstants.WiegandDirection.OUTPUT));
        assertEquals(0, util.wiegandSend(CommonConstants.WiegandType.WG_34, new byte[4]));
        assertEquals(61448, util.wiegandSend(CommonConstants.WiegandType.WG_34, null));

        PowerControl power = new PowerControl(app());
        assertEquals(0, power.nfcPower(1));
        // nfcPower accepts 1 and refuses 3 with -1.
        assertEquals(-1, power.nfcPower(3));

        SimpleSubLcd lcd = new SimpleSubLcd(app());
        assertEquals(0, lcd.init());
        assertEquals(0, lcd.show(Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888)));
        assertEquals(61448, lcd.show((Bitmap) null));
        // Version and width are only checked for being present, not for particular values.
        assertFalse(lcd.getVersion().isEmpty());
        assertTrue(lcd.getScreenWidth() > 0);
    }
}
