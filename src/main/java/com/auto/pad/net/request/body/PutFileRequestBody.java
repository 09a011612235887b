package com.auto.pad.net.request.body;

import com.auto.pad.callback.UploadProgressListener;
import com.auto.pad.model.net.ProgressMultipartBody;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * <p>
 *     Raw file body for a PUT that reports (bytes written, total) while it is sent.
 * </p>
 */
public class PutFileRequestBody {

    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private final File mFile;

    public PutFileRequestBody(File file) {
        mFile = file;
    }

    public RequestBody getRequestBody(UploadProgressListener listener) {
        RequestBody fileBody = RequestBody.create(mFile, OCTET_STREAM);
        // ProgressMultipartBody reports (total, written); the listener takes (written, total).
        return new ProgressMultipartBody(fileBody, (total, written) -> {
            if (listener != null) {
                listener.onProgress(written, total);
            }
        });
    }
}
