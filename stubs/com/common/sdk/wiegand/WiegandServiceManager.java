/*
 * Stand-in for the terminal's firmware: the "Wiegand" system service. It keeps the last frame
 * sent out, and input stands for a Wiegand reader or a door contact on an input wire.
 */
package com.common.sdk.wiegand;

import com.common.CommonConstants.WiegandType;
import com.common.callback.IInputListener;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WiegandServiceManager {
    private final List<IInputListener> listeners = new CopyOnWriteArrayList<>();
    private byte[] lastSent;

    /**
     * WG_26 carries 3 data bytes, WG_34 4, WG_SPECIAL any number. 0 when sent, else -1.
     */
    public synchronized int wiegandSend(int type, byte[] data, int len) {
        int bytes = type == WiegandType.WG_26 ? 3 : type == WiegandType.WG_34 ? 4 : type == WiegandType.WG_SPECIAL ? len : 0;
        if (bytes < 1 || len != bytes || len > data.length) {
            return -1;
        }
        lastSent = Arrays.copyOf(data, len);
        return 0;
    }

    public void addInputListener(IInputListener listener) {
        listeners.add(listener);
    }

    public void input(String type, int status, byte[] data) {
        for (IInputListener listener : listeners) {
            listener.onInput(type, status, data);
        }
    }
}
