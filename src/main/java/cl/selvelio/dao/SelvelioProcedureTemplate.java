/*
 * Configures and runs one stored procedure or function through Spring's StoredProcedure, which is
 * held in a private nested subclass. Callers set the name, optionally mark the call as a function
 * and declare OUT parameters. They then call execute with a map of input values keyed by parameter
 * name and get back a map of results. The name must be set first, since until then execute returns
 * null without touching the database. All declarations belong before the first execute, because
 * that call compiles the statement.
 */
package cl.selvelio.dao;

import cl.selvelio.jcore.IConstants;

import java.util.Map;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.SqlOutParameter;
import org.springframework.jdbc.object.StoredProcedure;

public class SelvelioProcedureTemplate implements IConstants {

	protected static Logger logger = Logger.getLogger("SelvelioProcedureTemplate");
	
	/**
	 * Starts empty so that execute can tell no name was given; setStoreProcName keeps it in step
	 * with the call's SQL.
	 */
	private String storeProcName = "";
	
	private ProcedureCall procedure = null;
	
	public SelvelioProcedureTemplate(DataSource ds) {
		
		procedure = new ProcedureCall(this, ds);
	}
	
	public void setStoreProcName(String storeProcName) {
		this.procedure.setProcName(storeProcName);
		this.storeProcName = storeProcName;
	}
	
	public void setFunction(boolean function) {
		this.procedure.setFunction(function);
	}
	
	/**
	 * Every setParameter overload declares an OUT parameter. The extra argument supplies a type
	 * name, or a ResultSetExtractor, RowCallbackHandler or RowMapper that turns a returned result
	 * set into values.
	 */
	public void setParameter(String nombre,int tipo) {
		this.procedure.addOutParameter(nombre, tipo);
	}
	
	public void setParameter(String nombre,int tipo,String typeName) {
		this.procedure.addOutParameter(nombre, tipo,typeName);
	}
	
	public void setParameter(String nombre,int tipo,ResultSetExtractor rsll) {
		this.procedure.addOutParameter(nombre, tipo, rsll);
	}
	
	public void setParameter(String nombre,int tipo,RowCallbackHandler handler) {
		this.procedure.addOutParameter(nombre, tipo, handler);
	}
	
	public void setParameter(String nombre,int tipo,RowMapper rowMapper) {
		this.procedure.addOutParameter(nombre, tipo, rowMapper);
	}
	
	public Map execute(Map objParam) {
		
		if(storeProcName.length() > 0) {
			return procedure.executeProcedure(objParam);
		}
		
		return null;
		
	}
	
	private static class ProcedureCall extends StoredProcedure {
	    
		
		final SelvelioProcedureTemplate owner;
		
	    public ProcedureCall (SelvelioProcedureTemplate owner,DataSource ds) {
	    	
	    	this.owner = owner;
	    	setDataSource(ds);
	    	// only the declared OUT parameters are read; a result set the call returns is not
	    	getJdbcTemplate().setSkipResultsProcessing(true);
	    
	    }
	    
	    public void setProcName(String storedProcName) {
	    	setSql(storedProcName);
	    }
	    
	    public void addOutParameter(String nombre,int tipo) {
	    	declareParameter(new SqlOutParameter(nombre, tipo));
	    }
	    
	    public void addOutParameter(String nombre,int tipo,String typeName) {
	    	declareParameter(new SqlOutParameter(nombre, tipo,typeName));
	    }
	   
	    public void addOutParameter(String nombre,int tipo,ResultSetExtractor rsll) {
	    	declareParameter(new SqlOutParameter(nombre, tipo, rsll));
	    }
	    
	    public void addOutParameter(String nombre,int tipo,RowCallbackHandler handler) {
	    	declareParameter(new SqlOutParameter(nombre, tipo, handler));
	    }
	    
	    public void addOutParameter(String nombre,int tipo,RowMapper rowMapper) {
	    	declareParameter(new SqlOutParameter(nombre, tipo, rowMapper));
	    }
	    
	    /**
	     * When true, Spring builds the call in function form, and the first declared parameter
	     * receives the return value.
	     */
	    public void setFunction(boolean function){
	    	super.setFunction(function);
	    }
	    
	    public Map executeProcedure(Map objeto) {
	    	// Compiles only on the first run; later runs go straight to execute with the same
	    	// declarations.
	    	compile();
	    	return execute(objeto);
	    }
	    
	}
}
