/*
 * Stand-in for the terminal's firmware: the "PowerControl" system service. It keeps the power
 * state of each peripheral (0 off, 1 on; any other status fails), the money box latch, whose
 * state the box reports, and the dial switch, which setDialSwitch stands for turning.
 */
package com.common.sdk.power;

import java.util.HashMap;
import java.util.Map;

public class PowerControlServiceManager {
    private static final String MONEY_BOX = "moneyBox";

    private final Map<String, Integer> power = new HashMap<>();
    private int dialSwitch;

    /**
     * In this stub each status is only recorded in a map and no peripheral is powered, while the
     * service switches the named peripheral's supply on or off.
     */
    protected synchronized int setPower(String peripheral, int status) {
        if (peripheral == null || (status != 0 && status != 1)) {
            return -1;
        }
        power.put(peripheral, status);
        return 0;
    }

    public int fingerPrintPower(int status) {
        return setPower("fingerPrint", status);
    }

    public int idcardPower(int status) {
        return setPower("idcard", status);
    }

    public int ethernetPower(int status) {
        return setPower("ethernet", status);
    }

    public int iccardPower(int status) {
        return setPower("iccard", status);
    }

    public int psamcardPower(int status) {
        return setPower("psamcard", status);
    }

    public int uhfPower(int status) {
        return setPower("uhf", status);
    }

    public int decodePower(int status) {
        return setPower("decode", status);
    }

    public int irisPower(int status) {
        return setPower("iris", status);
    }

    public int pspPower(int status) {
        return setPower("psp", status);
    }

    public int usbCameraPower(int status) {
        return setPower("usbCamera", status);
    }

    public int zinkPower(int status) {
        return setPower("zink", status);
    }

    public int usbPower(int status) {
        return setPower("usb", status);
    }

    public int usbNfcPower(int status) {
        return setPower("nfc", status);
    }

    public int miscPower(String DevName, int status) {
        return setPower(DevName, status);
    }

    public int beepPower(int status) {
        return setPower("beep", status);
    }

    public int usbPower(int port, int status) {
        return setPower("usb" + port, status);
    }

    public int mposPower(int port, int status) {
        return setPower("mpos" + port, status);
    }

    public int lanPower(int port, int status) {
        return setPower("lan" + port, status);
    }

    public int moneyBoxPower(int status) {
        return setPower(MONEY_BOX, status);
    }

    /**
     * 1 while the latch holds the box open, else 0.
     */
    public synchronized int getMoneyBoxState() {
        return power.getOrDefault(MONEY_BOX, 0);
    }

    public synchronized int getDialSwitchStatus() {
        return dialSwitch;
    }

    public synchronized void setDialSwitch(int position) {
        dialSwitch = position;
    }
}
