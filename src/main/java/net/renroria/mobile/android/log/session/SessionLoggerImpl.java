/*
 * Buffers session and purchase log lines in memory, each stamped with local time to the
 * millisecond. Every append hands a flush task to the executor, which appends the buffered lines
 * to two external files. The public methods and flush all synchronize on this instance, so the
 * buffers, file handles and clearSessionFile change together. Before initialize the handles are
 * null and flush returns early, so entries stay buffered until a later flush writes them.
 * startSession marks the session file for emptying on the next flush, while the purchase file
 * keeps growing.
 */
package net.renroria.mobile.android.log.session;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.file.FileHandle;
import net.renroria.mobile.android.file.Files;
import net.renroria.mobile.android.log.Logger;

/**
 * Entries are buffered in memory and written to external files on the task executor, in the order
 * they were added. Entries added before initialize are kept until the files are known.
 */
public class SessionLoggerImpl implements SessionLogger {
    private final Logger log;
    private final TaskExecutorInterface taskExecutor;
    private final Files files;
    /**
     * SimpleDateFormat is not thread-safe; each use here sits inside a synchronized method.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    private FileHandle sessionFile;
    private FileHandle purchaseFile;
    private final StringBuilder pendingSessionLog = new StringBuilder();
    private final StringBuilder pendingPurchaseLog = new StringBuilder();
    /**
     * Set by startSession and cleared once flush has emptied the session file.
     */
    private boolean clearSessionFile;

    /**
     * The one Runnable is queued on every append; each run writes everything buffered so far, so
     * later runs may find the buffers already empty.
     */
    private final Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            flush();
        }
    };

    public SessionLoggerImpl(Logger log, TaskExecutorInterface taskExecutor, Files files) {
        this.log = log;
        this.taskExecutor = taskExecutor;
        this.files = files;
    }

    @Override
    public synchronized void initialize(SessionLogConfig config) {
        // With logPath "logs" and suffix "game", the files are logs/session_game.log and
        // logs/purchase_game.log.
        String directory = config.getLogPath() + "/";
        sessionFile = files.external(directory + "session_" + config.getFileNameSuffix() + ".log");
        purchaseFile = files.external(directory + "purchase_" + config.getFileNameSuffix() + ".log");
    }

    @Override
    public synchronized void startSession() {
        // Session lines not yet flushed are dropped too, not only the file content.
        pendingSessionLog.setLength(0);
        clearSessionFile = true;
        append("Session started");
    }

    @Override
    public synchronized void endSession() {
        append("Session ended");
    }

    @Override
    public synchronized void append(String message) {
        pendingSessionLog.append(dateFormat.format(new Date())).append(' ').append(message).append(NEW_LINE);
        taskExecutor.execute(flushTask);
    }

    @Override
    public synchronized void appendPurchaseLog(String message) {
        pendingPurchaseLog.append(dateFormat.format(new Date())).append(' ').append(message).append(NEW_LINE);
        taskExecutor.execute(flushTask);
    }

    @Override
    public synchronized String getSeparatedPurchaseAndSessionLogs() {
        // Flushes first so the files hold everything. Lines still buffered, because writing failed
        // or initialize never ran, are added after the file content.
        flush();
        return "PURCHASE LOGS" + NEW_LINE + read(purchaseFile) + pendingPurchaseLog + NEW_LINE
                + "SESSION LOGS" + NEW_LINE + read(sessionFile) + pendingSessionLog;
    }

    private synchronized void flush() {
        if (sessionFile == null) {
            return;
        }
        try {
            if (clearSessionFile) {
                // Writing zero bytes without appending empties the file.
                sessionFile.writeBytes(new byte[0], false);
                clearSessionFile = false;
            }
            if (pendingSessionLog.length() > 0) {
                // A buffer is cleared only after its write succeeds, so lines that failed to write
                // stay buffered and are retried on the next flush.
                sessionFile.writeBytes(pendingSessionLog.toString().getBytes("UTF-8"), true);
                pendingSessionLog.setLength(0);
            }
            if (pendingPurchaseLog.length() > 0) {
                purchaseFile.writeBytes(pendingPurchaseLog.toString().getBytes("UTF-8"), true);
                pendingPurchaseLog.setLength(0);
            }
        } catch (Exception e) {
            log.e("Failed to write session logs.", e);
        }
    }

    private String read(FileHandle fileHandle) {
        // A missing file, or no initialize yet, gives an empty section instead of an error.
        if (fileHandle == null || !fileHandle.file().exists()) {
            return "";
        }
        try {
            return fileHandle.readString();
        } catch (Exception e) {
            log.e("Failed to read " + fileHandle, e);
            return "";
        }
    }
}
