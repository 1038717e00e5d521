/*
 * Wraps a servlet response so that every body byte goes both to the real response and to an
 * in-memory copy that getCopy returns. The copier method creates one CopyingOutputStream on first
 * use and shares it: getOutputStream returns it directly, and getWriter wraps it in a PrintWriter,
 * so both paths fill the same copy. A response may use only one of the two, and asking for the
 * other throws IllegalStateException.
 */
package com.vallator.ndp.smsSender.models;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/** A response that keeps a copy of the body written to it. */
public class HttpServletResponseCopier extends HttpServletResponseWrapper {

    private CopyingOutputStream outputStream;
    private PrintWriter writer;

    public HttpServletResponseCopier(HttpServletResponse response) {
        super(response);
    }

    @Override
    public ServletOutputStream getOutputStream() throws IOException {
        if (writer != null) {
            throw new IllegalStateException("getWriter() has already been called on this response.");
        }
        return copier();
    }

    @Override
    public PrintWriter getWriter() throws IOException {
        if (writer == null) {
            if (outputStream != null) {
                throw new IllegalStateException("getOutputStream() has already been called on this response.");
            }
            // The writer encodes with the wrapped response's character encoding and autoflushes
            // only on println, printf and format, so text from print or write can stay in its
            // buffer; flushBuffer and getCopy flush it first so those bytes reach both the client
            // and the copy.
            writer = new PrintWriter(new OutputStreamWriter(copier(), getResponse().getCharacterEncoding()), true);
        }
        return writer;
    }

    @Override
    public void flushBuffer() throws IOException {
        if (writer != null) {
            writer.flush();
        } else if (outputStream != null) {
            outputStream.flush();
        }
        super.flushBuffer();
    }

    /** The bytes written to the response so far. */
    public byte[] getCopy() {
        if (writer != null) {
            writer.flush();
        }
        // A response with nothing written yet gives an empty array, not null; the copy has no size
        // limit, so it holds the entire body in memory.
        return outputStream == null ? new byte[0] : outputStream.copy.toByteArray();
    }

    private CopyingOutputStream copier() throws IOException {
        if (outputStream == null) {
            outputStream = new CopyingOutputStream(getResponse().getOutputStream());
        }
        return outputStream;
    }

    private static final class CopyingOutputStream extends ServletOutputStream {

        private final ServletOutputStream target;
        private final ByteArrayOutputStream copy = new ByteArrayOutputStream(1024);

        private CopyingOutputStream(ServletOutputStream target) {
            this.target = target;
        }

        @Override
        public void write(int b) throws IOException {
            // If the real write throws, the copy is not updated, so the copy holds only bytes the
            // target accepted.
            target.write(b);
            copy.write(b);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            target.write(b, off, len);
            copy.write(b, off, len);
        }

        @Override
        public void flush() throws IOException {
            target.flush();
        }

        @Override
        public boolean isReady() {
            return target.isReady();
        }

        @Override
        public void setWriteListener(WriteListener listener) {
            target.setWriteListener(listener);
        }
    }
}
