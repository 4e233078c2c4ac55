/*
 * Stand-in for the terminal's service package: its own copy of the input callback.
 */
package com.common.pos.api.util;

public interface InputListener {
    void onInput(String type, int status, byte[] data);
}
