/*
 * App build and device descriptors, with an initialize step that comes before the getters.
 */
package net.renroria.mobile.android.ztrack.builddata;

public interface IBuildData {
    void initialize();

    String getAppVersionCode();

    String getOperatingSystem();

    String getBrandAndModel();
}
