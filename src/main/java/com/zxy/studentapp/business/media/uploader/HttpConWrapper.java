/*
 * Builds a multipart form POST from a parameter map and sends it synchronously. The "file" entry
 * is read from disk and streamed with progress callbacks, and every other entry becomes a plain
 * text field. A successful response's body is returned as a string. A non-2xx status or any I/O
 * error is thrown as IOException.
 */
package com.zxy.studentapp.business.media.uploader;

import com.zxy.studentapp.business.media.impl.UploadProgressImpl;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 同步multipart上传：参数"file"是本地文件路径，其余作为表单字段；返回服务器响应内容
 */
public class HttpConWrapper {
    /**
     * One static client is shared by every instance, so calls reuse its connection pool and
     * threads.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private String mUrl;
    private HashMap<String, String> mParams;
    private String mContentType;

    public HttpConWrapper(String url, HashMap<String, String> params, String contentType) {
        this.mUrl = url;
        this.mParams = params;
        this.mContentType = contentType;
    }

    public String upload(UploadProgressImpl uploadProgressImpl) throws IOException {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // HashMap iteration order is not defined, so the order of the form parts can vary between
        // calls.
        for (Map.Entry<String, String> entry : mParams.entrySet()) {
            // Only the key "file" is treated as a local path. Its part's filename is the last path
            // segment, for example "b.jpg" for "/a/b.jpg".
            if ("file".equals(entry.getKey())) {
                File file = new File(entry.getValue());
                body.addFormDataPart("file", file.getName(), fileBody(file, uploadProgressImpl));
            } else {
                body.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        Request request = new Request.Builder().url(mUrl).post(body.build()).build();
        // execute() blocks until the response arrives, so callers must be off the main thread.
        // try-with-resources closes the response in every path.
        try (Response response = client.newCall(request).execute()) {
            // Example: a 500 status gives the message "upload failed: 500".
            if (!response.isSuccessful()) throw new IOException("upload failed: " + response.code());
            // Reads the whole body into memory.
            return response.body().string();
        }
    }

    /**
     * 边写边回调进度
     */
    private RequestBody fileBody(File file, UploadProgressImpl uploadProgressImpl) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                // Parsed on each call. An unparseable type gives null, and the part is then sent
                // with no content type.
                return MediaType.parse(mContentType);
            }

            @Override
            public long contentLength() {
                // The length is taken from disk each time, so it is 0 for a missing file.
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // Okio.source throws FileNotFoundException for a missing file, and upload() lets
                // that escape.
                try (Source source = Okio.source(file)) {
                    long current = 0;
                    long read;
                    // Reads at most 8192 bytes per step straight into the sink's buffer. A read of
                    // -1 ends the loop.
                    while ((read = source.read(sink.buffer(), 8192)) != -1) {
                        // Flushing each chunk pushes it onward, so progress follows data written
                        // rather than data only buffered.
                        sink.flush();
                        current += read;
                        // Example: a 20,000-byte file reports 8192, 16384 and then 20000 out of
                        // 20000. Callbacks run on the thread that calls upload().
                        uploadProgressImpl.onProgress(current, contentLength());
                    }
                }
            }
        };
    }
}
