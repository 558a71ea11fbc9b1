/*
 * Wraps a response so page output goes into a GzipResponseStream on the original response, through
 * the stream or through a PrintWriter in the response encoding. finishResponse closes the open
 * output, and after that writeTo can copy the compressed bytes into another response with this
 * response's content type. writeTo therefore has to run after finishResponse.
 */
package cl.selvelio.web;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * Response que acumula la pagina en un GzipResponseStream; finishResponse la envia comprimida
 * y writeTo repite la misma salida en otro response (doble click en GZIPFilter).
 */
public class CompressingResponseWrapper extends HttpServletResponseWrapper {

	/**
	 * The response given to the constructor; the stream is built on it.
	 */
	protected HttpServletResponse origResponse = null;
	protected GzipResponseStream stream = null;
	protected PrintWriter writer = null;

	public CompressingResponseWrapper(HttpServletResponse response) {
		super(response);
		origResponse = response;
	}

	public ServletOutputStream getOutputStream() throws IOException {
		if (writer != null) {
			throw new IllegalStateException("getWriter() has already been called!");
		}
		if (stream == null) {
			stream = new GzipResponseStream(origResponse);
		}
		return stream;
	}

	public PrintWriter getWriter() throws IOException {
		if (writer == null) {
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
	 * Ignores the page's length, which would count uncompressed bytes rather than the compressed
	 * output.
	 */
	public void setContentLength(int length) {
	}

	/**
	 * Closing the writer flushes its buffered characters and closes the stream beneath; without a
	 * writer, only a still-open stream is closed.
	 */
	public void finishResponse() throws IOException {
		if (writer != null) {
			writer.close();
		} else if (stream != null && !stream.isClosed()) {
			stream.close();
		}
	}

	public void writeTo(HttpServletResponse response) throws IOException {
		// Copies nothing until the stream is closed, so an unfinished or never-written response
		// leaves the target untouched.
		if (stream != null && stream.isClosed()) {
			response.setContentType(getContentType());
			stream.writeCompressed(response);
		}
	}
}
