/*
 * Collects everything written into an in-memory buffer and sends nothing until close. At close it
 * gzip-compresses the buffer and writes it with Content-Length set to the compressed size and a
 * Content-Encoding: gzip header. The write and flush methods only fill the buffer and throw once
 * the stream is closed, while close hands the compressed bytes to writeCompressed and then marks
 * the stream closed.
 */
package cl.selvelio.web;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

/**
 * Implementation of a ServletOutputStream that buffers the data in a
 * ByteArrayOutputStream and, once close() is called, writes it gzip-compressed
 * to the response with the matching headers.
 */
public class GzipResponseStream extends ServletOutputStream {
	protected OutputStream buffer = null;
    protected boolean closed = false;
    protected HttpServletResponse response = null;
    protected byte[] compressed = null;
    
    public GzipResponseStream(HttpServletResponse response)
        throws IOException {
        closed = false;
        this.response = response;
        buffer = new ByteArrayOutputStream();
    }
    
    /**
     * A second close throws. closed is set only after writeCompressed returns, so if writing to
     * the response fails the stream still counts as open.
     */
    public void close() throws IOException {
        
        if (closed) {
            throw new IOException("This output stream has already been closed");
        }
        ByteArrayOutputStream baos = (ByteArrayOutputStream)buffer;
        ByteArrayOutputStream arrayByteOS = new ByteArrayOutputStream();

        GZIPOutputStream gzipstream = new GZIPOutputStream(arrayByteOS);
        gzipstream.write(baos.toByteArray());
        gzipstream.finish();
        gzipstream.close();
        
        compressed = arrayByteOS.toByteArray();
        writeCompressed(response);
        closed = true;
        arrayByteOS.close();
    	buffer.close();
    }
    
    /**
     * Relies on close having filled compressed. Called earlier, compressed is still null and
     * reading its length throws NullPointerException. The headers are set before the body is
     * written so the length and encoding apply to it.
     */
    public void writeCompressed(HttpServletResponse hres) throws IOException {
        hres.setContentLength(compressed.length);
        hres.addHeader("Content-Encoding", "gzip");
        hres.getOutputStream().write(compressed);
        hres.getOutputStream().flush();
        hres.getOutputStream().close();
    }
    
    /**
     * Flushing only reaches the in-memory buffer; nothing goes to the client until close.
     */
    public void flush() throws IOException {
        if (closed) {
            throw new IOException("Cannot flush a closed output stream");
        }
        buffer.flush();
    }
    
    public void write(int b) throws IOException {
        if (closed) {
            throw new IOException("Cannot write to a closed output stream");
        }
    	buffer.write((byte)b);
    }
    
    public void write(byte b[]) throws IOException {
        write(b, 0, b.length);
    }
    
    public void write(byte b[], int off, int len) throws IOException {
        if (closed) {
            throw new IOException("Cannot write to a closed output stream");
        }
    	buffer.write(b, off, len);
    }
    
    public boolean isClosed() {
        return (this.closed);
    }
    
	public void reset() {
	}
	
}
