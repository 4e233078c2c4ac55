/*
 * Stand-in for the terminal's service package: its RSTTL reader, the same loopback port as the
 * system service.
 */
package com.common.service.common;

import com.common.sdk.rsreader.RSTTLServiceManager;

public class RSTTLReader extends RSTTLServiceManager {
}
