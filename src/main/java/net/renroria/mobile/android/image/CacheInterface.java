/*
 * Byte-array cache keyed by string, set up by an initialize call.
 */
package net.renroria.mobile.android.image;

public interface CacheInterface {

    abstract void initialize();

    abstract byte[] get(String key);

    abstract void put(String key, byte[] data);

    abstract void remove(String key);
}
