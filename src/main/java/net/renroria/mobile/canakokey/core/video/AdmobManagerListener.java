package net.renroria.mobile.canakokey.core.video;

/**
 * Callbacks an ad manager uses to drive the UI: result popups, load failure codes and widget
 * states.
 */
public interface AdmobManagerListener {

    void showPopupCompleted();

    void adLoadFailed(int errorCode);

    void showWidget(long cooldownTime);

    void showLoadingWidget();

    void showDailyLimitPopup();

    void showPopupNotCompleted();

    void showPopupFailed();

}
