/*
 * Asks a campaign host over HTTP GET whether a campaign is available and caches the last parsed
 * status in the instance. A cached status that is available is returned without a request.
 * Otherwise every call sends a new request. A 200 body is parsed, logged, stored and passed to
 * onSuccess, and other status codes or transport failures go to onError.
 */
package net.renroria.mobile.android.inappbilling.campaignstatus;

import java.net.HttpURLConnection;

import javax.inject.Inject;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpGetRequest;
import net.renroria.mobile.android.net.protocol.HttpRequest;

public class CampaignStatusService implements CampaignStatusInterface {

    private final Logger logger;
    private final HttpRequestInterface httpRequestInterface;
    /**
     * Single cache for the whole instance, not keyed by campaign type, host or uid, so an
     * available result answers later queries whatever their arguments.
     */
    private CampaignStatus campaignStatus;

    @Inject
    public CampaignStatusService(Logger logger, HttpRequestInterface httpRequestInterface) {
        this.logger = logger;
        this.httpRequestInterface = httpRequestInterface;
    }

    @Override
    public void queryCampaignStatus(CampaignType campaignType, String campaignHost, String uid, final CampaignStatusListener listener) {
        // An unavailable status is never served from cache, so each call re-asks the host until it
        // reports the campaign available.
        if (campaignStatus == null || !campaignStatus.isAvailable()) {
            String url = generateUrl(campaignType, campaignHost, uid);
            HttpGetRequest request = new HttpGetRequest.HttpGetRequestBuilder(url).enableLogging().enableSessionLogging().build();
            httpRequestInterface.get(request, new HttpRequestInterface.HttpRequestListener() {
                @Override
                public void onHttpResponse(HttpRequest request, int statusCode, String response) {
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        CampaignStatus newStatus = CampaignStatus.create(response);
                        logger.d(newStatus.toString());
                        // Stored even when unavailable; the check above still makes the next call
                        // send a new request.
                        campaignStatus = newStatus;
                        listener.onSuccess(campaignStatus);
                    } else {
                        listener.onError(new RuntimeException("Unexpected status code : " + statusCode));
                    }
                }

                @Override
                public void onHttpFailure(HttpRequest request, Throwable error) {
                    listener.onError(error);
                }
            });
        } else {
            listener.onSuccess(campaignStatus);
        }
    }

    private String generateUrl(CampaignType campaignType, String campaignHost, String uid) {
        // Appends uid and campaign as given, with no encoding. Host H and uid 42 with CHIP_OFFER
        // give H?uid=42&campaign=CHIP_OFFER.
        StringBuilder sb = new StringBuilder(campaignHost);
        sb.append("?uid=").append(uid)
                .append("&campaign=").append(campaignType.toString());
        return sb.toString();
    }
}
