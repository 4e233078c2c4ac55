/*
 * A CommonException that carries only the message its thrower gives.
 */
package com.common.apiutil;

public class DeviceAlreadyOpenException extends CommonException {
    public DeviceAlreadyOpenException(String message) {
        super(message);
    }
}
