/*
 * A CommonException with a message, distinct from java.util.concurrent.TimeoutException despite
 * the shared simple name.
 */
package com.common.apiutil;

public class TimeoutException extends CommonException {
    public TimeoutException(String message) {
        super(message);
    }
}
