/*
 * Checks that SystemUtil.isInstallServiceApk is false in a fresh Robolectric application and
 * becomes true once the package entry is installed under the system uid.
 */
package com.common.apiutil;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.common.apiutil.util.SystemUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModeSwitchTest {
    @Test
    public void modeFollowsTheServicePackage() {
        assertFalse(SystemUtil.isInstallServiceApk());
        Devices.installServicePackage();
        assertTrue(SystemUtil.isInstallServiceApk());
    }
}
