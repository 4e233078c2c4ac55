package com.common.apiutil.can;

/**
 * A CAN frame received, as canSend takes it.
 */
public interface CanOperationListener {
    /**
     * @param frame_format STANDARD_FRAME_FORMAT or EXTEND_FRAME_FORMAT
     * @param frame_type   DATA_FRAME_TYPE or REMOTE_FRAME_TYPE
     * @param ID           frame ID
     * @param data         frame data
     */
    void onCanRecv(int frame_format, int frame_type, String ID, byte[] data);
}
