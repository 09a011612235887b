/*
 * Wraps another OkHttp request body and reports upload progress. The media type and length come
 * straight from the wrapped body. writeTo sends the wrapped body's bytes through a counting sink,
 * which calls the listener before passing each chunk downstream.
 */
package com.auto.pad.model.net;

import com.auto.pad.callback.UploadProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class ProgressMultipartBody extends RequestBody {

    private RequestBody mRequestBody;

    /**
     * Running total of bytes passed to the sink. It is kept across writeTo calls on the same
     * instance, since no code in the class resets it.
     */
    private long mCurrentLength;

    private UploadProgressListener mListener;

    /**
     * With this constructor the listener stays null, so bytes are counted but nothing is reported.
     */
    public ProgressMultipartBody(RequestBody requestBody) {
        this.mRequestBody = requestBody;
    }

    public ProgressMultipartBody(RequestBody requestBody, UploadProgressListener progressListener) {
        this.mRequestBody = requestBody;
        this.mListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return mRequestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return mRequestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        BufferedSink bufferedSink = Okio.buffer(new ForwardingSink(sink) {
            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // The listener receives (total length, bytes so far). For example, a 20000-byte
                // body written as chunks of 8192, 8192 and 3616 reports 8192, then 16384, then
                // 20000, each before that chunk reaches the real sink.
                mCurrentLength += byteCount;

                if (mListener != null) {
                    // If the wrapped body returns -1 for an unknown length, that -1 is passed on
                    // as the total.
                    mListener.onProgress(contentLength(), mCurrentLength);
                }
                super.write(source, byteCount);
            }
        });
        mRequestBody.writeTo(bufferedSink);
        // Flushing pushes any bytes still held in the Okio buffer through the counting sink, so
        // the last chunk is counted and sent before writeTo returns.
        bufferedSink.flush();
    }

}
