/*
 * Stand-in for the terminal's firmware: a loopback serial port, shared by the "RS232Reader",
 * "RS485Reader" and "RSTTLReader" system services and by the service package's readers. The
 * first len bytes written come back to the listeners; nothing is written before open.
 */
package com.common.sdk.rsreader;

import com.common.callback.IRSReaderListener;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class SerialServiceManager {
    private static final List<Integer> BAUD_RATES =
            Arrays.asList(1200, 2400, 4800, 9600, 19200, 38400, 57600, 115200, 230400, 460800, 921600);

    private final List<IRSReaderListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<Integer, String> paths;
    private int baudRate;

    /**
     * @param paths the device path of each port type this reader drives
     */
    protected SerialServiceManager(Map<Integer, String> paths) {
        this.paths = paths;
    }

    public synchronized int open(int baud) {
        if (!BAUD_RATES.contains(baud)) {
            return -1;
        }
        baudRate = baud;
        return 0;
    }

    public synchronized int close() {
        if (baudRate == 0) {
            return -1;
        }
        baudRate = 0;
        return 0;
    }

    /**
     * The number of bytes sent, or -1.
     */
    public synchronized int write(byte[] data, int len) {
        if (baudRate == 0 || len < 0 || len > data.length || !canSend()) {
            return -1;
        }
        byte[] sent = Arrays.copyOf(data, len);
        for (IRSReaderListener listener : listeners) {
            listener.onRecvData(sent);
        }
        return len;
    }

    public void addListener(IRSReaderListener listener) {
        listeners.add(listener);
    }

    public String getSerialPath(int type) {
        return paths.getOrDefault(type, "");
    }

    protected boolean canSend() {
        return true;
    }

    // The service package's names for the same calls.

    public int rsOpen(int type, int baud) {
        return paths.containsKey(type) ? open(baud) : -1;
    }

    public int rsDestroy() {
        return close();
    }

    public int rsSend(byte[] data) {
        return write(data, data.length);
    }

    public void setRSReaderListener(IRSReaderListener listener) {
        addListener(listener);
    }
}
