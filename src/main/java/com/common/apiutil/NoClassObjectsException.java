/*
 * A CommonException with no message; the call helpers throw it when the service class or object is
 * absent.
 */
package com.common.apiutil;

/**
 * The device's class or service object could not be had.
 */
public class NoClassObjectsException extends CommonException {
    public NoClassObjectsException() {
        super();
    }
}
