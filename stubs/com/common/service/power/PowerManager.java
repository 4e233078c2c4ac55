/*
 * Stand-in for the terminal's service package: the power module. It keeps the level of each of
 * its pins (the money box input, 8, follows the latch on output 9), echoes serial commands, and
 * takes a firmware file whose first line is the new version.
 */
package com.common.service.power;

import android.content.Context;

import com.common.callback.IUpdateCallBack;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class PowerManager {
    private static final int MONEYBOX_IN = 8;
    private static final int MONEYBOX_OUT = 9;
    private static final int UPDATE_BLOCK = 1024;

    private final int[] pinLevels = new int[11];
    private boolean open;
    private String version = "1.0";

    public PowerManager(Context context) {
    }

    public synchronized int open() {
        open = true;
        return 0;
    }

    public synchronized void close() {
        open = false;
    }

    /**
     * Empty while closed.
     */
    public synchronized String getVersion() {
        return open ? version : "";
    }

    /**
     * Sets levels[i] (0 or 1) on output pins[i]; nothing is set unless every pair is valid.
     */
    public synchronized int setPinLevel(int[] pins, int[] levels) {
        if (!open || pins.length != levels.length) {
            return -1;
        }
        for (int i = 0; i < pins.length; i++) {
            if (pins[i] < 0 || pins[i] >= pinLevels.length || pins[i] == MONEYBOX_IN || (levels[i] != 0 && levels[i] != 1)) {
                return -1;
            }
        }
        for (int i = 0; i < pins.length; i++) {
            pinLevels[pins[i]] = levels[i];
        }
        pinLevels[MONEYBOX_IN] = pinLevels[MONEYBOX_OUT];
        return 0;
    }

    public synchronized int getPinLevel(int pin) {
        return !open || pin < 0 || pin >= pinLevels.length ? -1 : pinLevels[pin];
    }

    public synchronized byte[] serialCommand(int devSerial, byte[] data) {
        return open ? data.clone() : null;
    }

    /**
     * Reports progress in percent for each block written, then the result: 0, or -1 for a
     * closed module or a missing or empty file.
     */
    public synchronized void moduleUpdate(String path, IUpdateCallBack callBack) {
        byte[] firmware;
        try {
            firmware = Files.readAllBytes(Paths.get(path));
        } catch (IOException e) {
            firmware = new byte[0];
        }
        if (!open || firmware.length == 0) {
            callBack.onResult(-1);
            return;
        }
        for (int done = UPDATE_BLOCK; done < firmware.length + UPDATE_BLOCK; done += UPDATE_BLOCK) {
            callBack.onProgress(Math.min(done, firmware.length) * 100 / firmware.length);
        }
        version = new String(firmware, StandardCharsets.UTF_8).split("\n", 2)[0].trim();
        callBack.onResult(0);
    }
}
