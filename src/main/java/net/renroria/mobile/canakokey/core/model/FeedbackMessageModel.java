/*
 * Collects a user's support message along with identity, contact, language, session logs, a
 * screenshot link and device build details, then turns them into an HTTP POST request. Fields are
 * filled through setters, two of which return this for chaining, and toRequest must come last.
 * That call signs the request with an MD5 over the uid, the current time and a fixed salt. It also
 * embeds a report built by substituting tokens in messageFormat.
 */
package net.renroria.mobile.canakokey.core.model;

import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.net.protocol.HttpPostRequest;
import net.renroria.mobile.android.net.protocol.HttpRequest;
import net.renroria.mobile.android.net.protocol.ProtocolUtil;

public class FeedbackMessageModel {

    /**
     * Each bracketed token is replaced in getFormattedMessage, and the text between tokens is kept
     * as is.
     */
    private final String messageFormat = "[name] - [uid] - V [version] - Android - [systemVersion] - [manufacturer], [brand], [model], [device] - [codename], [sdk], [sdkInt] - Type: [type] : [screenshot] [supportText]";
    private final String magicalText = "FEEDBACK_HASH_SALT_PLACEHOLDER";
    private final String type = "android";

    private String language;
    private String sessionLogs;
    private String supportMessage;
    private String uid;
    private String name;
    private String email;
    private ApplicationBuildInterface buildInfo;
    private String screenshotUrl;

    public HttpRequest toRequest(String feedBackUrl) {
        // The same seconds value goes into both the hash input and the "time" parameter, so the
        // receiver can rebuild the hash from uid, time and the salt.
        long timeSinceEpochInSeconds = System.currentTimeMillis() / 1000;
        // For example, uid "42" at second 1000 hashes the string "421000" followed by the salt.
        String hashStr = uid + timeSinceEpochInSeconds + magicalText;

        // buildInfo must be set before this call, since getAppVersion is called on it here and in
        // getFormattedMessage.
        HttpRequest httpPostRequest = new HttpPostRequest.HttpPostRequestBuilder(feedBackUrl)
                .addParameter("uid", uid)
                .addParameter("time", String.valueOf(timeSinceEpochInSeconds))
                .addParameter("hash", ProtocolUtil.md5(hashStr))
                .addParameter("type", type)
                .addParameter("sm", "true")
                .addParameter("usermsg", supportMessage)
                .addParameter("email", email)
                .addParameter("lang", language)
                .addParameter("msg", getFormattedMessage())
                .addParameter("client_app_version_name", buildInfo.getAppVersion())
                .build();

        return httpPostRequest;
    }

    private String getFormattedMessage(){
        String message = messageFormat;
        StringBuilder sb = new StringBuilder();
        // The support text is a newline, the user's message, another newline, then the session
        // logs. A null message or null logs appear as the text "null".
        sb.append(SessionLogger.NEW_LINE).append(supportMessage).append(SessionLogger.NEW_LINE);
        sb.append(sessionLogs);

        String supportText = sb.toString();

        // String.replace throws NullPointerException for a null replacement, so name, uid and
        // every build value used below must be non-null.
        message = message.replace("[name]", name);
        message = message.replace("[uid]", uid);
        message = message.replace("[version]", buildInfo.getAppVersion());
        message = message.replace("[systemVersion]", buildInfo.getOperatingSystem());
        message = message.replace("[manufacturer]", buildInfo.getManifacturer());
        message = message.replace("[brand]", buildInfo.getBrand());
        message = message.replace("[model]", buildInfo.getModel());
        message = message.replace("[device]", buildInfo.getDevice());
        message = message.replace("[codename]", buildInfo.getCodename());
        message = message.replace("[sdk]", buildInfo.getSdk());
        message = message.replace("[sdkInt]", String.valueOf(buildInfo.getSdkInt()));
        message = message.replace("[type]", buildInfo.getType());
        message = message.replace("[supportText]", supportText);

        // A null screenshotUrl produces href='null' rather than an exception, because it is
        // concatenated.
        message = message.replace("[screenshot]", "<a href='" + screenshotUrl + "'>Screen Shot</a><br/>");

        return message;
    }

    /**
     * Stores the text as supportMessage, which is sent both as the usermsg parameter and inside
     * the formatted report.
     */
    public FeedbackMessageModel setMessage(String message) {
        supportMessage = message;
        return this;
    }

    public FeedbackMessageModel setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public void setSessionLogs(String sessionLogs) {
        this.sessionLogs = sessionLogs;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setBuildInfo(ApplicationBuildInterface buildInfo) {
        this.buildInfo = buildInfo;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setScreenshotUrl(String screenshotUrl) {
        this.screenshotUrl = screenshotUrl;
    }
}
