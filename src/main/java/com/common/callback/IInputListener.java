package com.common.callback;

/**
 * A Wiegand or door input.
 */
public interface IInputListener {
    /**
     * @param type   CommonConstants.InputType
     * @param status the input's status
     * @param data   the input's data
     */
    void onInput(String type, int status, byte[] data);
}
