package com.auto.pad.net.request.body;

import com.auto.pad.callback.UploadProgressListener;
import com.auto.pad.model.net.ProgressMultipartBody;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * <p>
 *     File body for a multipart POST that reports (bytes written, total) while it is sent.
 * </p>
 */
public class PostFileRequestBody {

    private final File mFile;

    public PostFileRequestBody(File file) {
        mFile = file;
    }

    public RequestBody getRequestBody(MediaType mediaType, UploadProgressListener listener) {
        RequestBody fileBody = RequestBody.create(mFile, mediaType);
        // ProgressMultipartBody reports (total, written); the listener takes (written, total).
        return new ProgressMultipartBody(fileBody, (total, written) -> {
            if (listener != null) {
                listener.onProgress(written, total);
            }
        });
    }
}
