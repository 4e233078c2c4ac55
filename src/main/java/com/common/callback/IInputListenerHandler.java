/*
 * Bridges input events from the service side to the app: a dynamic proxy using this handler
 * forwards onInput to the held IInputListener.
 */
package com.common.callback;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Passes each call made on a proxy of the service package's copy of IInputListener to the
 * app's listener method of the same name and parameter types.
 */
public class IInputListenerHandler implements InvocationHandler {
    private final IInputListener listener;

    public IInputListenerHandler(IInputListener listener) {
        this.listener = listener;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // toString, hashCode and equals run on the listener itself. Other methods are found by
        // name and exact parameter classes, and a mismatch surfaces to the proxy's caller as
        // UndeclaredThrowableException.
        Method target = method.getDeclaringClass() == Object.class
                ? method : IInputListener.class.getMethod(method.getName(), method.getParameterTypes());
        try {
            return target.invoke(listener, args);
        } catch (InvocationTargetException e) {
            // Rethrows the listener's own exception rather than the reflective wrapper.
            throw e.getTargetException();
        }
    }
}
