/*
 * Cache backed by read-only internal files: get returns the bytes of the internal file whose name
 * is the key. put and remove change nothing and only log an error, so this class can stand in
 * where a CacheInterface is required but writes must have no effect.
 */
package net.renroria.mobile.android.image;

import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.file.Files;
import net.renroria.mobile.android.log.Logger;

public class ReadonlyDiskCache implements CacheInterface {

    private final ApplicationBuildInterface buildInterface;
    private final Logger log;
    private final Files fileModule;

    public ReadonlyDiskCache(ApplicationBuildInterface buildInterface, Logger log, Files fileModule) {
        this.buildInterface = buildInterface;
        this.log = log;
        this.fileModule = fileModule;
    }

    @Override
    public void initialize() {
        log.d("Readonly cache initialized!!!");
    }

    @Override
    public byte[] get(String key) {
        // The key is used directly as an internal file path, without hashing.
        return fileModule.internal(key).readBytes();
    }

    @Override
    public void put(String key, byte[] data) {
        // The data is dropped; only an error is logged.
        logError();
    }

    @Override
    public void remove(String key) {
        logError();
    }

    private void logError() {
        log.e("Readonly cache is only for reading data");
    }
}
