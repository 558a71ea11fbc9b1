package cl.selvelio.dao;

import org.apache.commons.dao.ResultSetListExtractorImpl;

public class SelvelioResultSetListExtractor extends ResultSetListExtractorImpl {
	
	/**
	 * Construye un extractor de resultset para hacer extracción de información
	 * de las consultas en una lista.
	 * @param clase <code>Class</code> clase a utilizar para popular objetos
	 */
	public SelvelioResultSetListExtractor(Class clase) {
		// Fills a list with one object of the given class per row.
		super(clase);
	}
	
	

}
