/*
 * Stand-in for the terminal's firmware: the "Led" system service. It keeps the colour and
 * brightness set on each light that CommonConstants.LedType names.
 */
package com.common.sdk.led;

import com.common.CommonConstants.LedColor;

import java.util.HashMap;
import java.util.Map;

public class LedServiceManager {
    private final Map<Integer, int[]> lights = new HashMap<>();

    /**
     * 0 when set; -1 for a light, colour or brightness (0 to 255) out of range.
     */
    public synchronized int setColorLed(int ledType, int ledColor, int brightness) {
        int group = ledType / 100;
        int light = ledType % 100;
        if (group < 1001 || group > 1003 || light < 1 || light > (group == 1001 ? 5 : 4)
                || ledColor < LedColor.WHITE_LED || ledColor > LedColor.ORANGE_LED
                || brightness < 0 || brightness > 255) {
            return -1;
        }
        lights.put(ledType, new int[]{ledColor, brightness});
        return 0;
    }
}
