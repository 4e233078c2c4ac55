/*
 * Calls CAN configuration, send and receive operations on the "CanService" system service by
 * reflection, always through com.common.sdk.can.CanServiceManager, whether or not the service APK
 * is installed. Nothing is cached: each call loads the class, fetches the service from the stored
 * context, finds the method by its exact signature and invokes it. Integer results start at
 * ERR_SYS_UNEXPECT and are replaced only by a non-null return value, and a missing class or method
 * yields ERR_SYS_NOT_SUPPORT instead. The class keeps no state beyond the context, so it does not
 * check the order in which operations are called.
 */
package com.common.apiutil.can;

import android.content.Context;

import com.common.apiutil.ResultCode;
import com.common.apiutil.util.SystemUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Every operation repeats the same lookup-and-invoke pattern, so any change to the error mapping
 * must be made in each method.
 */
public class CanUtil2 {
    /**
     * Loaded with Class.forName from this library's own class loader on every call; unlike CanUtil
     * there is no fallback to the service package.
     */
    private static final String CLASS_NAME = "com.common.sdk.can.CanServiceManager";
    /**
     * If getSystemService returns null, invoking an instance method throws NullPointerException,
     * which is caught and yields ERR_SYS_UNEXPECT, or null for read.
     */
    private static final String SERVICE_NAME = "CanService";
    /**
     * Set once in the constructor; a null context makes every getSystemService call throw, and
     * that is caught like any other failure.
     */
    private final Context mContext;

    /**
     * 配置CAN通道属性
     * <p>
     *  CAN_SJW             最大同步跳跃时间          值
     *                      1个时间单元                 CAN_SJW_1tq
     *                      2个时间单元                 CAN_SJW_2tq
     *                      3个时间单元                 CAN_SJW_3tq
     *                      4个时间单元                 CAN_SJW_4tq
     * <p>
     *  CAN_BS1             BS1的时间长度             值
     *                      1个时间单元                 CAN_BS1_1tq
     *                      2个时间单元                 CAN_BS1_2tq
     *                      3个时间单元                 CAN_BS1_3tq
     *                      4个时间单元                 CAN_BS1_4tq
     *                      5个时间单元                 CAN_BS1_5tq
     *                      6个时间单元                 CAN_BS1_6tq
     *                      7个时间单元                 CAN_BS1_7tq
     *                      8个时间单元                 CAN_BS1_8tq
     *                      9个时间单元                 CAN_BS1_9tq
     *                      10个时间单元                CAN_BS1_10tq
     *                      11个时间单元                CAN_BS1_11tq
     *                      12个时间单元                CAN_BS1_12tq
     *                      13个时间单元                CAN_BS1_13tq
     *                      14个时间单元                CAN_BS1_14tq
     *                      15个时间单元                CAN_BS1_15tq
     *                      16个时间单元                CAN_BS1_16tq
     * <p>
     *  CAN_BS2             BS2的时间长度             值
     *                      1个时间单元                 CAN_BS2_1tq
     *                      2个时间单元                 CAN_BS2_2tq
     *                      3个时间单元                 CAN_BS2_3tq
     *                      4个时间单元                 CAN_BS2_4tq
     *                      5个时间单元                 CAN_BS2_5tq
     *                      6个时间单元                 CAN_BS2_6tq
     *                      7个时间单元                 CAN_BS2_7tq
     *                      8个时间单元                 CAN_BS2_8tq
     * <p>
     *  CAN_Prescaler       时间/波特率预分频系数      值
     *                      1个时间单元                 CAN_PRESCALER_2_24
     *                      1个时间单元                 CAN_PRESCALER_1_12
     *                      1个时间单元                 CAN_PRESCALER_1_6
     *                      1个时间单元                 CAN_PRESCALER_1_4
     *                      1个时间单元                 CAN_PRESCALER_1_3
     *                      1个时间单元                 CAN_PRESCALER_1_2
     *                      1个时间单元                 CAN_PRESCALER_2_3
     *                      1个时间单元                 CAN_PRESCALER_1_1
     * <p>
     *  CAN_MODE            工作模式                     CAN_MODE
     *                      正常模式                    CAN_MODE_NORMAL
     *                      只听模式                    CAN_MODE_SILENT
     *                      自测模式                    CAN_MODE_LOOPBACK
     *                      自测+只听模式               CAN_MODE_LOOPBACK_SILENT
     */
    public synchronized int configMode(int CAN_SJW, int CAN_BS1, int CAN_BS2, int CAN_Prescaler,int CAN_MODE) {
        // Starts at ERR_SYS_UNEXPECT (0xF008), so any failure not mapped below, and a null return,
        // leave this code in place.
        int ret = ResultCode.ERR_SYS_UNEXPECT;
        try {
            // The class lookup comes first, so a device without the class reports
            // ERR_SYS_NOT_SUPPORT even when the context is unusable.
            Class<?> c = Class.forName(CLASS_NAME);
            Object o = mContext.getSystemService(SERVICE_NAME);
            // The signature must be exactly five primitive int parameters; a back end overload
            // taking Integer would not be found and would yield ERR_SYS_NOT_SUPPORT.
            Method m = c.getMethod("configMode",int.class,int.class,int.class,int.class,int.class);
            Integer tmp = (Integer) m.invoke(o, CAN_SJW, CAN_BS1, CAN_BS2, CAN_Prescaler, CAN_MODE);
            // Checking for null avoids unboxing a null, which would throw.
            if (tmp != null) {
                ret = tmp;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            ret = ResultCode.ERR_SYS_NOT_SUPPORT;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            ret = ResultCode.ERR_SYS_NOT_SUPPORT;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Passed as write's IDE; the extended value is 0x04, not 0x01 as in
     * CanUtil.EXTEND_FRAME_FORMAT, so the two classes' frame constants are not interchangeable.
     */
    public static final int CAN_ID_STANDARD             = 0x00;

    public static final int CAN_ID_EXTENDED             = 0x04;

    public static final int CAN_RTR_DATA                = 0x00;

    /**
     * Passed as write's TI; remote is 0x02 here, whereas CanUtil.REMOTE_FRAME_TYPE is 0x01.
     */
    public static final int CAN_RTR_REMOTE              = 0x02;

    /**
     * 配置CAN过滤器
     * <p>
     * CAN_FilterNumber         过滤器名称
     * <p>
     * CAN_FilterMode           过滤器模式
     *                          掩码模式
     *                          或
     *                          列表模式
     * <p>
     * CAN_FilterScale          过滤比例
     *                          标准帧          CAN_ID_STANDARD
     *                          或
     *                          扩展帧          CAN_ID_EXTENDED
     * 正确设置所有过滤器寄存器后，以下规则之一决定接收的
     * CAN消息是被FIFO0还是被FIFO1接收：
     * ·设置FMxR和FAxR位以选择掩码模式并激活扩展ID 的高16位。
     * ·当激活32位之一，设置FMxR和FSxR位以选择掩码模式不进行ID比较。
     * <p>
     * ·设置FMxR和FAxR位以选择掩码模式并激活标准ID的低16位。
     * ·当激活32位之一，设置FMxR和FSxR位以选择掩码模式不进行ID比较。
     * <p>
     * 同样，CAN过滤器不控制消息是否包含远端或数据成本。
     */
    public synchronized int configFilter(int CAN_FilterNumber, int CAN_FilterMode, int CAN_FilterScale, int CAN_FilterIdHigh, int CAN_FilterIdLow, int CAN_FilterMaskIdHigh, int CAN_FilterMaskIdLow, int CAN_FilterActivation) {
        int ret = ResultCode.ERR_SYS_UNEXPECT;
        try {
            Class<?> c = Class.forName(CLASS_NAME);
            Object o = mContext.getSystemService(SERVICE_NAME);
            // The eight ints are passed in declared order (number, mode, scale, ID high, ID low,
            // mask high, mask low, activation); swapping any two still matches the signature and
            // goes undetected.
            Method m = c.getMethod("configFilter",int.class,int.class,int.class,int.class,int.class,int.class,int.class,int.class);
            Integer tmp = (Integer) m.invoke(o, CAN_FilterNumber, CAN_FilterMode, CAN_FilterScale, CAN_FilterIdHigh,CAN_FilterIdLow,CAN_FilterMaskIdHigh,CAN_FilterMaskIdLow,CAN_FilterActivation);
            if (tmp != null) {
                ret = tmp;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            ret = ResultCode.ERR_SYS_NOT_SUPPORT;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            ret = ResultCode.ERR_SYS_NOT_SUPPORT;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 发送数据
     * <p>
     * @param ID            扩展帧时为ID的29个有效位，标准帧时为ID的11个有效位
     * @param IDE           帧ID类型:标准ID 或 扩展ID
     *                      CAN_ID_STANDARD     标准ID
     *                      CAN_ID_EXTENDED     扩展ID
     * @param TI            帧类型:
     *                      CAN_RTR_DATA        数据帧
     *                      CAN_RTR_REMOTE      远程帧
     * @param Datas         数据
     * @param DLC           数据长度
     */
    public synchronized int write(int ID, int IDE, int TI, byte[] Datas, int DLC) {
        // Same error mapping as configMode: ERR_SYS_NOT_SUPPORT for a missing class or method,
        // ERR_SYS_UNEXPECT for everything else.
        int ret = ResultCode.ERR_SYS_UNEXPECT;
        try {
            Class<?> c = Class.forName(CLASS_NAME);
            Object o = mContext.getSystemService(SERVICE_NAME);
            // DLC is passed separately from Datas, and the two are not checked against each other
            // here, so any length rule is left to the service.
            Method m = c.getMethod("write",int.class,int.class,int.class,byte[].class,int.class);
            Integer tmp = (Integer) m.invoke(o, ID, IDE, TI, Datas, DLC);
            if (tmp != null) {
                ret = tmp;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            ret = ResultCode.ERR_SYS_NOT_SUPPORT;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            ret = ResultCode.ERR_SYS_NOT_SUPPORT;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 读取数据
     * <p>
     * @param len                 数据缓冲区的长度
     * @param timeout_ms          超时时间
     */
    public synchronized byte[] read(int len, int timeout_ms) {
        // null is the only failure signal: a missing class or method, every caught exception and a
        // null result from the service all return null, so an unsupported device cannot be told
        // apart from other errors.
        byte[] ret = null;
        try {
            Class<?> c = Class.forName(CLASS_NAME);
            Object o = mContext.getSystemService(SERVICE_NAME);
            Method m = c.getMethod("read",int.class,int.class);
            // len and timeout_ms are forwarded unchanged, so their units and limits are whatever
            // the service applies; the result is cast straight to byte[].
            ret = (byte[])m.invoke(o, len, timeout_ms);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Only stores the context and releases the reflection limit; unlike CanUtil nothing is
     * resolved here, so a bad context or a missing class shows up only on the first operation.
     */
    public CanUtil2(Context context) {
        mContext = context;
        // Runs once per instance, before any reflective lookup in the methods.
        SystemUtil.releaseReflectionLimit();
    }
}
