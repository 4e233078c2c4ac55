/*
 * Callback for bytes read from a serial port; IRSReaderListenerHandler forwards proxied calls to
 * it.
 */
package com.common.callback;

/**
 * Data received on a serial port.
 */
public interface IRSReaderListener {
    void onRecvData(byte[] data);
}
