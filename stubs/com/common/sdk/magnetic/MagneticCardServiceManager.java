/*
 * Stand-in for the terminal's firmware: the "MagneticCard" system service. swipe stands for a
 * card drawn through the open reader; check waits for it and read gives its tracks once.
 */
package com.common.sdk.magnetic;

import com.common.apiutil.ResultCode;

public class MagneticCardServiceManager {
    private boolean open;
    private String[] tracks;

    public synchronized void open() {
        open = true;
    }

    public synchronized void close() {
        open = false;
        tracks = null;
    }

    public synchronized void swipe(String... tracks) {
        if (open) {
            this.tracks = tracks;
            notifyAll();
        }
    }

    /**
     * 0 once a card's tracks are ready, ERR_SYS_TIMEOUT when none comes within timeout ms.
     */
    public synchronized int check(int timeout) throws InterruptedException {
        if (!open) {
            return ResultCode.ERR_SYS_NO_INIT;
        }
        long deadline = System.currentTimeMillis() + timeout;
        for (long left = timeout; tracks == null && left > 0; left = deadline - System.currentTimeMillis()) {
            wait(left);
        }
        return tracks == null ? ResultCode.ERR_SYS_TIMEOUT : ResultCode.SUCCESS;
    }

    public synchronized String[] read() {
        String[] card = tracks;
        tracks = null;
        return card;
    }
}
