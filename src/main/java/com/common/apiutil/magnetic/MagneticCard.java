/*
 * Static facade for a magnetic stripe reader that picks a backend on each call by asking
 * SystemUtil whether the service package is installed. Without that package, open, close and check
 * go straight to MagneticCard2. With it, they invoke same-named methods by reflection on an
 * instance of a class loaded from that package. In the service case init must run first, because
 * only it fills the shared clazz and owner. throwException maps exceptions thrown by the loaded
 * class back to this library's exception types.
 */
package com.common.apiutil.magnetic;

import android.content.Context;
import android.content.pm.PackageManager;

import com.common.apiutil.CommonException;
import com.common.apiutil.DeviceAlreadyOpenException;
import com.common.apiutil.DeviceNotOpenException;
import com.common.apiutil.InternalErrorException;
import com.common.apiutil.NoClassObjectsException;
import com.common.apiutil.ResultCode;
import com.common.apiutil.TimeoutException;
import com.common.apiutil.util.SystemUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MagneticCard {
    private static Class clazz;
    private static Object owner;

    /**
     * Without the service package this does nothing and leaves clazz and owner unset; the
     * non-service branches below never read them. With the package, owner comes from the loaded
     * class's no-argument constructor through newInstance.
     */
    public static void init(Context context) {
        SystemUtil.releaseReflectionLimit();
        if (!SystemUtil.isInstallServiceApk()) {
            return;
        } else {
            Context c;
            try {
                c = context.createPackageContext(
                        "com.common.service",
                        Context.CONTEXT_INCLUDE_CODE);
                clazz = c.getClassLoader().loadClass("com.telpo.tps550.api.magnetic.MagneticCard");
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

    }

    /**
     * If the target object is missing, the caller gets NoClassObjectsException, and errors raised
     * inside the target are rethrown through throwException. A missing method or an access failure
     * is only printed, so open then returns normally.
     */
    public static synchronized void open(Context context) throws CommonException {
        if (!SystemUtil.isInstallServiceApk()) {
            MagneticCard2.open(context);
            return;
        } else {
            try {
                Method method = clazz.getMethod("open", Context.class);
                method.invoke(owner, context);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                throwException(e);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                throw new NoClassObjectsException();
            }
        }

    }

    /**
     * Never throws: failures in either backend are printed and swallowed.
     */
    public static synchronized void close() {
        if (!SystemUtil.isInstallServiceApk()) {
            try {
                MagneticCard2.close();
            } catch (CommonException e) {
                e.printStackTrace();
            }
            return;
        } else {
            try {
                Method method = clazz.getMethod("close");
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
    }

    /**
     * Returns the track strings from the backend, or null. In the direct branch, check(timeout)
     * must return SUCCESS before read is called, and any CommonException raised there is printed
     * and turned into null rather than thrown. In the reflected branch, target exceptions are
     * rethrown through throwException, while a missing method or an access failure gives null.
     */
    public static synchronized String[] check(int timeout) throws CommonException {
        if (!SystemUtil.isInstallServiceApk()) {
            try {
                if (MagneticCard2.check(timeout) != ResultCode.SUCCESS) {
                    throw new TimeoutException("Timeout to get magnetic stripe card data!");
                }
                return MagneticCard2.read();
            } catch (CommonException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            try {
                Method method = clazz.getMethod("check" , int.class);
                return (String[]) method.invoke(owner, timeout);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                throwException(e);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                throw new NoClassObjectsException();
            }
            return null;
        }
    }

    /**
     * Returns SUCCESS without any call when the service package is absent. Returns FAIL when the
     * reflected call fails or returns null.
     */
    public static synchronized int startReading() {
        if (!SystemUtil.isInstallServiceApk()) {
            return ResultCode.SUCCESS;
        }
        else {
            try {
                Method method = clazz.getMethod("startReading");
                return (Integer) method.invoke(owner);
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
    }

    /**
     * Matches on the target exception's toString, which holds its class name and message, testing
     * names in this order, and the first match wins. For example, a target toString of
     * "x.TimeoutException: no card" becomes TimeoutException("no card"). Because the message is
     * part of that text, a message that mentions a name tested earlier maps to that earlier type.
     * An unmatched exception becomes a CommonException with no message.
     */
    private static void throwException(InvocationTargetException e) throws CommonException{
        if(e.getTargetException().toString().contains("DeviceNotOpenException")) {
            throw new DeviceNotOpenException(e.getTargetException().getMessage());
        } else if(e.getTargetException().toString().contains("InternalErrorException")) {
            throw new InternalErrorException(e.getTargetException().getMessage());
        } else if(e.getTargetException().toString().contains("TimeoutException")) {
            throw new TimeoutException(e.getTargetException().getMessage());
        } else if (e.getTargetException().toString().contains("DeviceAlreadyOpenException")) {
            throw new DeviceAlreadyOpenException(e.getTargetException().getMessage());
        } else {
            throw new CommonException();
        }
    }



    /**
     * Unlike open(Context), this skips the service-package check and always calls the target's
     * no-argument open by reflection, so it needs init to have loaded clazz.
     */
    @Deprecated
    public static synchronized void open() throws CommonException {
        try {
            Method method = clazz.getMethod("open");
            method.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }
}
