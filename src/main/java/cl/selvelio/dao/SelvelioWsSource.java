/*
 * A DataSource that only carries url, username and password as plain properties and implements
 * WsSourceMarker as a tag. It opens no connections: each getConnection returns null, and the
 * remaining DataSource methods return null, zero or false, or do nothing.
 */
package cl.selvelio.dao;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.logging.Logger;

import javax.sql.DataSource;

public class SelvelioWsSource implements DataSource,WsSourceMarker {

	protected String password;
	protected String url;
	protected String username;
	
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Both connection methods return null, so any code that asks this source for a JDBC connection
	 * receives none.
	 */
	public Connection getConnection() throws SQLException {
		
		return null;
	}

	public Connection getConnection(String username, String password) throws SQLException {
	
		return null;
	}

	public PrintWriter getLogWriter() throws SQLException {
	
		return null;
	}

	public int getLoginTimeout() throws SQLException {
		
		return 0;
	}

	public void setLogWriter(PrintWriter out) throws SQLException {
		
	}

	public void setLoginTimeout(int seconds) throws SQLException {
		
	}

	/**
	 * Nothing is held, so close has nothing to release.
	 */
	public synchronized void close() throws SQLException {
		
		
	}

	public Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException {
		return null;
	}
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return false;
	}
	
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return null;
	}

}
