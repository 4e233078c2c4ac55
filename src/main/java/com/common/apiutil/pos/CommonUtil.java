/*
 * Routes LED, relay, Wiegand, GPIO, proximity sensor and input-event calls to one of two places:
 * local hardware helpers, or a CommonUtil class loaded by reflection from the com.common.service
 * package. The constructor always tries to load and instantiate that service class. It creates the
 * local Wiegand and LED helpers only when SystemUtil reports that the service APK is not
 * installed. Methods with a local branch check that flag again on every call, while the others
 * always go through reflection. Every public method is synchronized on the instance, so calls into
 * either backend are serialized per object. Caught reflective failures are printed and mapped to
 * return codes or ignored, never rethrown.
 */
package com.common.apiutil.pos;

import android.content.Context;
import android.content.pm.PackageManager;

import com.common.CommonConstants;
import com.common.apiutil.CommonException;
import com.common.apiutil.NoClassObjectsException;
import com.common.apiutil.ResultCode;
import com.common.apiutil.led.Led;
import com.common.apiutil.util.SystemUtil;
import com.common.callback.IInputListener;
import com.common.callback.IInputListenerHandler;
import com.common.face.api.FaceUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * <p/>
 * Reflection is used in APK mode
 */
public class CommonUtil {

    /**
     * Service-side class and the instance that calls are made on. Both stay null if the service
     * package or class cannot be loaded, and every reflective call then ends in the
     * NullPointerException branch.
     */
    private Class<?> clazz;
    private Object owner;
    /**
     * Context of the service package. Its class loader also supplies the listener interface used
     * in setInputListener.
     */
    private Context mContext;

    /**
     * Local LED helper, created only when the service APK is absent; otherwise it stays null.
     */
    private Led mLed;

    /**
     * Local Wiegand helper, created under the same condition; on the local path it also receives
     * input listeners.
     */
    private WiegandRd2Dept mWiegandRd;

    public CommonUtil(Context context) {
        // Called before any reflective lookup in this class.
        SystemUtil.releaseReflectionLimit();
        try {
            // CONTEXT_INCLUDE_CODE gives a context whose class loader can load the service
            // package's code, so its classes can be used without being compiled against.
            mContext = context.createPackageContext("com.common.service", Context.CONTEXT_INCLUDE_CODE);
            clazz = mContext.getClassLoader().loadClass("com.common.service.common.CommonUtil");
            // Needs an accessible no-argument constructor; if instantiation fails, owner stays
            // null.
            owner = clazz.newInstance();
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException | SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            // A null context, or a null anywhere along this chain, lands here and leaves clazz or
            // owner null.
            new NoClassObjectsException().printStackTrace();
        }

        // The load above runs even in local mode, so methods without a local branch can still
        // reach the service class when it exists.
        if (!SystemUtil.isInstallServiceApk()) {
            mWiegandRd = new WiegandRd2Dept(context);
            mLed = new Led(context);
        }
    }

    /**
     * set leds
     *
     * @param ledType    led type
     * @param ledColor   led color
     * @param brightness led brightness
     * @return
     */
    public synchronized int setColorLed(int ledType, int ledColor, int brightness) {
        if (!SystemUtil.isInstallServiceApk()) {
            try {
                return mLed.setColorLed(ledType, ledColor, brightness);
            } catch (CommonException e) {
                e.printStackTrace();
            }
            // A CommonException from the LED helper is reported as FAIL, unlike the service path,
            // which uses ERR_SYS_UNEXPECT for errors thrown by the callee.
            return ResultCode.FAIL;
        }

        // Reflective results: ERR_SYS_UNEXPECT when the service method itself throws, and
        // ERR_SYS_NOT_SUPPORT when the method can't be found or called, including when clazz or
        // owner is null. A null returned value fails the Integer unboxing and also gives
        // ERR_SYS_NOT_SUPPORT.
        try {
            Method method = clazz.getMethod("setColorLed", int.class, int.class, int.class);
            return (Integer) method.invoke(owner, ledType, ledColor, brightness);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            return ResultCode.ERR_SYS_UNEXPECT;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
        return ResultCode.ERR_SYS_NOT_SUPPORT;
    }

    /**
     * 设置继电器状态
     *
     * @param type   relay type
     * @param status relay status
     */
    public synchronized int setRelayPower(int type, int status) {
        if (!SystemUtil.isInstallServiceApk()) {
            // On the local path, type is not passed on: the relay argument is always 1 and status
            // is forwarded as given.
            return FaceUtil.RelaysSet(1, status);
        }

        try {
            // The lookup matches exact parameter types (int, int), so a service method declared
            // with Integer parameters would not be found and would give ERR_SYS_NOT_SUPPORT.
            Method method = clazz.getMethod("setRelayPower", int.class, int.class);
            return (Integer) method.invoke(owner, type, status);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            // Unlike setColorLed, the service's own exception is printed before ERR_SYS_UNEXPECT
            // is returned.
            e.printStackTrace();
            return ResultCode.ERR_SYS_UNEXPECT;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }

        return ResultCode.ERR_SYS_NOT_SUPPORT;
    }

    /**
     * @param type
     * @param data Data to send
     * @return
     */
    public synchronized int wiegandSend(int type, byte[] data) {
        if (!SystemUtil.isInstallServiceApk()) {
            int ret = ResultCode.FAIL;
            try {
                // data must be non-null, because data.length is read here and a
                // NullPointerException is not caught on this path. The full array length is passed
                // as the byte count.
                ret = mWiegandRd.wiegandSend(type, data, data.length);
            } catch (CommonException e) {
                e.printStackTrace();
            }
            // ret stays FAIL when the helper throws CommonException.
            return ret;
        }
        try {
            // The service method takes only the array, with no separate length.
            Method method = clazz.getMethod("wiegandSend", int.class, byte[].class);
            return (Integer) method.invoke(owner, type, data);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return ResultCode.ERR_SYS_UNEXPECT;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }

        return ResultCode.ERR_SYS_NOT_SUPPORT;
    }


    /**
     * @param direction Wiegand direction
     * @return
     */
    public synchronized int setWiegandDirection(int direction) {
        // There is no local branch, so this always goes to the service class. If the constructor
        // could not load that class, the result is ERR_SYS_NOT_SUPPORT.
        try {
            Method method = clazz.getMethod("setWiegandDirection", int.class);
            return (Integer) method.invoke(owner, direction);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return ResultCode.ERR_SYS_UNEXPECT;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }

        return ResultCode.ERR_SYS_NOT_SUPPORT;
    }

    /**
     * @param input1
     * @param input2
     * @param sw
     * @return
     */
    public synchronized int switchInput(String input1, String input2, int sw) {
        // This method and the GPIO-control, GPIO-level and proximity-sensor methods below have no
        // local branch, so they work only when the service class was loaded.
        try {
            Method method = clazz.getMethod("switchInput", String.class, String.class, int.class);
            // Null strings are forwarded as they are, because invoke accepts null for reference
            // parameters.
            return (Integer) method.invoke(owner, input1, input2, sw);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return ResultCode.ERR_SYS_UNEXPECT;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }

        return ResultCode.ERR_SYS_NOT_SUPPORT;
    }

    /**
     * Input GPIO and Output GPIO Settings
     *
     * @param type      GPIO num
     * @param direction GPIO direction
     */
    public synchronized int setGPIOControl(int type, int direction) {
        try {
            Method method = clazz.getMethod("setGPIOControl", int.class, int.class);
            return (Integer) method.invoke(owner, type, direction);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return ResultCode.ERR_SYS_UNEXPECT;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }

        return ResultCode.ERR_SYS_NOT_SUPPORT;
    }

    /**
     * get Input GPIO Level
     *
     * @param type GPIO num
     * @return result code and level
     */
    public synchronized int[] getGPIOStatus(int type) {
        // On the local path, element 0 is always -1. Element 1 is HIGH_LEVEL for state 1, LOW_LEVEL
        // for state 0, and -1 for anything else.
        if (!SystemUtil.isInstallServiceApk()) {
            int result = FaceUtil.GetGpioState(type);
            int value = -1;
            if (result == 1) {
                value = CommonConstants.GPIOLevel.HIGH_LEVEL;
            } else if (result == 0) {
                value = CommonConstants.GPIOLevel.LOW_LEVEL;
            }
            return new int[]{-1, value};
        }
        try {
            Method method = clazz.getMethod("getGPIOStatus", int.class);
            // The array is returned as the service built it, and a null result is passed on as
            // null.
            return (int[]) method.invoke(owner, type);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            // A service exception gets no separate code here; it falls through to the {-1, -1}
            // default.
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }

        // -1 in both slots marks a reflective read that did not complete.
        return new int[]{-1, -1};
    }

    /**
     * @param type  Output GPIO
     * @param level GPIO level
     * @return
     */
    public synchronized int setGPIOLevel(int type, int level) {
        try {
            Method method = clazz.getMethod("setGPIOLevel", int.class, int.class);
            return (Integer) method.invoke(owner, type, level);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return ResultCode.ERR_SYS_UNEXPECT;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }

        return ResultCode.ERR_SYS_NOT_SUPPORT;
    }

    /**
     * @return status
     */
    public synchronized int getPriximitySensorStatus(int type) {
        try {
            // The method is looked up by this exact spelling, so the service method must use the
            // same name.
            Method method = clazz.getMethod("getPriximitySensorStatus", int.class);
            return (Integer) method.invoke(owner, type);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return ResultCode.ERR_SYS_UNEXPECT;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }

        return ResultCode.ERR_SYS_NOT_SUPPORT;
    }


    /**
     * Register broadcast for monitoring Input
     *
     * @param context
     */
    public synchronized void registerInputBroadcast(Context context) {
        try {
            // The caller's context is forwarded to the service object, not mContext.
            Method method = clazz.getMethod("registerInputBroadcast", Context.class);
            method.invoke(owner, context);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            // Failures here and in unRegisterInputBroadcast are only printed, so the caller gets
            // no signal that the call did not take effect.
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
    }

    /**
     * Unregister Input broadcast
     */
    public synchronized void unRegisterInputBroadcast() {
        try {
            Method method = clazz.getMethod("unRegisterInputBroadcast");
            method.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
    }

    /**
     * Set Input Callback interface
     */

    public synchronized void setInputListener(final IInputListener inputListener) {

        if (!SystemUtil.isInstallServiceApk()) {
            try {
                // Local mode hands the listener straight to the Wiegand helper. No proxy is needed
                // because both sides share this app's IInputListener type.
                mWiegandRd.addInputListener(inputListener);
            } catch (CommonException e) {
                e.printStackTrace();
            }
            return;
        }

        try {
            // The interface is loaded through the service's class loader because the service
            // method's parameter type belongs to that loader. A same-named class from this app's
            // loader would not match getMethod and would not be accepted by invoke.
            Class<?> listenerClass = mContext.getClassLoader().loadClass("com.common.pos.api.util.InputListener");
            Method method = clazz.getMethod("setInputListener", listenerClass);
            IInputListenerHandler myHandler = new IInputListenerHandler(inputListener);
            // The proxy implements the service-side interface and sends every call made on it to
            // myHandler, which holds the caller's listener.
            Object myCallback = Proxy.newProxyInstance(mContext.getClassLoader(), new Class[]{listenerClass}, myHandler);
            method.invoke(owner, myCallback);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        } catch (ClassNotFoundException e) {
            // Reached when the service package lacks the listener interface; the listener is then
            // not registered.
            e.printStackTrace();
        }
    }
}
