package net.renroria.mobile.android.common.util;

public interface AndroidUtilsInterface {

    void openBrowserWithUrl(String url);

    /**
     * Opens this application's store page.
     */
    void openMarketPage();
}
