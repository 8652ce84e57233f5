/*
 * Wraps a java.io.File with stream, byte and UTF-8 string reads, writes and deletes. readString
 * builds on readBytes, which builds on read, so a subclass that overrides read, as AndroidFiles
 * does for assets, changes all three.
 */
package net.renroria.mobile.android.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.renroria.mobile.android.util.IOUtils;

/**
 * A file path with read, write and delete operations. Failed reads and writes throw a
 * RuntimeException.
 */
public class FileHandle {
    protected final File file;

    public FileHandle(File file) {
        this.file = file;
    }

    public File file() {
        return file;
    }

    /**
     * A file with no parent, such as new File("a.txt"), gets a handle on the empty path rather
     * than null.
     */
    public FileHandle parent() {
        File parent = file.getParentFile();
        return new FileHandle(parent != null ? parent : new File(""));
    }

    public InputStream read() {
        try {
            return new FileInputStream(file);
        } catch (IOException e) {
            throw new RuntimeException("Error reading file: " + file, e);
        }
    }

    public byte[] readBytes() {
        // read runs before the try, so when opening fails there is no stream left to close.
        InputStream inputStream = read();
        try {
            return IOUtils.readFully(inputStream);
        } catch (IOException e) {
            throw new RuntimeException("Error reading file: " + file, e);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }

    public String readString() {
        try {
            // The only IOException possible here comes from the charset name, since readBytes
            // already wraps its own failures.
            return new String(readBytes(), "UTF-8");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Missing parent directories are created.
     */
    public void writeBytes(byte[] bytes, boolean append) {
        OutputStream outputStream = null;
        try {
            File parent = file.getParentFile();
            // Skipped for a bare name with no parent, which resolves against the working
            // directory.
            if (parent != null) {
                parent.mkdirs();
            }
            // With append false, an existing file is truncated before the bytes are written.
            outputStream = new FileOutputStream(file, append);
            outputStream.write(bytes);
        } catch (IOException e) {
            throw new RuntimeException("Error writing file: " + file, e);
        } finally {
            IOUtils.closeQuietly(outputStream);
        }
    }

    public boolean delete() {
        return file.delete();
    }

    /**
     * Deletes the directory with everything in it.
     */
    public boolean deleteDirectory() {
        return deleteRecursively(file);
    }

    /**
     * Children are deleted first because File.delete removes only empty directories; listFiles
     * gives null for a plain file, so a file target is simply deleted.
     */
    private static boolean deleteRecursively(File target) {
        File[] children = target.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return target.delete();
    }

    @Override
    public String toString() {
        return file.getPath();
    }
}
