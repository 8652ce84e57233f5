/*
 * Request that adds a file, the field name it is sent under and a file type to the inherited
 * request data. All three are copied from the builder at build time and have only getters, so they
 * stay fixed afterwards.
 */
package net.renroria.mobile.android.net.protocol;

import java.io.File;
import java.util.Map;

/**
 * A multipart POST of one file under fileParameterName, with the content as extra form fields.
 */
public class HttpUploadFileRequest extends HttpRequest {

    private final File file;
    private final String fileParameterName;
    private final String fileType;

    private HttpUploadFileRequest(HttpUploadRequestBuilder builder) {
        super(builder);
        this.file = builder.file;
        this.fileParameterName = builder.fileParameterName;
        this.fileType = builder.fileType;
    }

    public File getFile() {
        return file;
    }

    public String getFileParameterName() {
        return fileParameterName;
    }

    public String getFileType() {
        return fileType;
    }

    public static class HttpUploadRequestBuilder extends HttpRequestBuilder {

        private File file;
        private String fileParameterName;
        private String fileType;

        /**
         * This is the only constructor, so the method is always POST and a content map is always
         * passed.
         */
        public HttpUploadRequestBuilder(String url, Map<String, String> content) {
            super(HttpRequest.Method.POST, url, content);
        }

        public HttpUploadRequestBuilder file(File file) {
            this.file = file;
            return this;
        }

        public HttpUploadRequestBuilder fileParameterName(String fileParameterName) {
            this.fileParameterName = fileParameterName;
            return this;
        }

        public HttpUploadRequestBuilder fileType(String fileType) {
            this.fileType = fileType;
            return this;
        }

        /**
         * Nothing is checked here: a file, field name or type never set on the builder stays null
         * in the request.
         */
        @Override
        public HttpUploadFileRequest build() {
            return new HttpUploadFileRequest(this);
        }
    }
}
