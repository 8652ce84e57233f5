/*
 * Keeps every host and port combination to try when connecting and moves the pair that last
 * connected successfully to the front. build must run before getHostPair, since the list is null
 * until then. setLastSuccessfulHostPortPair only records the pair, and the reordering happens on
 * the next getHostPair call.
 */
package net.renroria.mobile.canakokey.core.util;

import java.util.ArrayList;
import java.util.List;

import net.renroria.mobile.android.common.model.Pair;

public class ServerModel {

    private List<Pair<String, Integer>> hostPortPairs;
    private String lastSuccessfulHost;
    private int lastSuccessfulPort;

    public void build(List<String> hosts, List<Integer> ports) {
        // Hosts form the outer loop, so hosts [a, b] and ports [1, 2] give (a,1), (a,2), (b,1),
        // (b,2).
        hostPortPairs = new ArrayList<Pair<String, Integer>>(hosts.size() *ports.size());
        for (String host : hosts) {
            for (Integer port : ports) {
                hostPortPairs.add(new Pair<String, Integer>(host, port));
            }
        }
    }


    public List<Pair<String, Integer>> getHostPair() {

        if (lastSuccessfulHost != null && lastSuccessfulPort > 0) {
            for (int i = 0; i < hostPortPairs.size(); i++) {
                Pair<String, Integer> pair = hostPortPairs.get(i);

                if (pair.left.equals(lastSuccessfulHost) && pair.right == lastSuccessfulPort) {
                    // if there was a successful connection before, prioritize this host-port pair on next connection attempts.
                    hostPortPairs.remove(i);
                    hostPortPairs.add(0, pair);
                    break;
                }

            }
        }

        // The list itself is returned after being reordered in place, so with (b,1) as the last
        // success the caller gets (b,1), (a,1), (a,2), (b,2).
        return hostPortPairs;
    }

    public void setLastSuccessfulHostPortPair(String host, int port) {
        lastSuccessfulHost = host;
        lastSuccessfulPort = port;
    }
}
