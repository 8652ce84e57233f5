/*
 * Holds the credentials and ids sent to the experiment service, plus the environment that picks
 * its endpoint; every field is final and set once in the constructor.
 */
package net.renroria.mobile.android.eos;

/**
 * Who asks the experiment service, and which one.
 */
public class EOSConfig {

    public enum Environment {
        Development("http://dev.service.example/eos/experiments.php"),
        Production("https://service.example/eos/experiments.php");

        /**
         * Package-private, so code in this package such as AndroidEOS reads it as the base URL of
         * the request.
         */
        final String url;

        Environment(String url) {
            this.url = url;
        }
    }

    public final String authToken;
    public final String appId;
    public final String userId;
    public final String zyngaId;
    public final Environment environment;

    public EOSConfig(String authToken, String appId, String userId, String zyngaId, Environment environment) {
        this.authToken = authToken;
        this.appId = appId;
        this.userId = userId;
        this.zyngaId = zyngaId;
        this.environment = environment;
    }
}
