/*
 * Drives the money box output and reads its state through one of three backends chosen in init.
 * Without the service package, a power-control system service is called by reflection through
 * moneyBoxPower and getMoneyBoxState. With the package, a PowerManager is tried first; when it is
 * usable, isPowerManagerModule turns every call into a pin-level read or write. Otherwise a
 * MoneyBox class loaded from the service package is called by reflection. Each public method
 * checks the flag and then asks SystemUtil again which reflective path to take, so those paths
 * depend on that check giving the same answer it gave in init.
 */
package com.common.apiutil.moneybox;

import android.content.Context;
import android.content.pm.PackageManager;

import com.common.apiutil.NoClassObjectsException;
import com.common.apiutil.ResultCode;
import com.common.apiutil.powercontrol.PowerManager;
import com.common.apiutil.util.SystemUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MoneyBox {
    /**
     * Set by init to either the power-control manager class or the service package's MoneyBox
     * class. The two expose different method names, which is why each method branches again on the
     * service check.
     */
    private static Class clazz;
    private static Object owner;
    /**
     * Set only by init in the service-package branch, and read only while isPowerManagerModule is
     * true.
     */
    private static PowerManager mPowerManager;
    /**
     * Only init sets this, and only to true. While it is true, every public method bypasses clazz
     * and owner entirely.
     */
    private static boolean isPowerManagerModule = false;

    public static void init(Context context) {
        SystemUtil.releaseReflectionLimit();
        if (!SystemUtil.isInstallServiceApk()) {
            try {
                clazz = Class.forName("com.common.sdk.power.PowerControlServiceManager");
                owner = context.getSystemService("PowerControl");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            return;
        } else {
            // Each init in this branch creates a new PowerManager, replacing any earlier one.
            mPowerManager = new PowerManager(context);
            // The PowerManager module is used only when it opens with SUCCESS and reports a
            // non-empty version. Otherwise the package's MoneyBox class is loaded instead.
            if (mPowerManager.open() == ResultCode.SUCCESS && !mPowerManager.getVersion().isEmpty()) { //try powermanager module
                isPowerManagerModule = true;
                return;
            } else { //def use tps550 module
                Context c;
                try {
                    c = context.createPackageContext(
                            "com.common.service",
                            Context.CONTEXT_INCLUDE_CODE);
                    clazz = c.getClassLoader().loadClass("com.telpo.tps550.api.moneybox.MoneyBox");
                    // Uses the no-argument constructor. If loading or construction fails, the
                    // fields keep their previous values; with a null clazz, later calls hit
                    // NullPointerException at getMethod and return their fallback codes.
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
    }

    /**
     * Opening drives MONEYBOX_OUT to level 1 with PowerManager, calls moneyBoxPower(1) on the
     * system service, or calls the loaded class's open().
     */
    public static synchronized int open() {
        if (isPowerManagerModule) {
            return mPowerManager.setPinLevel(new PowerManager.Peripheral[]{PowerManager.Peripheral.MONEYBOX_OUT}, new int[]{1});
        } else {
            try {
                if (!SystemUtil.isInstallServiceApk()) {
                    Method method = clazz.getMethod("moneyBoxPower", int.class);
                    // The (Integer) cast is then unboxed; a null result throws
                    // NullPointerException, which is caught below and reported as FAIL.
                    return (Integer) method.invoke(owner, 1);
                } else {
                    Method method = clazz.getMethod("open");
                    return (Integer) method.invoke(owner);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                new NoClassObjectsException().printStackTrace();
            }
            // open and close return FAIL on failure, while boxControl and getState return
            // ERR_SYS_NOT_SUPPORT.
            return ResultCode.FAIL;
        }
    }

    /**
     * Mirror of open, using level 0, moneyBoxPower(0) or the target's close().
     */
    public static synchronized int close() {
        if (isPowerManagerModule) {
            return mPowerManager.setPinLevel(new PowerManager.Peripheral[]{PowerManager.Peripheral.MONEYBOX_OUT}, new int[]{0});
        } else {
            try {
                if (!SystemUtil.isInstallServiceApk()) {
                    Method method = clazz.getMethod("moneyBoxPower", int.class);
                    return (Integer) method.invoke(owner, 0);
                } else {
                    Method method = clazz.getMethod("close");
                    return (Integer) method.invoke(owner);
                }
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
     * which is passed only to the service package's boxControl(int, int); the PowerManager and
     * system-service backends drive the single output with status alone. For example,
     * boxControl(2, 1) with PowerManager sets MONEYBOX_OUT to 1, exactly as open() does.
     */
    public static synchronized int boxControl(int which, int status) {
        if (isPowerManagerModule) {
            return mPowerManager.setPinLevel(new PowerManager.Peripheral[]{PowerManager.Peripheral.MONEYBOX_OUT}, new int[]{status});
        } else {
            try {
                if (!SystemUtil.isInstallServiceApk()) {
                    Method method = clazz.getMethod("moneyBoxPower", int.class);
                    return (Integer) method.invoke(owner, status);
                } else {
                    Method method = clazz.getMethod("boxControl", int.class, int.class);
                    return (Integer) method.invoke(owner, which, status);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                new NoClassObjectsException().printStackTrace();
            }
            return ResultCode.ERR_SYS_NOT_SUPPORT;
        }
    }

    /**
     * With PowerManager this reads the MONEYBOX_IN pin, not the output it drives. With the loaded
     * class it passes index 1 to getState, so it matches getState(1).
     */
    public static synchronized int getState() {
        if (isPowerManagerModule) {
            return mPowerManager.getPinLevel(PowerManager.Peripheral.MONEYBOX_IN);
        } else {
            try {
                if (!SystemUtil.isInstallServiceApk()) {
                    Method method = clazz.getMethod("getMoneyBoxState");
                    return (Integer) method.invoke(owner);
                } else {
                    Method method = clazz.getMethod("getState" , int.class);
                    return (Integer) method.invoke(owner, 1);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                new NoClassObjectsException().printStackTrace();
            }
            return ResultCode.ERR_SYS_NOT_SUPPORT;
        }
    }

    /**
     * which matters only for the loaded class; the other backends ignore it and return the same
     * value as getState().
     */
    public static synchronized int getState(int which) {
        if (isPowerManagerModule) {
            return mPowerManager.getPinLevel(PowerManager.Peripheral.MONEYBOX_IN);
        } else {
            try {
                if (!SystemUtil.isInstallServiceApk()) {
                    Method method = clazz.getMethod("getMoneyBoxState");
                    return (Integer) method.invoke(owner);
                } else {
                    Method method = clazz.getMethod("getState" , int.class);
                    return (Integer) method.invoke(owner, which);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                new NoClassObjectsException().printStackTrace();
            }
            return ResultCode.ERR_SYS_NOT_SUPPORT;
        }
    }
}
