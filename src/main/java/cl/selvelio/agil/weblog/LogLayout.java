/*
 * Log4j layout that renders each event as one HTML table row with four cells: an HH:mm:ss
 * timestamp, the level, the message with tags escaped, and the logger name. Each cell's CSS class
 * starts with the level name. When the event carries a throwable, its lines are escaped, joined
 * with indented line breaks, and placed before the message in a smaller font. The buffers and the
 * date formatter are fields reused across calls, and the returned string is copied out by toString
 * before the next call clears them.
 */
package cl.selvelio.agil.weblog;

import cl.selvelio.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.helpers.Transform;
import org.apache.log4j.spi.LoggingEvent;

public class LogLayout extends Layout {

	/**
	 * Placed between stack-trace lines: an HTML line break followed by four non-breaking spaces.
	 */
	static String indent = "<br>&nbsp;&nbsp;&nbsp;&nbsp;";

	public static final String LOCATION_INFO_OPTION = "LocationInfo";
	public static final String TITLE_OPTION = "Title";

	boolean locationInfo = false;
	String title = "Log4J Log Messages";

	protected final int initialBufferSize = 2048;

	/**
	 * At the next format call, a buffer whose capacity has grown past this limit is replaced by a
	 * new one of initialBufferSize instead of being kept.
	 */
	protected final int maxBufferSize = 4096;

	private StringBuffer buffer = new StringBuffer(initialBufferSize);

	private StringBuffer throwableBuffer = new StringBuffer(initialBufferSize);

	ToggleFlag flag = new ToggleFlag();
	
	/**
	 * Prints the time of day only, in 24-hour form and the JVM's default time zone; the date is
	 * not shown.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");

	/**
	 * The <b>LocationInfo</b> option takes a true or false value.
	 */
	public void setLocationInfo(boolean flag) {
		locationInfo = flag;
	}

	public boolean getLocationInfo() {
		return locationInfo;
	}

	/**
	 * The <b>Title</b> option takes a String value.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns the configured title.
	 */
	public String getTitle() {
		return title;
	}

	public String getContentType() {
		return "text/html";
	}

	public void activateOptions() {
	}

	/**
	 * Formats the event as an HTML table row.
	 */
	public String format(LoggingEvent event) {

		// Reset working buffer. If the buffer is too large, then we need a new
		// one in order to avoid the penalty of creating a large array.
		if (buffer.capacity() > maxBufferSize) {
			// throwableBuffer's text is also appended to buffer, so a long trace grows both, and
			// checking only buffer's capacity covers both.
			buffer = new StringBuffer(initialBufferSize);
			throwableBuffer = new StringBuffer(initialBufferSize);
		} else {
			// setLength(0) keeps the existing capacity, so no new array is allocated for each
			// event.
			buffer.setLength(0);
			throwableBuffer.setLength(0);
		}

		String[] exception = event.getThrowableStrRep();
		
		if (exception != null) {
			// Built before the row starts so that it can be placed inside the text cell below.
			appendThrowable(exception, throwableBuffer);
		}
		
		String timestamp = dateFormat.format(new Date(event.timeStamp));

		
		buffer.append("<tr valign='bottom'>");
		
		// The five branches differ only in the CSS class prefix, so any change to the cell layout
		// must be repeated in each one. A level matched by none of them, such as TRACE, still
		// gives a row, but that row has no cells.
		if (event.getLevel().equals(Level.DEBUG)) {

			buffer.append("<td class='DEBUGTimestamp'>");
			buffer.append(timestamp);
			buffer.append("</td>");	
			
			buffer.append("<td class='DEBUGPriority'>");
			buffer.append(event.getLevel());
			buffer.append("</td>");
			
			// The opening tag is left unclosed so that the style attribute can be added when an
			// exception is present.
			buffer.append("<td class='DEBUGText'");
			
			if (exception  != null) {				
				buffer.append(" style='font-size : x-small'>"); 
				// The throwable text was already escaped by appendThrowable; the entity-encoded
				// markers render as <--- and ---> around it.
				buffer.append(" Exception &lt;---").append(throwableBuffer).append("---&gt;");
			} else {
				buffer.append(">");
			}	
			// Escaping makes characters such as < and > in the message display literally; the
			// level and logger name are appended without escaping.
			buffer.append(Transform.escapeTags(event.getRenderedMessage()));
			buffer.append("</td>");
			
			buffer.append("<td class='DEBUGCategory'>");
			buffer.append(event.getLoggerName());
			buffer.append("</td>");
			
			
		} else if (event.getLevel().equals(Level.INFO)) {

			buffer.append("<td class='INFOTimestamp'>");
			buffer.append(timestamp);
			buffer.append("</td>");	
			
			buffer.append("<td class='INFOPriority'>");
			buffer.append(event.getLevel());
			buffer.append("</td>");
			
			buffer.append("<td class='INFOText'");
			
			if (exception  != null) {				
				buffer.append(" style='font-size : x-small'>"); 
				buffer.append(" Exception &lt;---").append(throwableBuffer).append("---&gt;");
			} else {
				buffer.append(">");
			}	
			buffer.append(Transform.escapeTags(event.getRenderedMessage()));
			buffer.append("</td>");
			
			buffer.append("<td class='INFOCategory'>");
			buffer.append(event.getLoggerName());
			buffer.append("</td>");
			
		} else if (event.getLevel().equals(Level.WARN)) {

			buffer.append("<td class='WARNTimestamp'>");
			buffer.append(timestamp);
			buffer.append("</td>");	
			
			buffer.append("<td class='WARNPriority'>");
			buffer.append(event.getLevel());
			buffer.append("</td>");
			
			buffer.append("<td class='WARNText'");
			
			if (exception  != null) {				
				buffer.append(" style='font-size : x-small'>"); 
				buffer.append(" Exception &lt;---").append(throwableBuffer).append("---&gt;");
			} else {
				buffer.append(">");
			}	
			buffer.append(Transform.escapeTags(event.getRenderedMessage()));
			buffer.append("</td>");
			
			buffer.append("<td class='WARNCategory'>");
			buffer.append(event.getLoggerName());
			buffer.append("</td>");
			
			
		} else if (event.getLevel().equals(Level.ERROR)) {			

			buffer.append("<td class='ERRORTimestamp'>");
			buffer.append(timestamp);
			buffer.append("</td>");	
			
			buffer.append("<td class='ERRORPriority'>");
			buffer.append(event.getLevel());
			buffer.append("</td>");
			
			buffer.append("<td class='ERRORText'");
			
			if (exception  != null) {				
				buffer.append(" style='font-size : x-small'>"); 
				buffer.append(" Exception &lt;---").append(throwableBuffer).append("---&gt;");
			} else {
				buffer.append(">");
			}	
			buffer.append(Transform.escapeTags(event.getRenderedMessage()));
			buffer.append("</td>");
			
			buffer.append("<td class='ERRORCategory'>");
			buffer.append(event.getLoggerName());
			buffer.append("</td>");
			
			
			
		} else if (event.getLevel().equals(Level.FATAL)) {

			buffer.append("<td class='FATALTimestamp'>");
			buffer.append(timestamp);
			buffer.append("</td>");	
			
			buffer.append("<td class='FATALPriority'>");
			buffer.append(event.getLevel());
			buffer.append("</td>");
			
			buffer.append("<td class='FATALText'");
			
			if (exception  != null) {				
				buffer.append(" style='font-size : x-small'>"); 
				buffer.append(" Exception &lt;---").append(throwableBuffer).append("---&gt;");
			} else {
				buffer.append(">");
			}	
			buffer.append(Transform.escapeTags(event.getRenderedMessage()));
			buffer.append("</td>");
			
			buffer.append("<td class='FATALCategory'>");
			buffer.append(event.getLoggerName());
			buffer.append("</td>");
			
		}

		// Each row ends with a line separator, so consecutive rows appear on separate output
		// lines.
		buffer.append("</tr>").append(StringUtil.lineSeparator);

		return buffer.toString();
	}

	// Appends the throwable lines, escaped and separated by an indented line break
	void appendThrowable(String[] s, StringBuffer buffer) {
		// Null or empty input appends nothing. Otherwise the first line is written as is and each
		// later line is preceded by indent, so lines a, b, c become a, indent, b, indent, c.
		if (s != null) {
			int len = s.length;
			if (len == 0)
				return;

			buffer.append(Transform.escapeTags(s[0]));

			for (int i = 1; i < len; i++) {
				buffer.append(indent);
				buffer.append(Transform.escapeTags(s[i]));
			}
		}

	}

	public String getHeader() {
		
		// The header and footer are empty, so this layout writes only rows and never the enclosing
		// table element.
		return "";
	}

	public String getFooter() {
		
		return "";
	}

	public boolean ignoresThrowable() {
		
		// false tells log4j that this layout renders the throwable itself, so appenders need not
		// print it separately.
		return false;
	}
}
