/*
 * A CommonException with a message; MagneticCard2 throws it when used before open has succeeded.
 */
package com.common.apiutil;

public class DeviceNotOpenException extends CommonException {
    public DeviceNotOpenException(String message) {
        super(message);
    }
}
