/*
 * Sends Wiegand data and registers an input listener by calling methods of the "Wiegand" system
 * service reflectively, through the manager class in CLASS_NAME. Each instance holds a context and
 * lifts the hidden-API limit when it is built. Its synchronized methods serialize calls on that
 * one instance only, not across instances.
 */
package com.common.apiutil.pos;

import android.content.Context;

import com.common.apiutil.CommonException;
import com.common.apiutil.InternalErrorException;
import com.common.apiutil.NoClassObjectsException;
import com.common.apiutil.util.SystemUtil;
import com.common.callback.IInputListener;

import java.lang.reflect.InvocationTargetException;

/**
 * Wiegand output and the input listener, through the "Wiegand" system service.
 */
public class WiegandRd2Dept {
    private static final String CLASS_NAME = "com.common.sdk.wiegand.WiegandServiceManager";
    private static final String SERVICE_NAME = "Wiegand";
    private final Context mContext;

    public WiegandRd2Dept(Context context) {
        mContext = context;
        SystemUtil.releaseReflectionLimit();
    }

    /**
     * @param type a CommonConstants.WiegandType
     * @param data data to send
     * @param len  how many bytes of data to send
     */
    public synchronized int wiegandSend(int type, byte[] data, int len) throws CommonException {
        // The three arguments are boxed here and unboxed by invoke to match int, byte[] and int;
        // the Integer result is unboxed on return.
        return (Integer) call(mContext, "wiegandSend",
                new Class<?>[]{int.class, byte[].class, int.class}, type, data, len);
    }

    /**
     * The listener is handed on as it is.
     */
    public synchronized void addInputListener(IInputListener listener) throws CommonException {
        // getMethod matches the parameter by this library's IInputListener class, so the service
        // class must declare the method with that exact type; any value it returns is dropped.
        call(mContext, "addInputListener", new Class<?>[]{IInputListener.class}, listener);
    }

    /**
     * A missing service class or object gives NoClassObjectsException; a failed or throwing call
     * gives InternalErrorException.
     */
    private static Object call(Context context, String methodName, Class<?>[] types, Object... args) throws CommonException {
        try {
            // The service object is looked up anew on every call; a null result is reported as
            // NoClassObjectsException, which passes through the catch clauses unchanged.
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
