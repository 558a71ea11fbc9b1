package cl.selvelio.dao;

import cl.selvelio.agil.cargas.IWriterFiles;

import java.beans.PropertyDescriptor;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.dao.RowProcessorImpl;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;

public class FileWritingExtractor implements ResultSetExtractor {

	private Class rowClass = null;

	private List rows;

	// Utilitario para poblar los bean con los resultset
	private RowProcessorImpl rowProcessor = null;
	
	private IWriterFiles writerFiles = null;
	
	/**
	 * The DAO that writes each batch to files through processFiles.
	 */
	private SelvelioJdbcDaoSupport selvelioJdbcDaoSupport = null;
	
	/** Tamaño de fetch y de cada lote escrito a archivo */
	private int fetchSize;
	
	
	
	public FileWritingExtractor(Class clase, IWriterFiles wf,int fetch,SelvelioJdbcDaoSupport selvelioJdbcDaoSupport) {
		
		rowClass = clase;
		writerFiles = wf;
		this.fetchSize = fetch;
		this.selvelioJdbcDaoSupport = selvelioJdbcDaoSupport;

		// Uses the shared processor if there is one, otherwise creates a private instance.
		if (RowProcessorImpl.instance() == null) {
			rowProcessor = new RowProcessorImpl();
		} else {
			rowProcessor = RowProcessorImpl.instance();
		}
	}

	
	/**
	 * Método para recorrer los objetos procesados por el Query y escribirlos
	 * en archivos por lotes
	 * 
	 * @param rs
	 *            <code>ResultSet<code> objetos a utilizar para popular los bean
	 * @return <code>Object</code> "OK", o una lista vacía si no hay filas
	 * @throws SQLException
	 *             <code>SQLException</code> en caso de errores en la
	 *             información que llega del query
	 * @throws DataAccessException
	 *             <code>DataAccessException</code> en caso de errores con los
	 *             datos del query
	 */
	public Object extractData(ResultSet rs) throws SQLException,
			DataAccessException {
		
				// The fetch size matches the batch size, so each database round trip roughly fills
				// one batch.
				rs.setFetchSize(this.fetchSize);
				rs.setFetchDirection(ResultSet.FETCH_FORWARD);
				

		// Deja la salida vacía en caso de que no seas encuentre ningún valor
		List itemList = new ArrayList();
		// With no rows it returns an empty list instead of "OK", and the writer is never called.
		if (rs.next() == false) {
			return itemList;
		}

		// Setea las columnas
		PropertyDescriptor[] pdArr = this.rowProcessor
				.propertyDescriptors(this.rowClass);
		ResultSetMetaData meta = rs.getMetaData();
		// Setea las columnas
		int[] colrelation = this.rowProcessor.mapColumnsToProperties(meta,
				pdArr);
		int colCount = meta.getColumnCount();
		do {
			Object obj = this.rowProcessor.createBean(rs, this.rowClass, pdArr,
					colrelation, colCount);
			itemList.add(obj);

			// A full batch is written and a new list is started, so memory use stays at about one
			// batch.
			if (itemList.size() == fetchSize) {
				
				selvelioJdbcDaoSupport.processFiles(itemList,this.writerFiles);
				itemList.clear(); //Libera la cache
				itemList = null;  //Libera referencia
				itemList = new ArrayList();
			}
		} while (rs.next());

		// No terminó en cero, procesamos
		if (itemList.size()>0) {
			selvelioJdbcDaoSupport.processFiles(itemList,this.writerFiles);
		}
		return "OK";
	}

	public List getRows() {
		return rows;
	}
	
}
