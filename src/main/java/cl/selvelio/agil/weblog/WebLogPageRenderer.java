/*
 * Renders one page of a log as an HTML form. It picks a starting line from the navigation button
 * that was pressed, opens the source there and appends at most LogServlet.showLines raw lines
 * between a header and a footer. writeHeader opens the form and table that writeFooter closes, and
 * the footer posts back the position reached and the line total for the next press. The page is
 * built in a StringBuffer and written in one call.
 */
package cl.selvelio.agil.weblog;

import cl.selvelio.utils.StringUtil;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Layout;

public class WebLogPageRenderer implements LogRenderer {

	public WebLogPageRenderer(String configPath) {
	}

	public void render(Map  parameter, LogSource source,  PrintWriter out, HttpServletRequest request)  throws Exception {
		
		BufferedReader reader     = null;
		LogRange       logRange   = new LogRange();
		// The line count: the last page starts page size lines before it.
		long           logLength  = source.countLines();
		long           count      = LogServlet.showLines;
		String         line       = null;
		String[]       name       = null;		
		StringBuffer   outBuffer  = new StringBuffer();		
		// Values are read as String[], as in a servlet parameter map; the previous and next
		// branches both need the first element to parse as a long.
		name = (String[])parameter.get(LogServlet.lineText);  
		
		// Previous steps back two pages from the submitted position. When that position is the
		// line after the page on screen, a page size of 50 and a position of 150 give a start of
		// 150 - 100 = 50, one page before the one shown.
		if(parameter.get(LogServlet.previousText) !=null) { 
			logRange.setCount((new Long(name[0])).longValue() - (2*LogServlet.showLines));
		}
		else if(parameter.get(LogServlet.nextText) !=null) {
			long offset = (new Long(name[0])).longValue();
			// Next starts at the submitted position unless it is at or past the end: a position of
			// 150 in a 120-line file falls back to the last page, starting at 120 minus the page
			// size.
			if(offset >= logLength) 
				logRange.setCount(logLength - LogServlet.showLines);
			else
				logRange.setCount(offset);
		}
		else
			logRange.setCount(logLength - LogServlet.showLines);

		reader = source.openFrom( logRange );
		writeHeader(outBuffer, request);
		
		// Stops at page size or end of file, whichever comes first; lines are appended as read,
		// with no escaping or separator added. The reader is closed whatever happens.
		try {
		for (line = null; ((line = reader.readLine()) != null) && count > 0;) {
			outBuffer.append(line);
			count--;
			logRange.setLine( logRange.getLine() + 1);
		}
		} finally {
			reader.close();
		}

		// The footer gets the line field as openFrom left it, plus one for each line appended.
		writeFooter(outBuffer, logRange.getLine(), logLength);

		// Nothing reaches the writer until the reader is closed and the footer is built, so a
		// failure while reading leaves the response untouched.
		out.write(outBuffer.toString());

	}

	/**
	 * The form action is absolute, built as scheme, '://', server name, ':', port, context path
	 * and '/webLog.jsp', all taken from the current request.
	 */
	private void writeHeader(StringBuffer outBuffer, HttpServletRequest httpRequest) {

		StringBuffer postAction = new StringBuffer(httpRequest.getScheme());
		postAction.append("://").append(httpRequest.getServerName());
		postAction.append(":").append(httpRequest.getServerPort());
		postAction.append(httpRequest.getContextPath()).append("/webLog.jsp");
		
	    outBuffer.append(
	     "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">").append(Layout.LINE_SEP); 
	    outBuffer.append("<html>").append(StringUtil.lineSeparator);	
	    outBuffer.append("<head>").append(StringUtil.lineSeparator);		
	    outBuffer.append("<title>WebLog</title>").append(StringUtil.lineSeparator);
	    outBuffer.append("<link rel='stylesheet' href='").append(httpRequest.getContextPath()).append("/styles/webLog.css'>").append(StringUtil.lineSeparator);	    
	    outBuffer.append("</head>").append(StringUtil.lineSeparator);
	    outBuffer.append("<body>").append(StringUtil.lineSeparator);
	    outBuffer.append("<form action='").append(postAction).append("' method='post'>").append(StringUtil.lineSeparator);			
	    outBuffer.append("<input  type='submit' name='previous' value='<< Anterior' class='inButton'>");
		outBuffer.append("<input  type='submit' name='next'value= 'Proximo >>' class='inButton'>");					
	    outBuffer.append("<table cellspacing='0' cellpadding='2' border='2' bordercolor='#224466' width='100%'>").append(StringUtil.lineSeparator);
	    outBuffer.append("<tr valign='bottom'>").append(StringUtil.lineSeparator);
	    outBuffer.append("<td width='6%' class='header'>Hora</td>").append(StringUtil.lineSeparator);		
	    outBuffer.append("<td width='6%' class='header'>Nivel</td>").append(StringUtil.lineSeparator);
	    outBuffer.append("<td width='68%' class='header'>Mensaje Texto</td> ").append(StringUtil.lineSeparator);
	    outBuffer.append("<td width='20%' class='header'>Categoria</td>").append(StringUtil.lineSeparator);	    	    
	    outBuffer.append("</tr>").append(StringUtil.lineSeparator);



	}

	private void writeFooter(StringBuffer outBuffer, long lastLog, long logLength)
	{
	    outBuffer.append("</table>").append(StringUtil.lineSeparator);		
	    outBuffer.append("<input type='hidden' name='line' value='").append(lastLog).append("'>");
	    outBuffer.append("<input type='hidden' name='fileLine' value='").append(logLength).append("'>");
	    outBuffer.append("<input  type='submit' name='previous' value='<< Anterior' class='inButton'>");
		outBuffer.append("<input  type='submit' name='next'value= 'Proximo >>' class='inButton'>");					
	    outBuffer.append("<p class='footer'>Generado por <b>Selvelio WebLog</b> </p>").append(StringUtil.lineSeparator);		
	    outBuffer.append("</form>").append(StringUtil.lineSeparator);
	    outBuffer.append("</body></html>");
	}

	/**
	 * Clase Rango de logs
	 * 
	 *
	 */	
    public class LogRange {
        
        /**
         * Advanced by render once per line appended; its final value is posted back in the
         * footer's hidden line field.
         */
        public long line;
        /**
         * Holds the start position that render computes, not a number of lines.
         */
        public long count;
        
        public LogRange() {
        }
        public long getLine() {
         return line;
        }
        
        public void setLine(long line) {
         this.line = line;
        }
        
        public long getCount() {
         return count;
        }
        
        public void setCount(long count) {
         // Zero or negative starts clamp to 0: in a 30-line file with a page size of 50, the
         // last-page start 30 - 50 = -20 becomes 0, so the page begins at the top.
         if(count <= 0)
             this.count = 0;
         else
         this.count = count;
        }
    }	
}
