/*
 * Checks each com.common.apiutil class against the system service it drives. Each test first
 * registers a service object with Devices.putService under the name the class looks up, then
 * builds the class on Devices.app() and asserts on its return codes. The registered CAN and serial
 * services echo back what is sent, so a send is checked through the listener the test installed.
 * MagneticCard and MoneyBox are static and take app() in init or open. The last-but-two test
 * registers nothing and pins down the failure value each class gives without its service.
 */
package com.common.apiutil;

import static com.common.apiutil.Devices.app;
import static com.common.apiutil.Devices.putService;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.common.CommonConstants;
import com.common.apiutil.can.CanUtil;
import com.common.apiutil.can.CanUtil2;
import com.common.apiutil.lcd.SimpleSubLcd;
import com.common.apiutil.magnetic.MagneticCard;
import com.common.apiutil.moneybox.MoneyBox;
import com.common.apiutil.pos.CommonUtil;
import com.common.apiutil.pos.RS232Reader;
import com.common.apiutil.pos.RS485Reader;
import com.common.apiutil.pos.RSTTLReader;
import com.common.apiutil.powercontrol.PowerControl;
import com.common.face.api.FaceUtil;
import com.common.sdk.can.CanServiceManager;
import com.common.sdk.led.LedServiceManager;
import com.common.sdk.magnetic.MagneticCardServiceManager;
import com.common.sdk.power.PowerControlServiceManager;
import com.common.sdk.rsreader.RS232ServiceManager;
import com.common.sdk.rsreader.RS485ServiceManager;
import com.common.sdk.rsreader.RSTTLServiceManager;
import com.common.sdk.subscreen.SubScreenServiceManager;
import com.common.sdk.wiegand.WiegandServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The jobs without the service package: each library class on its system service.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemServiceTest {
    /**
     * Three payload bytes shared by the CAN, Wiegand and RS485 tests; the CAN listener string ends
     * in 3 because of this length.
     */
    private static final byte[] DATA = {0x12, 0x34, 0x56};

    @Test
    public void canFrameSentReachesTheListener() {
        putService("CanService", new CanServiceManager());
        CanUtil can = new CanUtil(app());
        List<String> frames = new ArrayList<>();
        // Folds format, type, hexadecimal ID and payload length into one string, so a whole
        // received frame is compared in one assertion.
        can.canRecv((format, type, id, data) -> frames.add(format + " " + type + " " + id + " " + data.length));

        // Before open, the CanServiceManager's transmit returns -1 because its open flag is false,
        // and no frame reaches the listener. That is why frames later holds exactly one entry.
        assertEquals(-1, can.canSend(CanUtil.STANDARD_FRAME_FORMAT, CanUtil.DATA_FRAME_TYPE, "123", DATA));
        assertEquals(0, can.open(250));
        assertEquals(0, can.setBitRate(500));
        // "1abcd" parses as hex 0x1ABCD = 109517. That is above the 11-bit standard limit of 2047
        // but below 2^29, so it passes only as an extended frame. The service hands the ID back
        // through Integer.toHexString, so it arrives as lower-case "1abcd".
        assertEquals(0, can.canSend(CanUtil.EXTEND_FRAME_FORMAT, CanUtil.REMOTE_FRAME_TYPE, "1abcd", DATA));
        assertEquals(List.of("1 1 1abcd 3"), frames);
        // Status 1 because the echoed frame still waits in the receive buffer. close clears that
        // buffer, which is why the status then reads 0.
        assertEquals(1, can.getStatus());
        assertEquals(0, can.close());
        assertEquals(0, can.getStatus());
    }

    @Test
    public void can2WritesThroughItsFilterAndReadsBack() {
        putService("CanService", new CanServiceManager());
        CanUtil2 can = new CanUtil2(app());
        // No open call is needed here, because the service's configMode itself sets the bus open;
        // mode 0 is inside the accepted 0 to 3.
        assertEquals(0, can.configMode(1, 6, 1, 4, 0));
        // Mask mode (0) with ID 0x120 and mask 0x7F0 passes an ID when id & 0x7F0 equals 0x120.
        // That lets through 0x120 to 0x12F.
        assertEquals(0, can.configFilter(0, 0, CanUtil2.CAN_ID_STANDARD, 0, 0x120, 0, 0x7F0, 1));

        // 0x123 & 0x7F0 = 0x120, so the frame passes and is queued, cut to DLC 2 bytes: {0x12,
        // 0x34}.
        assertEquals(0, can.write(0x123, CanUtil2.CAN_ID_STANDARD, CanUtil2.CAN_RTR_DATA, DATA, 2));
        // 0x223 & 0x7F0 = 0x220, which does not match 0x120. write still returns 0, but the frame
        // is neither queued nor passed to listeners.
        assertEquals(0, can.write(0x223, CanUtil2.CAN_ID_STANDARD, CanUtil2.CAN_RTR_DATA, DATA, 3));
        // read gives the oldest queued frame, cut to min(8, 2) = 2 bytes.
        assertArrayEquals(new byte[]{0x12, 0x34}, can.read(8, 100));
        // The filtered frame was never queued, so the read waits the full 50 ms and gives null.
        assertNull(can.read(8, 50));
    }

    @Test
    public void subScreenShowsAPictureFileAndUpdates() throws Exception {
        putService("SubScreen", new SubScreenServiceManager());
        SimpleSubLcd lcd = new SimpleSubLcd(app());
        String picture = Devices.picture(100, 80);
        // Showing before init is refused with ERR_SYS_NO_INIT even though the picture file exists.
        assertEquals(ResultCode.ERR_SYS_NO_INIT, lcd.show(picture));
        assertEquals(0, lcd.init());
        assertEquals(0, lcd.show(picture));
        // The sub-screen size is fixed at 320 by 240, and the position checks below are against
        // it.
        assertEquals(320, lcd.getScreenWidth());
        assertEquals(240, lcd.getScreenHeight());
        Bitmap bitmap = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        // 220 + 100 = 320 and 160 + 80 = 240 land exactly on the edges, which pass because the
        // check only rejects sums greater than the size.
        assertEquals(0, lcd.show(bitmap, 220, 160));
        // 221 + 100 = 321 exceeds the width of 320, so the position is rejected.
        assertEquals(ResultCode.ERR_INVALID_PARAM, lcd.show(bitmap, 221, 160));
        // For a path that is not a file, the service gets no bitmap and returns FAIL before any
        // position check.
        assertEquals(ResultCode.FAIL, lcd.show(picture + ".missing"));

        // update takes the trimmed first line of the file as the version. For "2.14.1\nfirmware"
        // that is "2.14.1".
        assertEquals(0, lcd.update(Devices.file(".bin", "2.14.1\nfirmware".getBytes(StandardCharsets.UTF_8))));
        assertEquals("2.14.1", lcd.getVersion());
        // A missing file makes FileReader throw; the IOException becomes FAIL and the version
        // stays "2.14.1".
        assertEquals(ResultCode.FAIL, lcd.update(picture + ".missing"));
        lcd.release();
        // release clears the init flag, so showing is refused again until the next init.
        assertEquals(ResultCode.ERR_SYS_NO_INIT, lcd.show(bitmap));
    }

    @Test
    public void magneticCardGivesTheSwipedTracks() throws Exception {
        // putService returns the registered object, which lets the test call swipe on the same
        // reader the class uses.
        MagneticCardServiceManager reader = putService("MagneticCard", new MagneticCardServiceManager());
        MagneticCard.init(app());
        // The reader must be open before the swipe, since swipe ignores cards while the service is
        // closed.
        MagneticCard.open(app());
        assertEquals(0, MagneticCard.startReading());
        reader.swipe("6222020200112233", "=4912", "");
        // The tracks are already waiting, so check returns at once; the empty third track comes
        // back as "", not null.
        assertArrayEquals(new String[]{"6222020200112233", "=4912", ""}, MagneticCard.check(1000));
        MagneticCard.close();
    }

    @Test
    public void moneyBoxOpensAndReportsItsState() {
        putService("PowerControl", new PowerControlServiceManager());
        MoneyBox.init(app());
        // The PowerControl service keeps a single "moneyBox" latch that reads 0 until something
        // sets it.
        assertEquals(0, MoneyBox.getState());
        assertEquals(0, MoneyBox.open());
        assertEquals(1, MoneyBox.getState());
        // The service has one latch, and the test expects MoneyBox_2 to report the state of the
        // box just opened.
        assertEquals(1, MoneyBox.getState(CommonConstants.MoneyBoxType.MoneyBox_2));
        assertEquals(0, MoneyBox.boxControl(CommonConstants.MoneyBoxType.MoneyBox_1, 0));
        assertEquals(0, MoneyBox.getState());
        assertEquals(0, MoneyBox.close());
    }

    @Test
    public void commonUtilDrivesLedsRelaysWiegandInputsAndGpio() {
        putService("Led", new LedServiceManager());
        WiegandServiceManager wiegand = putService("Wiegand", new WiegandServiceManager());
        CommonUtil util = new CommonUtil(app());

        assertEquals(0, util.setColorLed(CommonConstants.LedType.COLOR_LED_2, CommonConstants.LedColor.RED_LED, 128));
        // The test expects colour 9 to fall outside the range the Led service accepts, which gives
        // -1.
        assertEquals(-1, util.setColorLed(CommonConstants.LedType.COLOR_LED_2, 9, 128));
        assertEquals(0, util.setRelayPower(CommonConstants.RelayType.RELAY_1, 1));
        // FaceUtil.RelaysSet accepts only status 0 or 1, so 2 gives -1.
        assertEquals(-1, util.setRelayPower(CommonConstants.RelayType.RELAY_1, 2));
        assertEquals(0, util.wiegandSend(CommonConstants.WiegandType.WG_26, DATA));
        assertEquals(-1, util.wiegandSend(CommonConstants.WiegandType.WG_34, DATA));

        List<String> inputs = new ArrayList<>();
        util.setInputListener((type, status, data) -> inputs.add(type + " " + status + " " + data.length));
        wiegand.input(CommonConstants.InputType.DOOR_INPUT, CommonConstants.InputStatus.SWITCH_OPEN_INPUT2, new byte[1]);
        // The listener sees the type as the string "door_input", the status constant as its int
        // value and the one-byte payload's length.
        assertEquals(List.of("door_input 20000004 1"), inputs);

        FaceUtil.setGpioState(CommonConstants.GPIOType.GPIO3, 1);
        // FaceUtil.setGpioState sets the level the pin reports. The second element follows it as
        // HIGH_LEVEL or LOW_LEVEL, while the first stays -1 in every case here.
        assertArrayEquals(new int[]{-1, CommonConstants.GPIOLevel.HIGH_LEVEL}, util.getGPIOStatus(CommonConstants.GPIOType.GPIO3));
        FaceUtil.setGpioState(CommonConstants.GPIOType.GPIO3, 0);
        assertArrayEquals(new int[]{-1, CommonConstants.GPIOLevel.LOW_LEVEL}, util.getGPIOStatus(CommonConstants.GPIOType.GPIO3));
        // Pin 7 is not in FaceUtil's pin map, so GetGpioState gives -1.
        assertArrayEquals(new int[]{-1, -1}, util.getGPIOStatus(7));
    }

    @Test
    public void rs232SendsAndReceives() {
        putService("RS232Reader", new RS232ServiceManager());
        RS232Reader reader = new RS232Reader(app());
        List<byte[]> received = new ArrayList<>();
        reader.setRSReaderListener(received::add);
        assertEquals(0, reader.rsOpen(CommonConstants.RS232Type.RS232_2, 9600));
        // A send returns the byte count, and the same bytes come straight back to the listener.
        assertEquals(2, reader.rsSend(new byte[]{1, 2}));
        assertArrayEquals(new byte[]{1, 2}, received.get(0));
        assertEquals("/dev/ttyS2", reader.getSerialPath(CommonConstants.RS232Type.RS232_2));
        assertEquals(0, reader.rsDestroy());
        // rsDestroy resets the baud rate to 0, and write refuses every send while it is 0.
        assertEquals(-1, reader.rsSend(new byte[]{1, 2}));
    }

    @Test
    public void rs485SendsInSendMode() {
        putService("RS485Reader", new RS485ServiceManager());
        RS485Reader reader = new RS485Reader(app());
        List<byte[]> received = new ArrayList<>();
        reader.setRSReaderListener(received::add);
        assertEquals(0, reader.rsOpen(CommonConstants.RS485Type.RS485_1, 115200));
        // The RS485 service starts in RECV_MODE, so SEND_MODE must be set before rsSend or the
        // send gives -1.
        assertEquals(0, reader.setMode(CommonConstants.RSMode.SEND_MODE));
        assertEquals(3, reader.rsSend(DATA));
        assertArrayEquals(DATA, received.get(0));
        assertEquals("/dev/ttyS3", reader.getSerialPath(CommonConstants.RS485Type.RS485_1));
        assertEquals(0, reader.rsDestroy());
    }

    @Test
    public void ttlSendsAndReceives() {
        putService("RSTTLReader", new RSTTLServiceManager());
        RSTTLReader reader = new RSTTLReader(app());
        List<byte[]> received = new ArrayList<>();
        reader.setRSReaderListener(received::add);
        assertEquals(0, reader.rsOpen(CommonConstants.RSTTLType.TTL_1, 57600));
        assertEquals(1, reader.rsSend(new byte[]{7}));
        assertArrayEquals(new byte[]{7}, received.get(0));
        assertEquals("/dev/ttyS5", reader.getSerialPath(CommonConstants.RSTTLType.TTL_1));
        assertEquals(0, reader.rsDestroy());
    }

    @Test
    public void powerControlSwitchesPeripherals() {
        PowerControlServiceManager service = putService("PowerControl", new PowerControlServiceManager());
        PowerControl power = new PowerControl(app());
        assertEquals(0, power.fingerPrintPower(1));
        assertEquals(0, power.idcardPower(1));
        assertEquals(0, power.ethernetPower(0));
        assertEquals(0, power.iccardPower(1));
        assertEquals(0, power.psamcardPower(1));
        assertEquals(0, power.uhfPower(1));
        assertEquals(0, power.decodePower(1));
        assertEquals(0, power.irisPower(1));
        assertEquals(0, power.pspPower(1));
        assertEquals(0, power.usbCameraPower(1));
        assertEquals(0, power.zinkPower(1));
        assertEquals(0, power.usbPower(1));
        assertEquals(0, power.usbNfcPower(1));
        assertEquals(0, power.nfcPower(0));
        assertEquals(0, power.miscPower("printer", 1));
        assertEquals(0, power.beepPower(1));
        // A port number goes into the key ("usb2"), so this is kept apart from the plain usbPower
        // setting.
        assertEquals(0, power.usbPower(2, 1));
        assertEquals(0, power.mposPower(1, 1));
        assertEquals(0, power.lanPower(1, 0));
        // Every peripheral takes only status 0 or 1, so 2 gives -1.
        assertEquals(-1, power.beepPower(2));
        // setDialSwitch sets the position that getDialSwitchStatus reads back.
        service.setDialSwitch(3);
        assertEquals(3, power.getDialSwitchStatus());
    }

    @Test
    public void absentServicesGiveEachClassItsFailureValue() {
        // With no service registered, the classes disagree on failure values: FAIL,
        // ERR_SYS_UNEXPECT, null, -1, 61447 or an empty string. Each must be checked per class.
        assertEquals(ResultCode.FAIL, new CanUtil(app()).open(250));
        CanUtil2 can2 = new CanUtil2(app());
        assertEquals(ResultCode.ERR_SYS_UNEXPECT, can2.write(1, CanUtil2.CAN_ID_STANDARD, CanUtil2.CAN_RTR_DATA, DATA, 3));
        assertNull(can2.read(8, 10));
        assertEquals(61447, new SimpleSubLcd(app()).init());
        assertEquals("", new SimpleSubLcd(app()).getVersion());
        try {
            MagneticCard.open(app());
            throw new AssertionError("opened without a reader");
        } catch (CommonException expected) {
            // Opening the reader without its service throws NoClassObjectsException rather than
            // returning a code.
            assertTrue(expected instanceof NoClassObjectsException);
        }
        // init itself does not fail without the service; only the later calls report it.
        MoneyBox.init(app());
        assertEquals(-1, MoneyBox.open());
        assertEquals(61447, MoneyBox.getState());
        CommonUtil util = new CommonUtil(app());
        assertEquals(-1, util.setColorLed(CommonConstants.LedType.COLOR_LED_1, CommonConstants.LedColor.RED_LED, 1));
        assertEquals(-1, util.wiegandSend(CommonConstants.WiegandType.WG_26, DATA));
        assertEquals(61447, util.setWiegandDirection(CommonConstants.WiegandDirection.OUTPUT));
        RS232Reader reader = new RS232Reader(app());
        assertEquals(-1, reader.rsOpen(CommonConstants.RS232Type.RS232_1, 9600));
        assertEquals("", reader.getSerialPath(CommonConstants.RS232Type.RS232_1));
        assertEquals(61447, new PowerControl(app()).beepPower(1));
        assertEquals(61447, new com.common.apiutil.powercontrol.PowerManager(app()).open());
    }

    @Test
    public void checkWithNoCardGivesNullAfterTheTimeout() throws Exception {
        putService("MagneticCard", new MagneticCardServiceManager());
        MagneticCard.open(app());
        long start = System.currentTimeMillis();
        // No card is swiped, so the service waits out the full 200 ms deadline and check gives
        // null.
        assertNull(MagneticCard.check(200));
        assertTrue(System.currentTimeMillis() - start >= 200);
        MagneticCard.close();
        // After close, the service returns ERR_SYS_NO_INIT without waiting, and check again gives
        // null.
        assertNull(MagneticCard.check(10));
    }

    @Test
    public void rs485InReceiveModeDoesNotSend() {
        putService("RS485Reader", new RS485ServiceManager());
        RS485Reader reader = new RS485Reader(app());
        List<byte[]> received = new ArrayList<>();
        reader.setRSReaderListener(received::add);
        reader.rsOpen(CommonConstants.RS485Type.RS485_2, 9600);
        // RECV_MODE makes the service's canSend false, so the following send is refused with -1
        // and the listener receives nothing.
        assertEquals(0, reader.setMode(CommonConstants.RSMode.RECV_MODE));
        assertEquals(-1, reader.rsSend(DATA));
        assertTrue(received.isEmpty());
    }
}
