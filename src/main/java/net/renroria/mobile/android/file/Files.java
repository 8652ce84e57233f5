package net.renroria.mobile.android.file;

/**
 * Internal files are read-only and ship with the application (the assets on Android). External
 * files live in writable storage.
 */
public interface Files {

    FileHandle internal(String path);

    FileHandle external(String path);
}
