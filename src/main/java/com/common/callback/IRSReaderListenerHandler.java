/*
 * Bridges serial data from the service side to the app: a dynamic proxy using this handler
 * forwards onRecvData to the held IRSReaderListener.
 */
package com.common.callback;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Passes each call made on a proxy of the service package's copy of IRSReaderListener to the
 * app's listener method of the same name and parameter types.
 */
public class IRSReaderListenerHandler implements InvocationHandler {
    private final IRSReaderListener listener;

    public IRSReaderListenerHandler(IRSReaderListener listener) {
        this.listener = listener;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Object's methods are invoked on the listener directly. onRecvData is looked up by name
        // and byte[] parameter, and a missing match reaches the proxy's caller as
        // UndeclaredThrowableException.
        Method target = method.getDeclaringClass() == Object.class
                ? method : IRSReaderListener.class.getMethod(method.getName(), method.getParameterTypes());
        try {
            return target.invoke(listener, args);
        } catch (InvocationTargetException e) {
            // Gives the caller the listener's exception itself, not InvocationTargetException.
            throw e.getTargetException();
        }
    }
}
