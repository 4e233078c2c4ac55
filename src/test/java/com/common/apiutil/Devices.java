/*
 * Test helpers for the Robolectric application. They put service objects into its context, add a
 * package entry named as the service package, and write temporary input files. putService must run
 * before a library class makes its getSystemService call, and installServicePackage before
 * anything asks whether the package is installed.
 */
package com.common.apiutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Process;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * What the terminal gives the library: its system services, or its service package.
 */
public final class Devices {
    private Devices() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static <T> T putService(String name, T service) {
        // Robolectric's shadow of the base context stores the object, and getSystemService(name)
        // on the application then yields it.
        ShadowContextImpl context = Shadow.extract(app().getBaseContext());
        context.setSystemService(name, service);
        // Returned so the caller can keep a typed handle, as DeviceExample does with the card
        // reader.
        return service;
    }

    public static void installServicePackage() {
        // Uses the system user's uid by default, so the entry counts as the terminal's own
        // package.
        installServicePackage(Process.SYSTEM_UID);
    }

    /**
     * The terminal's service package runs as the system user; any other uid is another app's.
     */
    public static void installServicePackage(int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.common.service";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // ForeignServicePackageTest passes an app uid here to make the entry another app's.
        info.applicationInfo.uid = uid;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    public static String file(String suffix, byte[] content) throws IOException {
        File file = File.createTempFile("device", suffix);
        // Removed when the JVM exits; the caller receives the file's path.
        file.deleteOnExit();
        Files.write(file.toPath(), content);
        return file.getPath();
    }

    public static String picture(int width, int height) throws IOException {
        File file = File.createTempFile("picture", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so quality 100 changes nothing; the file holds a blank bitmap, and
            // picture(200, 100) gives a 200-by-100 image.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
