package cl.selvelio.dao;

import org.apache.commons.dao.ResultSetExtractorImpl;

/**
 * Clase que recibe la instancia de bean para ser poblado con un resultset en la query.
 * 
 */
public class SelvelioResultSetExtractor extends ResultSetExtractorImpl {

	/**
	 * Extractor a utilizar para ir rescatando la información de la query
	 * 
	 * @param clazz
	 *            <code>Class</code> clase a ser retornada al query
	 */
	public SelvelioResultSetExtractor(Class clazz) {
		// Turns each row into an instance of the given class.
		super(clazz);
	}

}
