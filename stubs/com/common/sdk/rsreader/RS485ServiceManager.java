/*
 * Stand-in for the terminal's firmware: the "RS485Reader" system service, a half-duplex port
 * that sends only in SEND_MODE.
 */
package com.common.sdk.rsreader;

import com.common.CommonConstants.RS485Type;
import com.common.CommonConstants.RSMode;

import java.util.Map;

public class RS485ServiceManager extends SerialServiceManager {
    private int mode = RSMode.RECV_MODE;

    public RS485ServiceManager() {
        super(Map.of(RS485Type.RS485_1, "/dev/ttyS3", RS485Type.RS485_2, "/dev/ttyS4"));
    }

    public synchronized int setMode(int mode) {
        if (mode != RSMode.SEND_MODE && mode != RSMode.RECV_MODE) {
            return -1;
        }
        this.mode = mode;
        return 0;
    }

    @Override
    protected synchronized boolean canSend() {
        return mode == RSMode.SEND_MODE;
    }
}
