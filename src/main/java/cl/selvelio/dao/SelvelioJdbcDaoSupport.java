package cl.selvelio.dao;

import cl.selvelio.agil.cargas.IWriterFiles;
import cl.selvelio.exceptions.FrameworkException;
import cl.selvelio.jcore.GlbBeanManager;
import cl.selvelio.jcore.IConstants;
import cl.selvelio.jcore.IModel;
import cl.selvelio.jcore.cache.events.DataSourceSetEvent;
import cl.selvelio.utils.Log;

import java.sql.Connection;
import java.text.NumberFormat;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.dao.ResultSetScrollListExtractorImpl;
import org.apache.commons.dao.UtilDbcTemplate;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.dao.support.DaoSupport;
import org.springframework.jdbc.CannotGetJdbcConnectionException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.jdbc.support.SQLExceptionTranslator;
import org.springframework.jdbc.support.rowset.SqlRowSet;

/**
 * Clase que concentra todos los métodos a todas las operaciones sobre la base de Datos
 *
 *
 */
public abstract class SelvelioJdbcDaoSupport extends DaoSupport implements
		ApplicationContextAware, IConstants, ApplicationListener {
	
	/** Manejo de la comunicación con la base de datos */
	private SelvelioDbcTemplate jdbcTemplate;
	
	/** Map para querys no bean */
	private Map rowVals = null;
	
	/** Utilidad de formato númerico de salida de los valores númericos */
	private NumberFormat numberFormat = NumberFormat.getIntegerInstance();
	
	/** Contexto de spring */
	private ApplicationContext applicationContext;
	
	/** Bean manager */
	private GlbBeanManager beanManager = null;
	
	/**
	 * Holds the data source received before the Spring context exists, so the template can be
	 * built once the bean manager is available.
	 */
	private DataSource dataSource = null; 
	
	/** Para loggear en el Dao */
	public final transient Log log = Log.getLog(getClass());
	
	/**
	 * Método para instanciar el template de Spring para el manejo de la
	 * conexión con la base de Datos, además se setea el tope de filas a traer
	 * por las query configurado en el bean manager
	 * 
	 * @param dataSource
	 *            <code>DataSource</code> datasource a la base a usar
	 */
	public final void setDataSource(final DataSource dataSource) {
		// Without a context there is no bean manager to read the row limit from, so the source is
		// only stored; setApplicationContext completes the setup later.
		if (applicationContext == null && dataSource != null) {
			this.dataSource = dataSource;
			return;
		}
		this.dataSource = dataSource;
		try {
			if (this.jdbcTemplate == null) {
				this.jdbcTemplate = createJdbcTemplate(this.dataSource);
			} else {
				this.jdbcTemplate.setDataSource(this.dataSource);
			}
			if (this.jdbcTemplate != null) {
				// The row limit always comes from the bean manager, so this line needs
				// setApplicationContext to have run first.
				this.jdbcTemplate.setMaxRows(this.beanManager.getMaxRows());
			}
		} catch (Exception e) {
			// Any failure while building or configuring the template is rethrown as
			// FrameworkException, and the original exception is not passed on.
			throw new FrameworkException("Error Fatal en conexión a la base de Datos");
		}
	}

	/**
	 * Crea un template para accesar a la base de datos
	 * 
	 * @param dataSource
	 *            <code>DataSource</code> ds a la base a usar
	 */
	protected SelvelioDbcTemplate createJdbcTemplate(final DataSource dataSource) {
		return new SelvelioDbcTemplate(dataSource);
	}

	/**
	 * Retorna el datasource del template, o null si no hay template
	 */
	public final DataSource getDataSource() {
		// Reads the source from the template, not the stored field, so it returns null until the
		// template has been built even if a source was already set.
		return this.jdbcTemplate != null ? this.jdbcTemplate.getDataSource()
				: null;
	}

	/**
	 * Retorna el template instanciado para el manejo de la conexión con la base
	 * de Datos
	 */
	public final SelvelioDbcTemplate getJdbcTemplate() {
		return this.jdbcTemplate;
	}

	/**
	 * Sin validaciones de configuración
	 */
	protected final void checkDaoConfig() {
	}

	/**
	 * Método para obtener una conexión a la base de Datos
	 * 
	 * @return <code>Connection</code> conexión a la base de Datos
	 * @throws CannotGetJdbcConnectionException
	 *             <code>CannotGetJdbcConnectionException</code> en caso de que
	 *             no se pueda establecer una conexión con la base de Datos
	 */
	protected final Connection getConnection()
			throws CannotGetJdbcConnectionException {
		return DataSourceUtils.getConnection(getDataSource());
	}

	/**
	 * Método para obtener traductor en errores en la base de Datos
	 * 
	 * @return <code>SQLExceptionTranslator</code> traductor para retornar
	 *         mensaje de error personalizado
	 */
	protected final SQLExceptionTranslator getExceptionTranslator() {
		// Throws NullPointerException if called before the template exists.
		return this.jdbcTemplate.getExceptionTranslator();
	}

	/**
	 * Método para obtener liberar la conexión a la base de Datos
	 * 
	 * @param connection
	 *            <code>Connection</code> conexión a liberar
	 */
	protected final void releaseConnection(final Connection connection) {
		DataSourceUtils.releaseConnection(connection, getDataSource());
	}

	/**
	 * Método para setear el contexto de aplicación de Spring
	 * 
	 * @param applicationContext
	 *            <code>ApplicationContext</code> contexto de Spring a utilizar
	 */
	public void setApplicationContext(final ApplicationContext applicationContext) {
		this.applicationContext = applicationContext;
		// The bean named "glbBeanManager" must exist in the context; it supplies the row limit for
		// the template and for paging.
		this.beanManager = (GlbBeanManager) this.applicationContext.getBean(GLOBAL_BEAN);
		// Finishes a setDataSource call that arrived before the context, so injection order does
		// not matter.
		if (this.jdbcTemplate == null && this.dataSource != null) {
			this.setDataSource(this.dataSource);
		}
	}

	/**
	 * Método para obtener valor del map a utilizar para querys masivas
	 * 
	 * @param key
	 *            <code>String</code> propiedad del map que contiene el valor a
	 *            retornar
	 * @return <code>String</code> valor de la propiedad en formato de String
	 */
	protected String getVal(final String key) {
		String val = "";
		// Needs setRowVals to have been called; a missing key or a null value gives an empty
		// string.
		Object obj = this.rowVals.get(key);
		if (obj == null) {
			return val;
		}
		if (obj instanceof Double) {
			// Doubles go through the integer formatter, so the fraction is rounded away and
			// grouping separators follow the default locale, e.g. 1234.6 gives "1,235" in an
			// English locale.
			val = this.numberFormat.format((Double) obj);
		} else {
			val = obj.toString();
		}
		return val;
	}

	/**
	 * Método para obtener valor del map a utilizar para querys masivas
	 * 
	 * @param key
	 *            <code>String</code> propiedad del map que contiene el valor a
	 *            retornar
	 * @param rowVals
	 *            <code>Map</code> map utilizado
	 * @return <code>String</code> valor de la propiedad en formato de String
	 */
	protected String getVal(final String key, final Map rowVals) {
		String val = "";
		Object obj = rowVals.get(key);
		if (obj == null) {
			return val;
		}
		if (obj instanceof Double) {
			val = this.numberFormat.format((Double) obj);
		} else {
			val = obj.toString();
		}
		return val;
	}

	public Map getRowVals() {
		return this.rowVals;
	}

	public void setRowVals(Map rowVals) {
		this.rowVals = rowVals;
	}

	public List queryWithNulls(final String query, final Object[] objs,
			final Class clazz) {
		// The *WithNulls methods pass SQL types worked out from the values themselves, so a null
		// argument is bound as VARCHAR instead of having an unknown type.
		return getJdbcTemplate().queryForList(query, objs, sqlTypes(objs), clazz);
	}

	/**
	 * Ejecuta una query. Resuelve bem los nulls mediante sqlTypes
	 *
	 */

	public List queryWithNulls(final String query, final Object[] objs) {
		return getJdbcTemplate().queryForList(query, objs, sqlTypes(objs));
	}

	public Object queryWithNulls(final String query, final Object[] objs,
			final ResultSetExtractor rse) {
		return getJdbcTemplate().query(query, objs, sqlTypes(objs), rse);
	}

	public void queryWithNulls(final String query, final Object[] objs,
			final RowCallbackHandler rch) {
		getJdbcTemplate().query(query, objs, sqlTypes(objs), rch);
	}

	public List queryWithNulls(final String query, final Object[] objs,
			final RowMapper rm) {
		return getJdbcTemplate().query(query, objs, sqlTypes(objs), rm);
	}

	public Object queryForObjectWithNulls(final String query,
			final Object[] objs, final int[] argTypes, final RowMapper mapper) {
		// The argTypes parameter is not used; the types always come from sqlTypes(objs).
		return getJdbcTemplate().queryForObject(query, objs, sqlTypes(objs),
				mapper);
	}

	public Object queryForObjectWithNulls(final String query,
			final Object[] objs, final Class clazz) {
		return getJdbcTemplate().queryForObject(query, objs, sqlTypes(objs),
				clazz);
	}

	public Map queryForMapWithNulls(String query, Object[] objs) {
		return getJdbcTemplate().queryForMap(query, objs, sqlTypes(objs));
	}

	public long queryForLongWithNulls(String query, Object[] objs) {
		return getJdbcTemplate().queryForLong(query, objs, sqlTypes(objs));
	}

	public int queryForIntWithNulls(String query, Object[] objs) {
		return getJdbcTemplate().queryForInt(query, objs, sqlTypes(objs));
	}

	public SqlRowSet queryForRowSetNulls(String query, Object[] objs) {
		return getJdbcTemplate().queryForRowSet(query, objs, sqlTypes(objs));
	}

	public int updateWithNulls(String query, Object[] objs) {
		return getJdbcTemplate().update(query, objs, sqlTypes(objs));
	}

	public List queryScrollableNulls(String query, Class clazz,
			final int page) {
		return queryScrollableNulls(query, new Object[] {}, clazz, page);
	}

	/**
	 * Query scrollable usada para poder paginar por query
	 *
	 */

	public List queryScrollableNulls(String query, final Object[] vals, Class clazz,
			final int page) {
		// Pages are zero-based and each holds maxRows rows, e.g. page 2 with maxRows 100 starts at
		// row 200.
		final int firstRow = page * this.beanManager.getMaxRows();
		List rows = null;
		final UtilDbcTemplate helper = new UtilDbcTemplate();
		final UtilDbcTemplate.QueryClass queryObj = helper.new QueryClass(query,
				this.jdbcTemplate, null);
		final SqlStatementCreator stmtCreator = new SqlStatementCreator(queryObj
				.getSql(), vals, sqlTypes(vals));
		final ResultSetScrollListExtractorImpl scrollExtractor = new ResultSetScrollListExtractorImpl(
				clazz, firstRow, this.beanManager.getMaxRows());
		// Uses a forward-only, read-only statement with no row limit of its own; the extractor
		// skips to firstRow and keeps at most maxRows rows.
		new JdbcTemplate(getDataSource()).query(stmtCreator, scrollExtractor);
		if (queryObj != null) {
			queryObj.viewMaxRows(null);
		}
		rows = scrollExtractor.getProcessList();
		return rows;
	}
	
	/**
	 * Query que escribe los resultados en archivos por lotes
	 *
	 */
	public Object queryScrollWriteFilesNulls(final String query, final Class clazz,IWriterFiles writerFiles) {
		
		return queryScrollWriteFilesNulls( query, new Object[] {}, clazz, writerFiles);
	}
	/**
	 * Query que escribe los resultados en archivos por lotes del tamaño
	 * máximo de filas del bean manager
	 *
	 */
	public Object queryScrollWriteFilesNulls(String query, final Object[] vals, Class clazz,IWriterFiles writerFiles) {
		
		List rows = null;
		final UtilDbcTemplate helper = new UtilDbcTemplate();
		final UtilDbcTemplate.QueryClass queryObj = helper.new QueryClass(query,
				this.jdbcTemplate, null);
		final SqlStatementCreator stmtCreator = new SqlStatementCreator(queryObj
				.getSql(), vals, sqlTypes(vals));
		// Rows are written in batches of maxRows through processFiles, so the whole result never
		// sits in memory at once.
		final FileWritingExtractor scrollExtractor = new FileWritingExtractor(clazz, writerFiles, this.beanManager.getMaxRows(), this);
		new JdbcTemplate(getDataSource()).query(stmtCreator, scrollExtractor);
		if (queryObj != null) {
			queryObj.viewMaxRows(null);
		}
		
		// Always returns "OK", whatever the extractor returned, including when there are no rows.
		return "OK";
	}
	
	/**
	 * Called once for each full batch and once for the final partial batch; each batch is flushed
	 * right after it is processed.
	 */
	public void processFiles(List itemlist,IWriterFiles writerFiles){
		
		writerFiles.process(itemlist);
		writerFiles.flushFile();
	}

	/**
	 * Returns null for a null array. An element whose type is not listed keeps the default 0,
	 * which is Types.NULL.
	 */
	private int[] sqlTypes(final Object[] vals) {
		if (vals == null)
			return null;

		int[] arr = new int[vals.length];

		for (int i = 0; i < arr.length; i++) {
			if (vals[i] == null) {
				arr[i] = java.sql.Types.VARCHAR;
			} else if (vals[i] instanceof java.math.BigDecimal) {
				arr[i] = java.sql.Types.NUMERIC;
			} else if (vals[i] instanceof java.lang.Integer) {
				arr[i] = java.sql.Types.NUMERIC;
			} else if (vals[i] instanceof java.lang.Long) {
				arr[i] = java.sql.Types.NUMERIC;
			} else if (vals[i] instanceof java.lang.Double) {
				arr[i] = java.sql.Types.NUMERIC;
			} else if (vals[i] instanceof java.lang.Float) {
				arr[i] = java.sql.Types.NUMERIC;
			} else if (vals[i] instanceof java.lang.Short) {
				arr[i] = java.sql.Types.NUMERIC;
			} else if (vals[i] instanceof java.lang.Byte) {
				arr[i] = java.sql.Types.NUMERIC;
			} else if (vals[i] instanceof java.lang.Boolean) {
				// Booleans are bound as NUMERIC, not as a boolean SQL type.
				arr[i] = java.sql.Types.NUMERIC;
			} else if (vals[i] instanceof java.lang.String) {
				arr[i] = java.sql.Types.VARCHAR;
			} else if (vals[i] instanceof java.sql.Timestamp) {
				arr[i] = java.sql.Types.TIMESTAMP;
			} else if (vals[i] instanceof java.sql.Date) {
				// This test comes after Timestamp, and java.sql.Timestamp is not a subclass of
				// java.sql.Date, so the two checks do not overlap.
				arr[i] = java.sql.Types.DATE;
			}
		}
		return arr;
	}
	
	/**
	 * Failures are only logged, so the target may be left with some properties copied and others
	 * not.
	 */
	public void copyModelProps(IModel modeloOrigen, IModel modeloTarget) {
		try {
			BeanUtils.copyProperties(modeloTarget, modeloOrigen);
		} catch (Exception e) {

			this.log.error("Error copiando propiedades de modelos", e);
		}
	}

	public SelvelioProcedureTemplate getStoreProcedureObject() {
		// Uses the stored field, which is set as soon as setDataSource is called, even before any
		// template exists.
		return new SelvelioProcedureTemplate(dataSource);		
	}


	public void onApplicationEvent(ApplicationEvent apevet) {
		// Only the first data source is taken; once one is set, every later event is ignored.
		if(dataSource !=null){
			return;
		}
		
		if(apevet instanceof DataSourceSetEvent){
			
			this.setDataSource( ((DataSourceSetEvent)apevet).getDs() );
		}
		
	}
}
