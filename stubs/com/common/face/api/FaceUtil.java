/*
 * Stand-in for the terminal's firmware: the native layer that switches the relays and reads the
 * GPIO pins. setGpioState stands for the wire on a pin.
 */
package com.common.face.api;

import com.common.CommonConstants.GPIOType;

import java.util.HashMap;
import java.util.Map;

public class FaceUtil {
    private static final int[] relays = new int[3];
    private static final Map<Integer, Integer> gpioLevels = new HashMap<>();

    static {
        for (int gpio : new int[]{GPIOType.GPIO1, GPIOType.GPIO2, GPIOType.GPIO3, GPIOType.GPIO4}) {
            gpioLevels.put(gpio, 0);
        }
    }

    /**
     * Relays are numbered from 1; status is 0 (off) or 1 (on). 0 when set, -1 otherwise.
     */
    public static synchronized int RelaysSet(int relay, int status) {
        if (relay < 1 || relay > relays.length || (status != 0 && status != 1)) {
            return -1;
        }
        relays[relay - 1] = status;
        return 0;
    }

    /**
     * The pin's level, 0 or 1, or -1 for a pin the terminal does not have.
     */
    public static synchronized int GetGpioState(int gpio) {
        Integer level = gpioLevels.get(gpio);
        return level == null ? -1 : level;
    }

    public static synchronized void setGpioState(int gpio, int level) {
        if (gpioLevels.containsKey(gpio)) {
            gpioLevels.put(gpio, level);
        }
    }
}
