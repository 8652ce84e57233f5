package net.renroria.mobile.android.deeplink;

import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import net.renroria.mobile.android.log.Logger;

/**
 * Reads a link such as scheme://buychips?key=value: the host is the action and the query holds the
 * parameters.
 */
public class AndroidDeepLink implements DeepLinkInterface {

    private final Logger logger;
    private volatile String action;
    private volatile Map<String, String> parameterMap = new HashMap<String, String>();

    public AndroidDeepLink(Logger logger) {
        this.logger = logger;
    }

    /**
     * Takes the link of the intent that started or resumed the app; an intent without one leaves
     * any pending action in place.
     */
    public void handleIntent(Intent intent) {
        Uri uri = intent != null ? intent.getData() : null;
        if (uri == null || uri.getHost() == null) {
            return;
        }
        logger.d("Deep link received : " + uri);
        Map<String, String> parameters = new HashMap<String, String>();
        for (String name : uri.getQueryParameterNames()) {
            parameters.put(name, uri.getQueryParameter(name));
        }
        parameterMap = parameters;
        action = uri.getHost();
    }

    @Override
    public boolean hasAction() {
        return action != null;
    }

    @Override
    public String getAction() {
        return action;
    }

    @Override
    public Map<String, String> getParamaterMap() {
        return parameterMap;
    }

    @Override
    public void consume() {
        action = null;
        parameterMap = new HashMap<String, String>();
    }
}
