/*
 * Forwards sub-screen display calls by reflection to one shared target object. The constructor
 * picks the target: without the service package it takes the SubScreenServiceManager class and the
 * "SubScreen" system service, and with it it loads a class from the com.common.service package and
 * builds it with the caller's context. Every later method looks up a method by name and parameter
 * types on clazz, invokes it on owner, and maps reflection failures to ResultCode values or an
 * empty string. Methods are synchronized per instance, but clazz and owner are static, so the most
 * recent construction picks the target for every instance.
 */
package com.common.apiutil.lcd;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.common.apiutil.NoClassObjectsException;
import com.common.apiutil.ResultCode;
import com.common.apiutil.util.SystemUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SimpleSubLcd {
    /**
     * Static, so all instances share it and each construction overwrites it; it stays null when
     * the lookup fails, and then each method's getMethod throws NullPointerException and the
     * method returns its fallback.
     */
    private static Class clazz;
    /**
     * Object the reflected calls run on. In the system-service branch it is whatever
     * getSystemService returns; if that is null, Method.invoke on an instance method throws
     * NullPointerException, which each method maps to its fallback result.
     */
    private static Object owner;

    /**
     * Starts as the caller's context and becomes the service package's context once
     * createPackageContext succeeds.
     */
    private Context mContext;

    public SimpleSubLcd(Context context) {
        SystemUtil.releaseReflectionLimit();
        mContext = context;
        if (!SystemUtil.isInstallServiceApk()) {
            try {
                // Without the service package, the manager class is resolved from this process's
                // own class path and paired with the system service object.
                clazz = Class.forName("com.common.sdk.subscreen.SubScreenServiceManager");
                owner = context.getSystemService("SubScreen");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            return;
        } else {
            try {
                // CONTEXT_INCLUDE_CODE gives the package context a class loader that can load the
                // package's classes, which the loadClass call below needs.
                mContext = context.createPackageContext(
                        "com.common.service",
                        Context.CONTEXT_INCLUDE_CODE);
                clazz = mContext.getClassLoader().loadClass("com.common.sdk.lcd.SimpleSubLcd");
                Constructor[] constructors = clazz.getDeclaredConstructors();
                Constructor constructor = null;
                // Picks the first declared constructor with exactly one parameter. If none has
                // one, the loop leaves the last constructor selected. With no constructors at all,
                // constructor stays null and newInstance throws the NullPointerException handled
                // below.
                for(int i = 0; i < constructors.length; i++) {
                    constructor = constructors[i];
                    if(constructor.getGenericParameterTypes().length == 1) {
                        break;
                    }
                }
                // The target is built with the original caller context, not the package context
                // now held in mContext.
                owner = constructor.newInstance(context);
            } catch (PackageManager.NameNotFoundException | ClassNotFoundException | SecurityException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                new NoClassObjectsException().printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the target's result. It returns ERR_SYS_UNEXPECT when the target itself throws, and
     * ERR_SYS_NOT_SUPPORT when the call cannot be made at all, including a null clazz or a null
     * result that cannot be unboxed.
     */
    public synchronized int init() {
        try {
            Method method = clazz.getMethod("init");
            // Method.invoke returns the target's int boxed as an Integer, and the cast unboxes it.
            return(int) method.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return ResultCode.ERR_SYS_UNEXPECT;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return ResultCode.ERR_SYS_NOT_SUPPORT;
    }

    /**
     * Every kind of failure is only printed, so the caller gets no sign that the target was not
     * reached.
     */
    public synchronized void release() {
        try {
            Method method = clazz.getMethod("release");
            method.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passing String.class to getMethod selects the target's show(String) overload. A target
     * without that exact signature gives NoSuchMethodException and so ERR_SYS_NOT_SUPPORT.
     */
    public synchronized int show(String picFile) {
        try {
            Method method = clazz.getMethod("show", String.class);
            return(int) method.invoke(owner, picFile);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return ResultCode.ERR_SYS_UNEXPECT;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return ResultCode.ERR_SYS_NOT_SUPPORT;
    }

    /**
     * Same flow as the path overload, but the lookup by Bitmap.class selects show(Bitmap). A null
     * bitmap is passed through unchanged.
     */
    public synchronized int show(Bitmap bitmap) {
        try {
            Method method = clazz.getMethod("show", Bitmap.class);
            return(int) method.invoke(owner, bitmap);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return ResultCode.ERR_SYS_UNEXPECT;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return ResultCode.ERR_SYS_NOT_SUPPORT;
    }
    /**
     * startX and startY are boxed for invoke and unboxed by reflection. The lookup uses int.class,
     * so it only matches a target declared with primitive int parameters.
     */
    public synchronized int show(Bitmap bitmap, int startX, int startY) {
        try {
            Method method = clazz.getMethod("show", Bitmap.class, int.class, int.class);
            return(int) method.invoke(owner, bitmap, startX, startY);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return ResultCode.ERR_SYS_UNEXPECT;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return ResultCode.ERR_SYS_NOT_SUPPORT;
    }

    /**
     * The returned int is either the target's height or one of the two ResultCode fallbacks, so
     * callers have to tell these apart by value.
     */
    public synchronized int getScreenHeight() {
        try {
            Method method = clazz.getMethod("getScreenHeight");
            return(int) method.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return ResultCode.ERR_SYS_UNEXPECT;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return ResultCode.ERR_SYS_NOT_SUPPORT;
    }
    /**
     * Same pattern as getScreenHeight, but for the width.
     */
    public synchronized int getScreenWidth() {
        try {
            Method method = clazz.getMethod("getScreenWidth");
            return(int) method.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return ResultCode.ERR_SYS_UNEXPECT;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return ResultCode.ERR_SYS_NOT_SUPPORT;
    }

    /**
     * Unlike the int methods, a failure inside the target gets no result of its own, and all four
     * exception cases fall through to the empty string. A null from the target is returned as
     * null, because casting null to String succeeds.
     */
    public synchronized String getVersion() {
        try {
            Method method = clazz.getMethod("getVersion");
            return(String) method.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Passes the file path to the target's update(String) and returns its code, with the same
     * fallbacks as init.
     */
    public synchronized int update(String binFile) {
        try {
            Method method = clazz.getMethod("update", String.class);
            return(int) method.invoke(owner, binFile);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return ResultCode.ERR_SYS_UNEXPECT;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return ResultCode.ERR_SYS_NOT_SUPPORT;
    }
}
