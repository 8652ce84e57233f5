package net.renroria.mobile.android.eos;

/**
 * The experiment service: the variables of the experiments the player is in.
 */
public interface IEOS {

    void fetchExperiments(EOSConfig config, EOSListener listener);

    /**
     * @return the variable's value from the last fetch, or null
     */
    String getVariable(String experiment, String variable);

    interface EOSListener {
        void eosLoadSucceeded();

        void eosLoadFailed(int errorCode, String messsage);
    }
}
