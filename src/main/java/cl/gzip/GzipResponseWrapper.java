/*
 * Wraps a servlet response so the page writes into a GzipResponseStream built on the wrapped
 * response, either directly through the stream or through a PrintWriter layered on it in the
 * response's character encoding. Each response gets a single output path, shared by both routes.
 * flushBuffer pushes only writer content, and isClosed closes whatever is still open before it
 * reports.
 */
package cl.gzip;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * La clase <code>GzipResponseWrapper</code> entrega a la pagina un GzipResponseStream;
 * isClosed cierra la salida que siga abierta, lo que envia el contenido comprimido.
 */
public class GzipResponseWrapper extends HttpServletResponseWrapper {

	/**
	 * Created on the first getOutputStream call and reused after that, so the writer and direct
	 * stream callers share one compressor.
	 */
	protected GzipResponseStream stream = null;
	protected PrintWriter writer = null;

	public GzipResponseWrapper(HttpServletResponse response) {
		super(response);
	}

	public ServletOutputStream getOutputStream() throws IOException {
		if (writer != null) {
			// Keeps the servlet rule that a response is written through getWriter or
			// getOutputStream, not both.
			throw new IllegalStateException("getWriter() has already been called!");
		}
		if (stream == null) {
			stream = new GzipResponseStream((HttpServletResponse) getResponse());
		}
		return stream;
	}

	public PrintWriter getWriter() throws IOException {
		if (writer == null) {
			// getOutputStream runs before writer is assigned, so its writer check passes here;
			// later calls return the cached writer.
			writer = new PrintWriter(new OutputStreamWriter(getOutputStream(), getCharacterEncoding()));
		}
		return writer;
	}

	public void flushBuffer() throws IOException {
		if (writer != null) {
			writer.flush();
		}
	}

	/**
	 * Ignores the length the page sets, which would describe the uncompressed bytes rather than
	 * what the stream sends.
	 */
	public void setContentLength(int length) {
	}

	/**
	 * Closes as well as checks: closing the PrintWriter also closes the writer and stream beneath
	 * it. Returns true when no stream was ever created or it is now closed.
	 */
	public boolean isClosed() throws IOException {
		if (writer != null) {
			writer.close();
		} else if (stream != null && !stream.isClosed()) {
			stream.close();
		}
		return stream == null || stream.isClosed();
	}
}
