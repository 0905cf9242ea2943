/*
 * A multipart HTTP entity that reports upload progress. writeTo wraps the destination stream in a
 * CountingOutputStream. That stream forwards each write and then calls the listener with the
 * running total of bytes written so far.
 */
package com.selrovik.recipe.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class CustomMultiPartEntity extends MultipartEntity {

    /**
     * A listener is required. The counting stream calls it on every write without a null check, so
     * a null listener fails the first write.
     */
    private final ProgressListener mListener;

    public CustomMultiPartEntity(final ProgressListener listener) {
        super();
        mListener = listener;
    }

    public CustomMultiPartEntity(final HttpMultipartMode mode, final ProgressListener listener) {
        super(mode);
        mListener = listener;
    }

    public CustomMultiPartEntity(HttpMultipartMode mode,
                                 String boundary,
                                 Charset charset,
                                 final ProgressListener listener) {
        super(mode, boundary, charset);
        mListener = listener;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        // A new counter is made on each writeTo, so the total restarts at zero every time the
        // entity is written out.
        super.writeTo(new CountingOutputStream(outstream, mListener));
    }

    public static interface ProgressListener {
        void transferred(long num);
    }

    public static class CountingOutputStream extends FilterOutputStream {
        private final ProgressListener mListener;
        private long transferred;

        public CountingOutputStream(final OutputStream out,
                                    final ProgressListener listener) {
            super(out);
            mListener = listener;
            transferred = 0;
        }

        @Override
        public void write(int b) throws IOException {
            // Forwarding comes first, so a write that throws is never counted or reported.
            out.write(b);
            transferred++;
            mListener.transferred(transferred);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            transferred += len;
            mListener.transferred(transferred);
        }
    }
}
