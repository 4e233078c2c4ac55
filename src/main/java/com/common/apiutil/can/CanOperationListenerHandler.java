/*
 * Bridges frames from the service side to the app: a dynamic proxy built with this handler
 * forwards each call to the held CanOperationListener.
 */
package com.common.apiutil.can;

import android.content.Context;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Passes each call made on a proxy of the service package's copy of CanOperationListener to the
 * app's listener method of the same name and parameter types.
 */
public class CanOperationListenerHandler implements InvocationHandler {
    private final CanOperationListener listener;

    public CanOperationListenerHandler(Context context, CanOperationListener listener) {
        this.listener = listener;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Object methods such as toString and hashCode run on the listener itself. Any other
        // method must exist with identical parameter classes, or getMethod throws
        // NoSuchMethodException, which the proxy hands its caller as UndeclaredThrowableException.
        Method target = method.getDeclaringClass() == Object.class
                ? method : CanOperationListener.class.getMethod(method.getName(), method.getParameterTypes());
        try {
            return target.invoke(listener, args);
        } catch (InvocationTargetException e) {
            // Unwrapped so an exception from the listener reaches the proxy's caller as itself.
            throw e.getTargetException();
        }
    }
}
