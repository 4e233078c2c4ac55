/*
 * Stand-in for the terminal's service package: its own copy of the CAN receive callback.
 */
package com.common.sdk.can;

public interface CanOperationListener {
    void onCanRecv(int frame_format, int frame_type, String ID, byte[] data);
}
