/*
 * Stand-in for the terminal's firmware: the "CanService" system service, a loopback CAN bus.
 * Every frame sent, by canSend or by write, is received again: when the filter lets its ID
 * through, it reaches the listeners and waits in the receive buffer for read.
 */
package com.common.sdk.can;

import com.common.apiutil.can.CanOperationListener;
import com.common.apiutil.can.CanUtil2;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class CanServiceManager {
    private static final int MAX_DATA_LENGTH = 8;
    private static final int FILTER_MODE_LIST = 1;

    private final List<CanOperationListener> listeners = new CopyOnWriteArrayList<>();
    private final LinkedBlockingQueue<byte[]> received = new LinkedBlockingQueue<>();
    private boolean open;
    private boolean filterActive;
    private int filterMode;
    private int filterId;
    private int filterMask;

    public synchronized int open(int bitRate) {
        if (bitRate <= 0) {
            return -1;
        }
        open = true;
        return 0;
    }

    public synchronized int close() {
        if (!open) {
            return -1;
        }
        open = false;
        received.clear();
        return 0;
    }

    public synchronized int setBitRate(int bitRate) {
        if (!open || bitRate <= 0) {
            return -1;
        }
        return 0;
    }

    /**
     * 1 while a received frame waits to be read, else 0.
     */
    public int getStatus() {
        return received.isEmpty() ? 0 : 1;
    }

    public void addListener(CanOperationListener listener) {
        listeners.add(listener);
    }

    /**
     * ID is hexadecimal; an extended frame has 29 ID bits, a standard one 11.
     */
    public synchronized int canSend(int frame_format, int frame_type, String ID, byte[] data) {
        int id;
        try {
            id = Integer.parseInt(ID, 16);
        } catch (NumberFormatException e) {
            return -1;
        }
        if (id >= (frame_format == 1 ? 1 << 29 : 1 << 11)) {
            return -1;
        }
        return transmit(id, frame_format, frame_type, data, data.length);
    }

    /**
     * Brings the bus up. CAN_MODE is normal (0), silent (1), loopback (2) or both (3).
     */
    public synchronized int configMode(int CAN_SJW, int CAN_BS1, int CAN_BS2, int CAN_Prescaler, int CAN_MODE) {
        if (CAN_MODE < 0 || CAN_MODE > 3) {
            return -1;
        }
        open = true;
        return 0;
    }

    /**
     * In mask mode (0) a frame passes when its ID matches the filter ID on the mask's bits; in
     * list mode (1) when it equals either the filter ID or the mask ID.
     */
    public synchronized int configFilter(int number, int mode, int scale, int idHigh, int idLow,
                                         int maskIdHigh, int maskIdLow, int activation) {
        if (number < 0 || (mode != 0 && mode != FILTER_MODE_LIST)) {
            return -1;
        }
        filterMode = mode;
        filterId = idHigh << 16 | idLow;
        filterMask = maskIdHigh << 16 | maskIdLow;
        filterActive = activation != 0;
        return 0;
    }

    public synchronized int write(int ID, int IDE, int TI, byte[] Datas, int DLC) {
        if (DLC < 0 || DLC > Datas.length) {
            return -1;
        }
        return transmit(ID, IDE == CanUtil2.CAN_ID_EXTENDED ? 1 : 0, TI == CanUtil2.CAN_RTR_REMOTE ? 1 : 0, Datas, DLC);
    }

    /**
     * The oldest received frame, cut to len bytes, or null when none comes within timeout_ms.
     */
    public byte[] read(int len, int timeout_ms) {
        try {
            byte[] frame = received.poll(timeout_ms, TimeUnit.MILLISECONDS);
            return frame == null ? null : Arrays.copyOf(frame, Math.min(len, frame.length));
        } catch (InterruptedException e) {
            return null;
        }
    }

    private int transmit(int id, int format, int type, byte[] data, int length) {
        if (!open || length > MAX_DATA_LENGTH) {
            return -1;
        }
        if (!filterActive || (filterMode == FILTER_MODE_LIST
                ? id == filterId || id == filterMask : (id & filterMask) == (filterId & filterMask))) {
            byte[] frame = Arrays.copyOf(data, length);
            received.add(frame);
            for (CanOperationListener listener : listeners) {
                listener.onCanRecv(format, type, Integer.toHexString(id), frame);
            }
        }
        return 0;
    }
}
