/*
 * Sets a colour LED by calling setColorLed reflectively on the object that
 * Context.getSystemService returns for the name "Led", resolved through the manager class in
 * CLASS_NAME. The constructor lifts the hidden-API limit once per instance. Every call then looks
 * up the service, class and method again, so nothing is cached between calls. The instance methods
 * are synchronized, so calls through one Led run one at a time, though separate Led objects are
 * not serialized against each other.
 */
package com.common.apiutil.led;

import android.content.Context;

import com.common.apiutil.CommonException;
import com.common.apiutil.InternalErrorException;
import com.common.apiutil.NoClassObjectsException;
import com.common.apiutil.util.SystemUtil;

import java.lang.reflect.InvocationTargetException;

/**
 * The colour LEDs, through the "Led" system service.
 */
public class Led {
    private static final String CLASS_NAME = "com.common.sdk.led.LedServiceManager";
    private static final String SERVICE_NAME = "Led";
    private final Context mContext;

    public Led(Context context) {
        mContext = context;
        SystemUtil.releaseReflectionLimit();
    }

    /**
     * @param ledType    a CommonConstants.LedType code
     * @param ledColor   a CommonConstants.LedColor value
     * @param brightness led brightness
     */
    public synchronized int setColorLed(int ledType, int ledColor, int brightness) throws CommonException {
        return (Integer) call(mContext, "setColorLed",
                new Class<?>[]{int.class, int.class, int.class}, ledType, ledColor, brightness);
    }

    /**
     * A missing service class or object gives NoClassObjectsException; a failed or throwing call
     * gives InternalErrorException.
     */
    private static Object call(Context context, String methodName, Class<?>[] types, Object... args) throws CommonException {
        try {
            Object owner = context.getSystemService(SERVICE_NAME);
            // NoClassObjectsException is a CommonException and matches none of the catch clauses
            // below, so it leaves call unchanged.
            if (owner == null) {
                throw new NoClassObjectsException();
            }
            // invoke unboxes the boxed arguments back to the int parameters, so setColorLed(1, 2,
            // 200) reaches the service as three ints; the caller then unboxes the Integer it
            // returns.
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
