package net.renroria.mobile.android.file;

import java.io.File;

/**
 * Desktop files: internal paths are relative to the working directory, external paths to the
 * user's home directory.
 */
public class LwjglFiles implements Files {

    @Override
    public FileHandle internal(String path) {
        return new FileHandle(new File(path));
    }

    @Override
    public FileHandle external(String path) {
        return new FileHandle(new File(System.getProperty("user.home"), path));
    }
}
