/*
 * Stand-in for the terminal's service package: its common I/O class. LEDs and Wiegand output go
 * to the same firmware as the system services, relays and GPIO pins to the native layer
 * (FaceUtil). An input on wire 1 or 2 arrives as the broadcast ACTION_INPUT, and
 * setSensorStatus stands for what a sensor senses.
 */
package com.common.service.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.common.CommonConstants.GPIODirection;
import com.common.CommonConstants.GPIOLevel;
import com.common.CommonConstants.InputStatus;
import com.common.CommonConstants.InputType;
import com.common.CommonConstants.RelayType;
import com.common.CommonConstants.WiegandDirection;
import com.common.face.api.FaceUtil;
import com.common.pos.api.util.InputListener;
import com.common.sdk.led.LedServiceManager;
import com.common.sdk.wiegand.WiegandServiceManager;

import java.util.HashMap;
import java.util.Map;

public class CommonUtil {
    public static final String ACTION_INPUT = "com.common.service.action.INPUT";
    /** The input wire, 1 or 2. */
    public static final String EXTRA_INPUT = "input";
    public static final String EXTRA_DATA = "data";

    /** Indexed by CommonConstants.SensorType. */
    private static final int[] sensors = new int[14];

    private final LedServiceManager leds = new LedServiceManager();
    private final WiegandServiceManager wiegand = new WiegandServiceManager();
    private final Map<Integer, Integer> gpioDirections = new HashMap<>();
    private int wiegandDirection = WiegandDirection.INPUT;
    private String[] inputs = {InputType.WIEGAND_INPUT, InputType.DOOR_INPUT};
    private int openInput = InputStatus.SWITCH_OPEN_INPUT1;
    private Context receiverContext;
    private InputListener inputListener;

    private final BroadcastReceiver inputReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int status = InputStatus.SWITCH_OPEN_INPUT1 + intent.getIntExtra(EXTRA_INPUT, 0) - 1;
            if (status == openInput && inputListener != null) {
                inputListener.onInput(inputs[status - InputStatus.SWITCH_OPEN_INPUT1], status, intent.getByteArrayExtra(EXTRA_DATA));
            }
        }
    };

    public int setColorLed(int ledType, int ledColor, int brightness) {
        return leds.setColorLed(ledType, ledColor, brightness);
    }

    public int setRelayPower(int type, int status) {
        // In this stub the relay's state is only recorded in FaceUtil's array, while the device
        // switches the relay itself.
        return FaceUtil.RelaysSet(type - RelayType.RELAY_1 + 1, status);
    }

    /**
     * Sends only in OUTPUT direction.
     */
    public synchronized int wiegandSend(int type, byte[] data) {
        return wiegandDirection == WiegandDirection.OUTPUT ? wiegand.wiegandSend(type, data, data.length) : -1;
    }

    public synchronized int setWiegandDirection(int direction) {
        if (direction != WiegandDirection.INPUT && direction != WiegandDirection.OUTPUT) {
            return -1;
        }
        wiegandDirection = direction;
        return 0;
    }

    /**
     * Says what each input wire carries (an InputType) and which of them is switched open
     * (an InputStatus); only that one reports.
     */
    public synchronized int switchInput(String input1, String input2, int sw) {
        if (!isInputType(input1) || !isInputType(input2)
                || (sw != InputStatus.SWITCH_OPEN_INPUT1 && sw != InputStatus.SWITCH_OPEN_INPUT2)) {
            return -1;
        }
        inputs = new String[]{input1, input2};
        openInput = sw;
        return 0;
    }

    public synchronized int setGPIOControl(int type, int direction) {
        if (FaceUtil.GetGpioState(type) < 0 || (direction != GPIODirection.INPUT && direction != GPIODirection.OUTPUT)) {
            return -1;
        }
        gpioDirections.put(type, direction);
        return 0;
    }

    /**
     * Sets a level only on a GPIO set to OUTPUT.
     */
    public synchronized int setGPIOLevel(int type, int level) {
        if (gpioDirections.getOrDefault(type, GPIODirection.INPUT) != GPIODirection.OUTPUT
                || (level != GPIOLevel.LOW_LEVEL && level != GPIOLevel.HIGH_LEVEL)) {
            return -1;
        }
        // The level is only stored here, while the device drives the pin to that level.
        FaceUtil.setGpioState(type, level == GPIOLevel.HIGH_LEVEL ? 1 : 0);
        return 0;
    }

    /**
     * The result code, then the level as a CommonConstants.GPIOLevel.
     */
    public int[] getGPIOStatus(int type) {
        int state = FaceUtil.GetGpioState(type);
        if (state < 0) {
            return new int[]{-1, -1};
        }
        return new int[]{0, state == 1 ? GPIOLevel.HIGH_LEVEL : GPIOLevel.LOW_LEVEL};
    }

    public int getPriximitySensorStatus(int type) {
        synchronized (sensors) {
            return type < 0 || type >= sensors.length ? -1 : sensors[type];
        }
    }

    public static void setSensorStatus(int type, int status) {
        synchronized (sensors) {
            sensors[type] = status;
        }
    }

    public synchronized void registerInputBroadcast(Context context) {
        context.registerReceiver(inputReceiver, new IntentFilter(ACTION_INPUT), Context.RECEIVER_EXPORTED);
        receiverContext = context;
    }

    public synchronized void unRegisterInputBroadcast() {
        if (receiverContext != null) {
            receiverContext.unregisterReceiver(inputReceiver);
            receiverContext = null;
        }
    }

    public void setInputListener(InputListener listener) {
        inputListener = listener;
    }

    private static boolean isInputType(String input) {
        return InputType.WIEGAND_INPUT.equals(input) || InputType.DOOR_INPUT.equals(input);
    }
}
