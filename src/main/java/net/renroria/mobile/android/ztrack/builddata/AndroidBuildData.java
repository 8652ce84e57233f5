/*
 * Provides the app's version code, the OS release and the device brand and model as strings.
 */
package net.renroria.mobile.android.ztrack.builddata;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * setContext must come before initialize, which reads the app's version code.
 */
public class AndroidBuildData implements IBuildData {
    private Context context;
    /**
     * Null until initialize runs.
     */
    private String appVersionCode;

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void initialize() {
        try {
            appVersionCode = String.valueOf(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package is not found, the version code falls back to "0".
            appVersionCode = "0";
        }
    }

    @Override
    public String getAppVersionCode() {
        return appVersionCode;
    }

    @Override
    public String getOperatingSystem() {
        // E.g. a device on release 13 gives "android 13".
        return "android " + Build.VERSION.RELEASE;
    }

    @Override
    public String getBrandAndModel() {
        // Brand and model joined by one space.
        return Build.BRAND + " " + Build.MODEL;
    }
}
