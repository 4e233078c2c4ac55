/*
 * Stand-in for the terminal's firmware: the "RSTTLReader" system service.
 */
package com.common.sdk.rsreader;

import com.common.CommonConstants.RSTTLType;

import java.util.Map;

public class RSTTLServiceManager extends SerialServiceManager {
    public RSTTLServiceManager() {
        super(Map.of(RSTTLType.TTL_1, "/dev/ttyS5", RSTTLType.TTL_2, "/dev/ttyS6"));
    }
}
