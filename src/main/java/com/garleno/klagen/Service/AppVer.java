package com.garleno.klagen.Service;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's version code as the manifest sets it (android:versionCode), read from the package
 * manager when asked. Callers build it with no Context, so the running Application is taken from
 * the framework's ActivityThread.
 */
public class AppVer {
    public int get_code() {
        try {
            Context context = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
