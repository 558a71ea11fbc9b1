/*
 * Collects everything the servlet writes into an in-memory buffer and sends nothing to the client
 * until close. close gzips the whole buffer in one pass, sets Content-Length to the compressed
 * size, adds the Content-Encoding header and writes the result to the real response stream. Writes
 * and flushes after close throw IOException, and so does a second close.
 */
package cl.gzip;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

/**
 * La clase <code>GzipResponseStream</code> permite comprimir la respuesta
 *
 */
public class GzipResponseStream extends ServletOutputStream {

    /**
     * Cierre Boolean
     */
    protected boolean closed = false;

    /**
     * OutputStream de Salida
     */
    protected OutputStream out = null;

    /**
     * Respuesta del Servidor
     */
    protected HttpServletResponse response = null;

    /**
     * servletOutput se utiliza para generar el contenido
     */
    protected ServletOutputStream servletOutput = null;

    /**
     * Constructor de la clase
     */
    public GzipResponseStream(HttpServletResponse response) throws IOException {
        super();
        closed = false;
        this.response = response;
        this.servletOutput = response.getOutputStream();
        // Every write lands in this buffer, so the full uncompressed body stays in memory until
        // close.
        this.out = new ByteArrayOutputStream();
    }


    /**
     * Cierre del modulo de compresion
     */
    public void close() throws IOException {
        if (closed){
            throw new IOException("This output stream has already been closed");
        }
        // The branch is chosen by the runtime type of out; with the buffer set in the constructor,
        // the first branch runs.
        if (out instanceof ByteArrayOutputStream) {
            ByteArrayOutputStream baos = (ByteArrayOutputStream)out;
            ByteArrayOutputStream compressedContent = new ByteArrayOutputStream();
            GZIPOutputStream gzipstream = new GZIPOutputStream(compressedContent);
            byte[] bytes = baos.toByteArray();
            gzipstream.write(bytes);
            gzipstream.finish();
            gzipstream.close();
            byte[] bytes2 = compressedContent.toByteArray();
            // Headers are set before the body is written, because the container may commit the
            // response on the first write. For a 10000-byte body that compresses to 900 bytes,
            // Content-Length is 900.
            response.setContentLength(bytes2.length);
            response.addHeader("Content-Encoding", "gzip");
            servletOutput.write(bytes2);
            servletOutput.flush();
            servletOutput.close();
            closed = true;
            compressedContent.close();
        } else if (out instanceof GZIPOutputStream) {
            GZIPOutputStream gzipstream = (GZIPOutputStream)out;
            gzipstream.finish();
            gzipstream.close();
            servletOutput.flush();
            servletOutput.close();
            closed = true;
        }
        out.close();
    }

    public void flush() throws IOException {
        if (closed) {
            throw new IOException("Cannot flush a closed output stream");
        }
        // Only flushes the in-memory buffer; nothing reaches the client before close.
        out.flush();
    }

    /**
     * Escritura de un entero mediante GZip
     */
    public void write(int b) throws IOException {
        if (closed) {
            throw new IOException("Cannot write to a closed output stream");
        }
        // The cast keeps the low 8 bits, which is what OutputStream.write(int) writes anyway.
        out.write((byte)b);
    }

    /**
     * Escritura de una trama de bytes
     */
    public void write(byte b[]) throws IOException  {
        // Routes through the three-argument write so the closed check lives in one place.
        write(b, 0, b.length);
    }

    /**
     * Escritura de una trama de bytes
     */
    public void write(byte b[], int off, int len) throws IOException   {
        if (closed) {
            throw new IOException("Cannot write to a closed output stream");
        }
        out.write(b, off, len);
    }

    public boolean isClosed() {
        return this.closed;
    }

    public void reset() {
    }

}
