/*
 * Stand-in for the terminal's service package: its RS485 reader, the same loopback port as the
 * system service.
 */
package com.common.service.common;

import com.common.sdk.rsreader.RS485ServiceManager;

public class RS485Reader extends RS485ServiceManager {
}
