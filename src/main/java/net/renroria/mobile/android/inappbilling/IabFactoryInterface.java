package net.renroria.mobile.android.inappbilling;

/**
 * Creates the billing implementation of a market.
 */
public interface IabFactoryInterface {

    enum MarketType {
        GOOGLE, AMAZON
    }

    IabInterface create(MarketType marketType, String publicRsaKey, int decodeOffset);
}
