package cl.selvelio.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.SqlParameterValue;
import org.springframework.jdbc.core.StatementCreatorUtils;

/**
 * Clase para formar el Statement de Sql para una manejor navegación del
 * ResultSet
 * 
 * 
 */
public class SqlStatementCreator implements PreparedStatementCreator {
	private String sql;

	private Object[] params;
	
	/**
	 * Must be at least as long as params whenever a plain value is passed; SqlParameterValue
	 * entries carry their own type.
	 */
	private int[] paramTypes; //evita el NULL como parametro, que da error
	
	/**
	 * Construcor 
	 * @param sql
	 *            <code>String</code> sql a utilziar
	 * @param params
	 *            <code>Object[]</code> parámetros del sql a ser ejecutado
	 */
	public SqlStatementCreator(String sql, Object[] params, int[] paramTypes) {
		super();
		this.params = params;
		this.sql = sql;
		this.paramTypes = paramTypes;
	}

	/**
	 * Método para ajustar las características del resultSet a utilizar
	 * 
	 * @param con
	 *            <code>Connection</code> conexión a la base de Datos
	 * @return <code>PreparedStatement</code> preparedstatement a utilizar
	 * @throws SQLException
	 *             <code>SQLException</code> en caso de cualquier error en la
	 *             conexión
	 */
	public PreparedStatement createPreparedStatement(Connection con)
			throws SQLException {
		// Forward-only and read-only, so the scroll extractors have to skip rows by reading them.
		PreparedStatement stmt = con.prepareStatement(this.sql,
				ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		
		
		if(params!=null){
			for(int i=0;i<params.length;i++){
				Object in = params[i];
                if (in instanceof SqlParameterValue) {
                       SqlParameterValue pv = (SqlParameterValue) in;
                       StatementCreatorUtils.setParameterValue(stmt, i + 1, pv, pv.getValue());
               }
               else {
                       // JDBC parameter indexes start at 1, so array entry i is bound to i+1.
                       StatementCreatorUtils.setParameterValue(stmt, i + 1, paramTypes[i], null, in);
               }
			}
		}
		return stmt;
	}

}
