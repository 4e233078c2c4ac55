/*
 * Stand-in for the terminal's firmware: the "RS232Reader" system service.
 */
package com.common.sdk.rsreader;

import com.common.CommonConstants.RS232Type;

import java.util.Map;

public class RS232ServiceManager extends SerialServiceManager {
    public RS232ServiceManager() {
        super(Map.of(RS232Type.RS232_1, "/dev/ttyS1", RS232Type.RS232_2, "/dev/ttyS2"));
    }
}
