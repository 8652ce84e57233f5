/*
 * Sends login requests to the configured login service and hands each outcome back as a
 * LoginServiceResponse. The guest and Facebook entry points build a POST through a shared builder
 * that adds device, version, timezone and a hash of the device id, then add their own login type.
 * callLoginService posts the request asynchronously and maps a 200 reply, any other status, or a
 * transport failure to a response object, so the listener hears back in each case.
 */
package net.renroria.mobile.canakokey.core.util;

import java.util.SimpleTimeZone;

import javax.inject.Inject;

import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpPostRequest;
import net.renroria.mobile.android.net.protocol.HttpRequest;
import net.renroria.mobile.android.net.protocol.ProtocolUtil;
import net.renroria.mobile.canakokey.core.configuration.Configuration;
import net.renroria.mobile.canakokey.core.guestlogin.DeviceIdSupport;

public class LoginServiceHelper {
    /**
     * Collaborators are set once by the injected constructor, and no method here replaces them.
     */
    private Logger logger;
    private HttpRequestInterface httpInterface;
    private Configuration configuration;
    private DeviceIdSupport deviceIdSupport;
    private ApplicationBuildInterface buildInfo;

    @Inject
    public LoginServiceHelper(Logger logger, HttpRequestInterface httpInterface, Configuration configuration, DeviceIdSupport deviceIdSupport, ApplicationBuildInterface buildInfo) {
        this.logger = logger;
        this.httpInterface = httpInterface;
        this.configuration = configuration;
        this.deviceIdSupport = deviceIdSupport;
        this.buildInfo = buildInfo;
    }

    /**
     * Guest login sends no access token and sets login_type to guest.
     */
    public void httpGuestLogin(String uid, String deviceToken, String oneSignalPlayerId, LoginListener loginListener) {
        HttpPostRequest httpPostRequest = prepareLoginRequestForGuest(uid, deviceToken, oneSignalPlayerId);
        callLoginService(httpPostRequest, loginListener);
    }

    /**
     * Facebook login adds the Facebook access token as access_token alongside the common fields.
     */
    public void httpFacebookLogin(String facebookAccessToken, String uid, String deviceToken, String oneSignalPlayerId, LoginListener loginListener) {
        HttpPostRequest httpPostRequest = prepareLoginRequestForFacebook(facebookAccessToken, uid, deviceToken, oneSignalPlayerId);
        callLoginService(httpPostRequest, loginListener);
    }

    /**
     * Returns at once; the listener is invoked later from the HTTP callback.
     */
    private void callLoginService(HttpPostRequest httpPostRequest, final LoginListener loginListener) {
        logger.d("Calling login service url " + httpPostRequest.getUrl());
        httpInterface.post(httpPostRequest, new HttpRequestInterface.HttpRequestListener() {
            @Override
            public void onHttpResponse(HttpRequest httpRequest, int statusCode, String result) {
                // Only a 200 body is parsed, and LoginServiceResponse.build turns an unparsable
                // body into an error response itself, so no exception escapes here. Any other
                // code, such as 404, becomes a failure response that carries that code.
                if (statusCode == 200) {
                    logger.d("Http login service returned : " + result);
                    LoginServiceResponse response = LoginServiceResponse.build(result);
                    loginListener.onLoginServiceResponse(response);
                } else {
                    logger.d("Login service returned http status code : " + statusCode);
                    loginListener.onLoginServiceResponse(LoginServiceResponse.buildHttpFailureLoginResponse(statusCode));
                }
            }

            @Override
            public void onHttpFailure(HttpRequest httpRequest, Throwable error) {
                // Transport errors reach the listener as a client error response whose description
                // is the throwable's message.
                logger.e("Exception caught while calling login service.", error);
                loginListener.onLoginServiceResponse(LoginServiceResponse.buildClientErrorResponse(error));
            }
        });
    }

    private HttpPostRequest prepareLoginRequestForFacebook(String facebookAccessToken, String uid, String deviceToken, String oneSignalPlayerId) {
        // The result of build() is cast to HttpPostRequest, so the builder must keep producing
        // that type.
        return (HttpPostRequest) prepareCommonPostRequest(uid, deviceToken, oneSignalPlayerId)
                .addParameter("access_token", facebookAccessToken)
                .addParameter("login_type", "facebook")
                .enableSessionLogging()
                .enableLogging()
                .build();
    }

    private HttpPostRequest prepareLoginRequestForGuest(String uid, String deviceToken, String oneSignalPlayerId) {
        return (HttpPostRequest) prepareCommonPostRequest(uid, deviceToken, oneSignalPlayerId)
                .addParameter("login_type", "guest")
                .enableSessionLogging()
                .enableLogging()
                .build();
    }

    private HttpPostRequest.HttpPostRequestBuilder prepareCommonPostRequest(String uid, String deviceToken, String oneSignalPlayerId) {
        // The device id is read once, so the same value is sent as device_id and fed into the
        // hash.
        String deviceId = deviceIdSupport.getDeviceId().deviceId;
        // The raw offset in milliseconds divided by 1000 gives seconds east of UTC, without
        // daylight saving. For UTC+3 that is 10800000 / 1000 = "10800".
        String timezone = String.valueOf(SimpleTimeZone.getDefault().getRawOffset() / 1000);
        return new HttpPostRequest.HttpPostRequestBuilder(configuration.getLoginServiceUrl())
                .addParameter("device_id", deviceId)
                .addParameter("device_token", deviceToken)
                .addParameter("device_type", "android")
                .addParameter("version", "" + buildInfo.getAppVersionCode())
                .addParameter("uid", uid)
                .addParameter("hash", getHash(deviceId))
                .addParameter("timezone", timezone)
                .addParameter("onesignal_player_id", oneSignalPlayerId);
    }

    /**
     * Returns the MD5 of the device id with a fixed suffix appended, so the same id always yields
     * the same hash.
     */
    private String getHash(String deviceId) {
        return ProtocolUtil.md5(deviceId + "LOGIN_HASH_SALT_PLACEHOLDER");
    }

    /**
     * Receives one LoginServiceResponse per HTTP callback, whether success, HTTP failure or client
     * error; check isSuccess before using the payload fields.
     */
    public interface LoginListener {
        void onLoginServiceResponse(LoginServiceResponse response);
    }
}
