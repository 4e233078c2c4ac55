/*
 * Stand-in for the terminal's service package: its RS232 reader, the same loopback port as the
 * system service.
 */
package com.common.service.common;

import com.common.sdk.rsreader.RS232ServiceManager;

public class RS232Reader extends RS232ServiceManager {
}
