/*
 * Writes a log page to the writer, using the request parameters, the log source and the request.
 */
package cl.selvelio.agil.weblog;

import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public interface LogRenderer {
    
	void render(Map parameterMap, LogSource log4jFile, PrintWriter writer, HttpServletRequest request) throws Exception;
	
}
