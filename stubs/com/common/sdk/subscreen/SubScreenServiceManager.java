/*
 * Stand-in for the terminal's firmware: the "SubScreen" system service, a sub-screen of fixed
 * size. A picture is shown only after init and only where it fits; update takes the firmware's
 * version from the first line of its file.
 */
package com.common.sdk.subscreen;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.common.apiutil.ResultCode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class SubScreenServiceManager {
    private static final int WIDTH = 320;
    private static final int HEIGHT = 240;

    private boolean initialized;
    private String version = "1.0";

    public synchronized int init() {
        initialized = true;
        return ResultCode.SUCCESS;
    }

    public synchronized void release() {
        initialized = false;
    }

    public synchronized int show(String picFile) {
        Bitmap bitmap = new File(picFile).isFile() ? BitmapFactory.decodeFile(picFile) : null;
        return bitmap == null ? ResultCode.FAIL : show(bitmap, 0, 0);
    }

    public synchronized int show(Bitmap bitmap) {
        return show(bitmap, 0, 0);
    }

    public synchronized int show(Bitmap bitmap, int startX, int startY) {
        if (!initialized) {
            return ResultCode.ERR_SYS_NO_INIT;
        }
        if (startX < 0 || startY < 0 || startX + bitmap.getWidth() > WIDTH || startY + bitmap.getHeight() > HEIGHT) {
            return ResultCode.ERR_INVALID_PARAM;
        }
        // This stub only checks, after init, that the picture fits the 320 by 240 area and draws
        // nothing, while the service shows the picture on the sub-screen.
        return ResultCode.SUCCESS;
    }

    public int getScreenWidth() {
        return WIDTH;
    }

    public int getScreenHeight() {
        return HEIGHT;
    }

    public synchronized String getVersion() {
        return version;
    }

    public synchronized int update(String binFile) {
        try (BufferedReader reader = new BufferedReader(new FileReader(binFile))) {
            String line = reader.readLine();
            if (line == null || line.trim().isEmpty()) {
                return ResultCode.FAIL;
            }
            // Here update only takes the version from the file's first line and writes no
            // firmware, unlike the service, which loads the file onto the sub-screen.
            version = line.trim();
            return ResultCode.SUCCESS;
        } catch (IOException e) {
            return ResultCode.FAIL;
        }
    }
}
