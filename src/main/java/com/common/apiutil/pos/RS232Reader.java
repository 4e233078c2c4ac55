/*
 * Opens, writes to, closes and listens on an RS232 port through one of two backends, both reached
 * only by reflection. In local mode, the constructor binds clazz to an SDK manager class and owner
 * to the system service registered as "RS232Reader". In service mode, it loads RS232Reader from
 * the com.common.service package and instantiates it. Each method re-checks the mode and calls the
 * name and signature that backend exposes. Caught failures are printed and reported as FAIL, or as
 * an empty path string.
 */
package com.common.apiutil.pos;

import android.content.Context;
import android.content.pm.PackageManager;

import com.common.apiutil.NoClassObjectsException;
import com.common.apiutil.ResultCode;
import com.common.apiutil.util.SystemUtil;
import com.common.callback.IRSReaderListener;
import com.common.callback.IRSReaderListenerHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * <p/>
 * Reflection is used in APK mode
 */
public class RS232Reader {

    /**
     * Backend class and receiver. If the constructor fails they stay null, and later calls end in
     * the NullPointerException branch.
     */
    private Class<?> clazz;
    private Object owner;
    /**
     * Set only in service mode, because local mode returns before reaching the assignment.
     */
    private Context mContext;

    public RS232Reader(Context context) {
        SystemUtil.releaseReflectionLimit();
        try {

            if (!SystemUtil.isInstallServiceApk()) {
                clazz = Class.forName("com.common.sdk.rsreader.RS232ServiceManager");
                // The system service object becomes the receiver for the manager class's methods,
                // so invoke needs it to be an instance of that class.
                owner = context.getSystemService("RS232Reader");
                return;
            }

            mContext = context.createPackageContext("com.common.service", Context.CONTEXT_INCLUDE_CODE);
            clazz = mContext.getClassLoader().loadClass("com.common.service.common.RS232Reader");
            owner = clazz.newInstance();
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException | SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
    }

    /**
     * Set up the listening monitoring callback interface
     */
    public synchronized void setRSReaderListener(final IRSReaderListener listener) {

        try {
            if (!SystemUtil.isInstallServiceApk()) {
                // In local mode the manager takes this app's IRSReaderListener directly, so no
                // proxy is needed.
                Method method = clazz.getMethod("addListener", IRSReaderListener.class);
                method.invoke(owner, listener);
                return;
            }

            // Service mode loads the listener interface from the service's loader, because only
            // that loader's type matches the service method's parameter. The proxy below
            // implements it and routes each call to the handler that wraps listener.
            Class<?> listenerClass = mContext.getClassLoader().loadClass("com.common.callback.IRSReaderListener");
            Method method = clazz.getMethod("setRSReaderListener", listenerClass);
            IRSReaderListenerHandler myHandler = new IRSReaderListenerHandler(listener);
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
            e.printStackTrace();
        }
    }

    /**
     *
     * @param baud baud rate
     * @return
     */
    public synchronized int rsOpen(int type,int baud) {
        try {
            if (!SystemUtil.isInstallServiceApk()) {
                // The manager's open takes only the baud rate, so type is used only in service
                // mode.
                Method method = clazz.getMethod("open", int.class);
                return (Integer)method.invoke(owner, baud);
            }

            Method rsOpen = clazz.getMethod("rsOpen", int.class,int.class);
            return (Integer) rsOpen.invoke(owner, type,baud);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
        // Every caught failure, including an exception thrown by the backend itself, gives FAIL.
        return ResultCode.FAIL;
    }

    /**
     * close RS232
     * @return
     */
    public synchronized int rsDestroy() {
        try {
            if (!SystemUtil.isInstallServiceApk()) {
                Method method = clazz.getMethod("close");
                return (Integer) method.invoke(owner);
            }

            Method destroy = clazz.getMethod("rsDestroy");
            return (Integer) destroy.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
        return ResultCode.FAIL;
    }

    public synchronized int rsSend(byte[] data) {
        try {
            if (!SystemUtil.isInstallServiceApk()) {
                Method method = clazz.getMethod("write", byte[].class, int.class);
                // Null data throws at data.length; the exception is caught below and gives FAIL.
                // The whole array length is passed as the count.
                return (Integer)method.invoke(owner, data, data.length);
            }

            Method rsSend = clazz.getMethod("rsSend", byte[].class);
            // The array is wrapped explicitly as the single argument of the varargs invoke.
            return (Integer) rsSend.invoke(owner, new Object[]{data});
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
        return ResultCode.FAIL;
    }


    /**
     * get serial port path
     *
     * @return serial port path
     */
    public synchronized String getSerialPath(int type) {
        try {
            // Both backends are called through the same getSerialPath(int), so there is no mode
            // check.
            Method method = clazz.getMethod("getSerialPath", int.class);
            return (String) method.invoke(owner, type);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }

        // An empty string means the path could not be read.
        return "";
    }
}
