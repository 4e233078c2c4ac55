/*
 * Stand-in for the terminal's service package: its CAN class, on the same loopback bus as the
 * system service.
 */
package com.common.sdk.can;

public class CanUtil extends CanServiceManager {
    public void canRecv(CanOperationListener listener) {
        addListener(listener::onCanRecv);
    }
}
