/*
 * Serves a given byte array as a servlet input stream, so those bytes can be read through the
 * servlet API. Reads come straight from an in-memory ByteArrayInputStream. Readiness is always
 * reported, and completion is judged by how many bytes remain unread.
 */
package com.vallator.ndp.smsSender.models;

import com.vallator.ndp.common.logger.NDPLogger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;

public class CachedBodyServletInputStream extends ServletInputStream {

    private InputStream cachedBodyInputStream;

    public CachedBodyServletInputStream(byte[] cachedBody) {

        this.cachedBodyInputStream = new ByteArrayInputStream(cachedBody);
    }

    @Override
    public int read() throws IOException {
        // Returns the next byte as a value from 0 to 255, or -1 once the array is used up.
        return this.cachedBodyInputStream.read();
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public boolean isFinished() {
        try {
            // For a ByteArrayInputStream, available() is the count of unread bytes, so an empty
            // array counts as finished before any read.
            return this.cachedBodyInputStream.available() == 0;
        } catch (IOException ex) {
            NDPLogger.error("error", ex);
        }
        // Reached only if available() throws; the stream is then reported as finished.
        return true;
    }

    @Override
    public void setReadListener(ReadListener rl) {
        // Callers that try to register a listener for non-blocking reads get this exception.
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
