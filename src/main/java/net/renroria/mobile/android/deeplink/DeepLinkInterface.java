package net.renroria.mobile.android.deeplink;

import java.util.Map;

/**
 * The action of the link the app was last opened with, kept until consumed.
 */
public interface DeepLinkInterface {
    boolean hasAction();

    String getAction();

    Map<String, String> getParamaterMap();

    void consume();
}
