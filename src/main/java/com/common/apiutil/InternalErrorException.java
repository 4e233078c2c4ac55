/*
 * A CommonException with a message; the reflective call helpers put the failing exception's text
 * into it.
 */
package com.common.apiutil;

public class InternalErrorException extends CommonException {
    public InternalErrorException(String message) {
        super(message);
    }
}
