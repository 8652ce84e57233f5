package net.renroria.mobile.android.file;

import android.os.Environment;

import com.badlogic.gdx.Gdx;

import java.io.File;
import java.io.InputStream;

/**
 * Internal files are the application's assets, read through the running libGDX application.
 * External files are under the external storage directory.
 */
public class AndroidFiles implements Files {

    @Override
    public FileHandle internal(final String path) {
        return new FileHandle(new File(path)) {
            @Override
            public InputStream read() {
                return Gdx.files.internal(path).read();
            }
        };
    }

    @Override
    public FileHandle external(String path) {
        return new FileHandle(new File(Environment.getExternalStorageDirectory(), path));
    }
}
