// Stand-in servers' start: writes the hosts file and the certificate, then runs the game server and the HTTP backends on 127.0.0.1.
package net.renroria.standin.server;

import java.io.File;

import net.renroria.mobile.canakokey.core.configuration.Configuration;

/**
 * The client JVM needs -Djdk.net.hosts.file=&lt;dir&gt;/hosts and -Djavax.net.ssl.trustStore=&lt;dir&gt;/truststore.p12,
 * set before its first name lookup.
 * Arguments (all optional): dir (default target/standin), game port (default 7777), HTTPS port (443), HTTP port (80, -1 for none).
 */
public class StandIns {
    public final File hostsFile;
    public final File trustStore;
    public final GameServer gameServer;
    public final HttpBackend httpBackend;

    public StandIns(File dir, int gamePort, int httpsPort, int httpPort) throws Exception {
        hostsFile = HttpBackend.writeHostsFile(new File(dir, "hosts"));
        trustStore = HttpBackend.makeKeystore(dir);
        gameServer = new GameServer(new Configuration().getKey(), gamePort);
        gameServer.start();
        httpBackend = new HttpBackend(gameServer, gameServer.getPort());
        httpBackend.start(dir, httpsPort, httpPort);
    }

    public void stop() throws Exception {
        httpBackend.stop();
        gameServer.stop();
    }

    public static void main(String[] args) throws Exception {
        File dir = new File(args.length > 0 ? args[0] : "target/standin");
        StandIns standIns = new StandIns(dir, args.length > 1 ? Integer.parseInt(args[1]) : 7777,
                args.length > 2 ? Integer.parseInt(args[2]) : 443, args.length > 3 ? Integer.parseInt(args[3]) : 80);
        System.out.println("game server on " + HttpBackend.GAME_HOST + ":" + standIns.gameServer.getPort()
                + ", HTTPS on " + standIns.httpBackend.getHttpsPort() + ", HTTP on " + standIns.httpBackend.getHttpPort());
        System.out.println("client JVM: -Djdk.net.hosts.file=" + standIns.hostsFile.getAbsolutePath()
                + " -Djavax.net.ssl.trustStore=" + standIns.trustStore.getAbsolutePath());
        Thread.currentThread().join();
    }
}
