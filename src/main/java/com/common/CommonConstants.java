/*
 * Holds the codes for LEDs, Wiegand, inputs, GPIO, serial, relay, reader, card, wallet, money box
 * and sensor options, each group a nested holder class of public static final fields. Classes
 * nested in an interface are implicitly public and static, so callers reach them as
 * CommonConstants.LedType and so on without any instance. All values are compile-time constants,
 * so changing one requires recompiling every caller that inlines it. Many groups draw from one
 * running sequence starting at 20000000, but some values repeat across groups, so a bare value
 * does not identify its group.
 */
package com.common;

public interface CommonConstants {
    /**
     * LED codes are grouped by hundreds: 1001xx for the five colour LEDs and 1002xx for the four
     * fill lights, while the two IR and two laser LEDs share 1003xx, with the laser LEDs
     * continuing that numbering at 100303.
     */
    class LedType {
        public static final int COLOR_LED_1 = 100101;
        public static final int COLOR_LED_2 = 100102;
        public static final int COLOR_LED_3 = 100103;
        public static final int COLOR_LED_4 = 100104;
        public static final int COLOR_LED_5 = 100105;
        public static final int FILL_LIGHT_1 = 100201;
        public static final int FILL_LIGHT_2 = 100202;
        public static final int FILL_LIGHT_3 = 100203;
        public static final int FILL_LIGHT_4 = 100204;
        public static final int IR_LED_1 = 100301;
        public static final int IR_LED_2 = 100302;
        public static final int LASER_LED_1 = 100303;
        public static final int LASER_LED_2 = 100304;
    }

    /**
     * Colour codes run from 0x01 to 0x06, far below the six-digit LedType codes, so a colour and
     * an LED identifier can never share a value.
     */
    class LedColor {
        /**白色LED灯*/
        public static final int WHITE_LED = 0x01;
        /**红色LED灯*/
        public static final int RED_LED = 0x02;
        /**绿色LED灯*/
        public static final int GREEN_LED = 0x03;
        /**蓝色LED灯*/
        public static final int BLUE_LED = 0x04;
        /**黄色LED灯*/
        public static final int YELLOW_LED = 0x05;
        /**橙色LED灯*/
        public static final int ORANGE_LED = 0x06;
    }

    /**
     * WG_SPECIAL breaks the 2000000x run and equals RSTTLType.TTL_1 (20000020), so a Wiegand type
     * should only be compared against values from this class.
     */
    class WiegandType {
        public static final int WG_26 = 20000000;
        public static final int WG_34 = 20000001;
        public static final int WG_SPECIAL = 20000020;
    }

    /**
     * INPUT is 20000021, the same value as RSTTLType.TTL_2, so direction and TTL port codes can
     * only be told apart by the context they are passed in.
     */
    class WiegandDirection {
        public static final int INPUT = 20000021;
        public static final int OUTPUT = 20000022;
    }

    /**
     * Unlike most groups, input types are string keys rather than integer codes.
     */
    class InputType {
        public static final String WIEGAND_INPUT = "wiegand_input";
        public static final String DOOR_INPUT = "door_input";
    }

    class InputStatus {
        public static final int SWITCH_OPEN_INPUT1 = 20000003;
        public static final int SWITCH_OPEN_INPUT2 = 20000004;
    }

    class GPIODirection {
        public static final int INPUT = 20000005;
        public static final int OUTPUT = 20000006;
    }

    class GPIOLevel {
        public static final int LOW_LEVEL = 20000007;
        public static final int HIGH_LEVEL = 20000008;
    }

    /**
     * Unlike the other port groups, GPIO pins use small, non-consecutive integers outside the
     * 2000000x sequence, so a pin code cannot be derived from a base value plus an index.
     */
    class GPIOType {
        public static final int GPIO1 = 41;
        public static final int GPIO2 = 144;
        public static final int GPIO3 = 145;
        public static final int GPIO4 = 152;
    }

    class RS232Type {
        public static final int RS232_1 = 20000009;
        public static final int RS232_2 = 20000010;
    }

    class RS485Type {
        public static final int RS485_1 = 20000011;
        public static final int RS485_2 = 20000012;
    }

    class RSMode {
        public static final int SEND_MODE = 20000013;
        public static final int RECV_MODE = 20000014;
    }

    class RelayType {
        public static final int RELAY_1 = 20000015;
        public static final int RELAY_2 = 20000016;
        public static final int RELAY_3 = 20000017;
    }

    class ReaderType {
        public static final int USB = 20000018;
        public static final int SERIAL = 20000019;
    }

    /**(20000020-20000021)TTL端口号*/
    class RSTTLType {
        public static final int TTL_1 = 20000020;
        public static final int TTL_2 = 20000021;
    }

    class PasswordType{
        public static final int KEYA=0;
        public static final int KEYB=1;
    }

    class CardType{
        public static final String MifareClassic="M1";
        public static final String CPU="CPU";
    }

    class WalletOperate{
        public static final int ADD=1;
        public static final int SUB=2;
    }

    /**
     * ConnectType repeats ReaderType's values (USB 20000018, SERIAL 20000019), so a code taken
     * from either class matches the other.
     */
    class ConnectType{
        public static final int USB = 20000018;
        public static final int SERIAL = 20000019;
    }

    class MoneyBoxType{
        public static final int MoneyBox_1=1;
        public static final int MoneyBox_2=2;
        public static final int MoneyBox_3=3;
    }

    //传感器类型
    class SensorType {
        /**
         * Sensor codes run consecutively from 0 to 13 with no gaps, unlike the other groups.
         */
        public static final int INFRARED_SENSOR = 0; // 人体红外传感器
        public static final int TAMPER_SENSOR = 1; // 防拆传感器
        public static final int PHYSICALKEY_SENSOR = 2; // 实体按键
        public static final int MAGNETICSENSITIVECIRCUIT_SENSOR = 3; // 磁敏传感电路
        public static final int LIGHT_SENSOR = 4; // 光照强度
        public static final int SUMP_TAMPER_SENSOR = 5; // sump塞入传感
        public static final int WAVE_SENSOR = 6; // 波动传感
        public static final int DOOR_SENSOR = 7; // 关门反馈
        public static final int DOOR_LOCK_SENSOR = 8; // 门锁反馈
        public static final int MAGNETICINDUCTIONCIRCUIT_SENSOR_1 = 9; // 磁感应电路-1
        public static final int MAGNETICINDUCTIONCIRCUIT_SENSOR_2 = 10; // 磁感应电路-2
        public static final int RGBCAMERA_TEMPERATURESENSOR = 11; // 人脸摄像头温度传感
        public static final int RIGHTCAMERA_TEMPERATURESENSOR = 12; // 人脸后置摄像头温度传感
        public static final int LEFTCAMERA_TEMPERATURESENSOR = 13; // 身份证读卡器左摄像头
    }
}
