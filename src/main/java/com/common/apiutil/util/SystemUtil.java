/*
 * Holds two process-wide reflective helpers. The device classes call one before their reflective
 * calls; the other tells whether the service package is installed. Neither throws: failures are
 * printed and give no effect or false.
 */
package com.common.apiutil.util;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * Process-wide helpers for the reflective classes of this library.
 */
public class SystemUtil {
    private static final String SERVICE_PACKAGE = "com.common.service";

    /**
     * Lifts Android's restriction on hidden APIs for this process (API 28 and up), by calling
     * VMRuntime.setHiddenApiExemptions through reflection on the reflection methods themselves.
     * Failures are only printed.
     */
    public static void releaseReflectionLimit() {
        // Below API 28 there is no hidden-API restriction to lift, so nothing is done.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        try {
            // Class.forName and Class.getDeclaredMethod are fetched as Method objects, so the
            // VMRuntime lookups below go through Class's own code rather than being made directly
            // from this class.
            Method forName = Class.class.getDeclaredMethod("forName", String.class);
            Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
            Class<?> vmRuntimeClass = (Class<?>) forName.invoke(null, "dalvik.system.VMRuntime");
            Method getRuntime = (Method) getDeclaredMethod.invoke(vmRuntimeClass, "getRuntime", null);
            Method setHiddenApiExemptions = (Method) getDeclaredMethod.invoke(vmRuntimeClass, "setHiddenApiExemptions", new Class[]{String[].class});
            Object vmRuntime = getRuntime.invoke(null);
            // Every class descriptor begins with L, so this single prefix exempts all classes.
            setHiddenApiExemptions.invoke(vmRuntime, new Object[]{new String[]{"L"}});
        } catch (Exception e) {
            // Printed only; the caller goes on regardless, and later reflective calls may then
            // fail on their own.
            e.printStackTrace();
        }
    }

    /**
     * Whether the service package is installed, asked of the current application's
     * PackageManager. The application is reached through ActivityThread, so no Context is needed.
     */
    public static boolean isInstallServiceApk() {
        try {
            // The application is read through reflection; a null result makes the next line throw
            // NullPointerException, which the generic clause turns into false.
            Application application = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            // Asks only whether the package name is known to the PackageManager; flags 0 request
            // no extra detail.
            application.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
