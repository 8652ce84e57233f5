/*
 * Read-only view of device and app build details. AndroidBuild implements it and fills in the
 * values in its initialize method, and only after that call do these getters return real data.
 */
package net.renroria.mobile.android.buildinfo;

public interface ApplicationBuildInterface {
    public String getManifacturer();

    public String getModel();

    public String getOperatingSystem();

    public String getAppVersion();

    public int getAppVersionCode();

    public boolean isDebug();

    public boolean isAmazon();

    public String getPackageName();

    public int getSdkInt();

    public String getSdk();

    public String getCodename();

    public String getBrand();

    public String getDevice();

    public String getType();

    public boolean isFirstSession();
}
