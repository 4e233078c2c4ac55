/*
 * Reads magnetic card tracks through the "MagneticCard" system service, reached reflectively
 * through the manager class in CLASS_NAME. All state is static. open stores the context once the
 * service's open succeeds, check and read reuse that context through opened(), and close clears it
 * after the service's own close. Every public method is static synchronized, so calls from any
 * thread run one at a time on the class lock.
 */
package com.common.apiutil.magnetic;

import android.content.Context;

import com.common.apiutil.CommonException;
import com.common.apiutil.DeviceNotOpenException;
import com.common.apiutil.InternalErrorException;
import com.common.apiutil.NoClassObjectsException;
import com.common.apiutil.util.SystemUtil;

import java.lang.reflect.InvocationTargetException;

/**
 * The magnetic card reader through the "MagneticCard" system service. open keeps the context
 * that the other calls reach the service with.
 */
public class MagneticCard2 {
    private static final String CLASS_NAME = "com.common.sdk.magnetic.MagneticCardServiceManager";
    private static final String SERVICE_NAME = "MagneticCard";
    /**
     * Null while closed; because it is static, one open reader is shared by every caller in the
     * process.
     */
    private static Context mContext;

    public static synchronized void open(Context context) throws CommonException {
        SystemUtil.releaseReflectionLimit();
        call(context, "open", new Class<?>[0]);
        // Stored only after the service's open returns, so an open that throws changes no state; a
        // second open calls the service again and replaces the context.
        mContext = context;
    }

    public static synchronized void close() throws CommonException {
        call(opened(), "close", new Class<?>[0]);
        // Cleared only after the service's close returns; if that throws, the reader stays open
        // and close can be tried again.
        mContext = null;
    }

    /**
     * Waits up to timeout ms for a card; 0 when its tracks are ready.
     */
    public static synchronized int check(int timeout) throws CommonException {
        // opened() runs before any service lookup, so without open this throws
        // DeviceNotOpenException and the service is never reached.
        return (Integer) call(opened(), "check", new Class<?>[]{int.class}, timeout);
    }

    /**
     * The tracks of the card that check found.
     */
    public static synchronized String[] read() throws CommonException {
        return (String[]) call(opened(), "read", new Class<?>[0]);
    }

    private static Context opened() throws DeviceNotOpenException {
        if (mContext == null) {
            throw new DeviceNotOpenException("Magnetic card reader is not open!");
        }
        return mContext;
    }

    /**
     * A missing service class or object gives NoClassObjectsException; a failed or throwing call
     * gives InternalErrorException.
     */
    private static Object call(Context context, String methodName, Class<?>[] types, Object... args) throws CommonException {
        try {
            // Fetched fresh on each call; a null result becomes NoClassObjectsException, which the
            // catch clauses below let through.
            Object owner = context.getSystemService(SERVICE_NAME);
            if (owner == null) {
                throw new NoClassObjectsException();
            }
            return Class.forName(CLASS_NAME).getMethod(methodName, types).invoke(owner, args);
        } catch (ClassNotFoundException e) {
            throw new NoClassObjectsException();
        } catch (InvocationTargetException e) {
            throw new InternalErrorException(e.getTargetException().toString());
        } catch (NoSuchMethodException | IllegalAccessException e) {
            throw new InternalErrorException(e.toString());
        }
    }
}
