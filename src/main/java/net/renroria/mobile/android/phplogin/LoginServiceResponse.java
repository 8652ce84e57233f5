/*
 * Turns a login service's JSON reply, an HTTP failure code or a client-side exception into one
 * response object. Its error code alone decides success. build falls back to
 * buildClientErrorResponse when parsing fails, so callers get an object rather than an exception.
 */
package net.renroria.mobile.android.phplogin;

import org.json.JSONObject;

public class LoginServiceResponse {

    private int errorCode;
    private String status;
    private String hash;
    private String errorDescription;

    public static final LoginServiceResponse build(String jsonResponseText) {
        LoginServiceResponse loginServiceResponse;
        try {
            loginServiceResponse = new LoginServiceResponse();
            JSONObject jsonResponse = new JSONObject(jsonResponseText);
            // error_code is required: a missing or non-integer value throws, which sends the whole
            // reply to the client-error path below.
            loginServiceResponse.errorCode = jsonResponse.getInt("error_code");
            // Optional fields stay null when absent, and toString then prints them as "null".
            if (jsonResponse.has("hash")) {
                loginServiceResponse.hash = jsonResponse.getString("hash");
            }
            if (jsonResponse.has("status")) {
                loginServiceResponse.status = jsonResponse.getString("status");
            }

            if (jsonResponse.has("error_description")) {
                loginServiceResponse.errorDescription = jsonResponse.getString("error_description");
            }
        } catch (Exception e) {
            // A parse failure replaces the partly filled object, so no half-read fields leak out.
            loginServiceResponse = buildClientErrorResponse(e);
        }

        return loginServiceResponse;
    }

    public static final LoginServiceResponse buildHttpFailureLoginResponse(int httpErrorCode) {
        LoginServiceResponse response = new LoginServiceResponse();
        response.status = "error";
        response.errorCode = httpErrorCode;
        return response;
    }
    
    public static final LoginServiceResponse buildClientErrorResponse(Throwable throwable) {
        LoginServiceResponse response = new LoginServiceResponse();
        response.status = "error";
        // Fixed code for failures raised on the client; being non-zero, it makes isSucess return
        // false.
        response.errorCode = -99;
        response.errorDescription = throwable.getMessage();
        return response;
    }


    /**
     * Only an error code of exactly 0 counts as success; status is not consulted.
     */
    public boolean isSucess() {
        return this.errorCode == 0;
    }

    public String getHash() {
        return this.hash;
    }


    @Override
    public String toString() {
        return "LoginServiceResponse[errorCode=" + errorCode + ", status='" + status + '\'' + ", hash='" + hash + '\'' + ", errorDescription='" + errorDescription + '\'' + ']';
    }
}
