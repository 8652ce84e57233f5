package net.renroria.mobile.android.log.session;

/**
 * Where session logs are kept: logPath is a directory in external storage, and fileNameSuffix
 * tells this application's log files apart.
 */
public class SessionLogConfig {
    private final String logPath;
    private final String fileNameSuffix;

    private SessionLogConfig(Builder builder) {
        this.logPath = builder.logPath;
        this.fileNameSuffix = builder.fileNameSuffix;
    }

    public String getLogPath() {
        return logPath;
    }

    public String getFileNameSuffix() {
        return fileNameSuffix;
    }

    public static class Builder {
        private String logPath = "";
        private String fileNameSuffix = "";

        public Builder logPath(String logPath) {
            this.logPath = logPath;
            return this;
        }

        public Builder fileNameSuffix(String fileNameSuffix) {
            this.fileNameSuffix = fileNameSuffix;
            return this;
        }

        public SessionLogConfig build() {
            return new SessionLogConfig(this);
        }
    }
}
