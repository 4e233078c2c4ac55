/*
 * Drives peripheral pins, a serial command channel, a version query and a module update through a
 * class loaded from the com.common.service package. Without that package nothing is created and
 * the object stays unsupported. The constructor builds one instance through the class's
 * one-parameter constructor and sets isSupport only after that succeeds. Each method looks up a
 * target method on clazz by name and invokes it on owner, and open, getPinLevel and setPinLevel
 * return ERR_SYS_NOT_SUPPORT early while isSupport is false. Peripheral constants are turned into
 * fixed integer codes before sending, and update results come back through a proxy whose handler
 * is built from the caller's IUpdateCallBack.
 */
package com.common.apiutil.powercontrol;

import android.content.Context;
import android.content.pm.PackageManager;

import com.common.apiutil.NoClassObjectsException;
import com.common.apiutil.ResultCode;
import com.common.apiutil.util.SystemUtil;
import com.common.callback.IUpdateCallBack;
import com.common.callback.IUpdateCallBackHandler;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class PowerManager {
    /**
     * The codes sent for these constants are set explicitly in setPinLevel and getPinLevel, and
     * run 0 to 10 in declaration order: USB1 is 0, MONEYBOX_IN 8, LAN 10.
     */
    public static enum Peripheral {
        USB1, USB2, USB3, USB4, USB5,USB6,
        MPOS1, MPOS2,
        MONEYBOX_IN,
        MONEYBOX_OUT,
        LAN
    }
    private Object owner;
    private Class clazz;
    private Context mContext;
    /**
     * Becomes true only once the service-package instance exists, and nothing resets it.
     */
    private boolean isSupport = false;

    public PowerManager(Context context) {
        SystemUtil.releaseReflectionLimit();
        mContext = null;
        // On this path clazz, owner and mContext stay null and isSupport stays false.
        if (!SystemUtil.isInstallServiceApk()) {
            // not support get class
        } else {
            try {
                mContext = context.createPackageContext("com.common.service", Context.CONTEXT_INCLUDE_CODE);
                clazz = mContext.getClassLoader().loadClass("com.common.service.power.PowerManager");
                Constructor<?>[] constructors = clazz.getDeclaredConstructors();
                Constructor<?> constructor = null;
                // pick the constructor taking a single argument (the Context)
                for (int i = 0; i < constructors.length; i++) {
                    constructor = constructors[i];
                    // With no one-parameter constructor the loop ends on the last entry. An empty
                    // array leaves constructor null, and the NullPointerException from newInstance
                    // is caught below.
                    if (constructor.getGenericParameterTypes().length == 1) break;
                }
                // The caller's context goes to the target constructor; mContext serves only as the
                // source of the class loader.
                owner = constructor.newInstance(context);
                // Set after newInstance, so any exception above leaves it false.
                isSupport = true;
            } catch (PackageManager.NameNotFoundException | SecurityException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }catch(NullPointerException e){
                new NoClassObjectsException().printStackTrace();
            }catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized int open() {
        int ret = ResultCode.ERR_SYS_NOT_SUPPORT;
        if(!isSupport)return ret;
        try {
            Method method = clazz.getMethod("open");
            // With isSupport true, clazz and owner are set. A failure here therefore comes from
            // the lookup, from the target throwing, or from a null result failing the unboxing.
            ret = (Integer)method.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return ResultCode.ERR_SYS_UNEXPECT;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }catch(NullPointerException e){
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Does not check isSupport. Without the service package clazz is null, the
     * NullPointerException is caught, and the call does nothing. The same holds for getVersion and
     * serialCommand; moduleUpdate then gives its callback the result ERR_SYS_NOT_SUPPORT.
     */
    public synchronized void close() {
        try {
            Method method = clazz.getMethod("close");
            method.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }catch(NullPointerException e){
            e.printStackTrace();
        }
    }

    public synchronized String getVersion() {
        // The result is "" on failure, but null if the target returns null.
        String ret = "";
        try {
            Method method = clazz.getMethod("getVersion");
            ret = (String)method.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }catch(NullPointerException e){
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Any peripheral other than MONEYBOX_IN returns ERR_SYS_NOT_SUPPORT without calling the target.
     */
    public synchronized int getPinLevel(Peripheral model) {
        int ret = ResultCode.ERR_SYS_NOT_SUPPORT;
        if(!isSupport)return ret;
        try {
            // only the money box input pin can be read
            if (model == Peripheral.MONEYBOX_IN) {
                Method method = clazz.getMethod("getPinLevel", int.class);
                // 8 is MONEYBOX_IN's code, the same slot that setPinLevel refuses.
                ret = (Integer)method.invoke(owner, 8);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return ResultCode.ERR_SYS_UNEXPECT;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }catch(NullPointerException e){
            e.printStackTrace();
        }
        return ret;
    }

    public synchronized int setPinLevel(Peripheral[] peripheral, int[] status) {
        int ret = ResultCode.ERR_SYS_NOT_SUPPORT;
        if(!isSupport)return ret;
        try {
            // Built in the same order as peripheral, so status[i] pairs with model[i]. For example,
            // {USB2, LAN} becomes {1, 10}. A null peripheral array throws here, is caught, and
            // ERR_SYS_NOT_SUPPORT is returned. MONEYBOX_IN can only be read, so it returns
            // ERR_SYS_NOT_SUPPORT without calling the target.
            int[] model = new int[peripheral.length];

            int i=0;
            // A null element matches no branch and leaves model[i] at 0, the code of USB1; so does
            // any constant added to Peripheral without a branch here.
            for(Peripheral p : peripheral){
                if (p == Peripheral.USB1) model[i] = 0;
                else if (p == Peripheral.USB2) model[i] = 1;
                else if (p == Peripheral.USB3) model[i] = 2;
                else if (p == Peripheral.USB4) model[i] = 3;
                else if (p == Peripheral.USB5) model[i] = 4;
                else if (p == Peripheral.USB6) model[i] = 5;
                else if (p == Peripheral.MPOS1) model[i] = 6;
                else if (p == Peripheral.MPOS2) model[i] = 7;
                else if (p == Peripheral.MONEYBOX_IN) return ret;
                else if (p == Peripheral.MONEYBOX_OUT) model[i] = 9;
                else if (p == Peripheral.LAN) model[i] = 10;
                i++;
            }
            Method method = clazz.getMethod("setPinLevel", int[].class, int[].class);
            // status goes to the target unchanged, and its length is not compared with
            // peripheral's here.
            ret = (Integer)method.invoke(owner, model ,status);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return ResultCode.ERR_SYS_UNEXPECT;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }catch(NullPointerException e){
            e.printStackTrace();
        }
        return ret;
    }

    public synchronized byte[] serialCommand(int devSerial, byte[] data) {
        // null is returned both on failure and when the target returns null, so a caller cannot
        // tell the two apart.
        byte[] ret = null;
        try {
            Method method = clazz.getMethod("serialCommand", int.class, byte[].class);
            ret = (byte[])method.invoke(owner, devSerial, data);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }catch(NullPointerException e){
            e.printStackTrace();
        }
        return ret;
    }

    public synchronized void moduleUpdate(String path, IUpdateCallBack callBack) {
        try {
            // mContext is the service package context and is null without that package, which ends
            // here in a caught NullPointerException: the callback then gets ERR_SYS_NOT_SUPPORT
            // (ERR_SYS_UNEXPECT when the target throws). The callback interface comes from that
            // package's loader so the proxy matches the parameter type the target declares.
            Class callBackClass = mContext.getClassLoader().loadClass("com.common.callback.IUpdateCallBack");
            Method method=clazz.getMethod("moduleUpdate", String.class, callBackClass);
            IUpdateCallBackHandler myHandler = new IUpdateCallBackHandler(callBack);
            Object myCallback = Proxy.newProxyInstance(mContext.getClassLoader(),new Class[]{callBackClass}, myHandler);
            method.invoke(owner, path, myCallback);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            // Failure results are delivered on the calling thread while this object's lock is
            // held. The null check lets callers pass no callback.
            if (callBack != null) callBack.onResult(ResultCode.ERR_SYS_NOT_SUPPORT);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            if (callBack != null) callBack.onResult(ResultCode.ERR_SYS_UNEXPECT);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            if (callBack != null) callBack.onResult(ResultCode.ERR_SYS_NOT_SUPPORT);
        }catch(NullPointerException e){
            e.printStackTrace();
            if (callBack != null) callBack.onResult(ResultCode.ERR_SYS_NOT_SUPPORT);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            if (callBack != null) callBack.onResult(ResultCode.ERR_SYS_NOT_SUPPORT);
        }
    }
}
