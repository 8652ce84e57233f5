/*
 * Collects device and app details into fields and serves them through the build-info interface's
 * getters. It reads OS and hardware constants from android.os.Build and version and install data
 * from the package manager. It also uses the preferences store to detect the first launch.
 * initialize must be called with an Activity before the getters are used; until then String
 * getters return null and int getters return 0.
 */
package net.renroria.mobile.android.buildinfo;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import net.renroria.mobile.android.common.util.PreferencesInterface;

public class AndroidBuild implements ApplicationBuildInterface {
    
    private String appVersion;
    private int appVersionCode;
    private long firstInstallTime;
    private long lastUpdateTime;
    private String packageName;
    
    private String manifacturer;
    private String model;
    private String operationSystem;
    /**
     * Starts false and changes only through setDebug; initialize leaves it untouched.
     */
    private boolean debug = false;
    private Activity activity;
    /**
     * Starts false, and no shown method assigns it, so isAmazon reports false.
     */
    private boolean isAmazon = false;
    private String googleAdvertisingId = null;

    // build stuff
    private int sdkInt;
    private String sdk;
    private String codename;
    private String brand;
    private String device;
    private String product;
    private String display;
    private String id;
    private String board;
    private String hardware;
    private String bootloader;
    private String user;
    private String host;
    private String tags;
    private String type;
    private String cpuAbi1;
    private String cpuAbi2;
    private boolean isFirstSession = false;
    private PreferencesInterface preferences;

    public AndroidBuild(PreferencesInterface preferences) {
        this.preferences = preferences;
    }

    public void initialize(Activity activity) {
        manifacturer = Build.MANUFACTURER;
        model = Build.MODEL;
        this.activity = activity;

        operationSystem = Build.VERSION.RELEASE;

        try {
            // Looks up this app's own package with flags 0, meaning no extra information is
            // requested.
            PackageInfo pinfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            appVersion = pinfo.versionName;
            appVersionCode = pinfo.versionCode;
            packageName = pinfo.packageName;
            firstInstallTime = pinfo.firstInstallTime;
            lastUpdateTime = pinfo.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            // On this path appVersionCode and packageName keep their earlier values, which are 0
            // and null on a first call.
            appVersion = "No Version!!!";
            firstInstallTime = 0;
            lastUpdateTime = 0;
        }

        // The first call ever marks this as the first session
        if (preferences.getBoolean("first_session", true)) {
            // A missing key reads as true, so only the first initialize against a fresh
            // preferences store sets isFirstSession. That instance keeps the value true, and any
            // later instance reads false.
            preferences.putBoolean("first_session", false);
            isFirstSession = true;
        }

        // initialize build stuff
        sdkInt = Build.VERSION.SDK_INT;
        // SDK is the older string form of the API level, for example "23" alongside SDK_INT 23.
        sdk = Build.VERSION.SDK;
        codename = Build.VERSION.CODENAME;
        brand = Build.BRAND;
        device = Build.DEVICE;
        product = Build.PRODUCT;
        display = Build.DISPLAY;
        id = Build.ID;
        board = Build.BOARD;
        hardware = Build.HARDWARE;
        cpuAbi1 = Build.CPU_ABI;
        cpuAbi2 = Build.CPU_ABI2;
        bootloader = Build.BOOTLOADER;
        user = Build.USER;
        host = Build.HOST;
        tags = Build.TAGS;
        type = Build.TYPE;
    }

    public String getManifacturer() {
        return manifacturer;
    }

    public String getModel() {
        return model;
    }

    /**
     * Returns the release string, such as "6.0", not the API level.
     */
    public String getOperatingSystem() {
        return operationSystem;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean val) {
        debug = val;
    }

    public boolean isAmazon() {
        return isAmazon;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getSdkInt() {
        return sdkInt;
    }

    public String getSdk() {
        return sdk;
    }

    public String getCodename() {
        return codename;
    }

    public String getBrand() {
        return brand;
    }

    public String getDevice() {
        return device;
    }

    public String getType() {
        return type;
    }

    /**
     * True only in the instance whose initialize consumed the stored first-session flag.
     */
    public boolean isFirstSession() {
        return isFirstSession;
    }

}
