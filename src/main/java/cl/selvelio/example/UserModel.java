/*
 * Session user: identity and profile set, as filled by SeguridadDao.findUser, plus session id,
 * current page, login time and remote host, each set through its own setter. validateModel accepts
 * every instance.
 */
package cl.selvelio.example;

import cl.selvelio.security.IUserModel;
import cl.selvelio.utils.DateUtil;
import cl.selvelio.web.BaseModel;

import java.util.Date;
import java.util.Set;

/**
 * Usuario del ejemplo: sus perfiles son mapas con la columna NOMBRE.
 */
public class UserModel extends BaseModel implements IUserModel {

	private static final long serialVersionUID = 1L;

	private String loginname;
	private String nombre;
	private String sessionId;
	/**
	 * Profile rows from SeguridadDao.findUser, each a map read by its NOMBRE column.
	 */
	private Set roles;
	private String menuHtml;
	private String currentPage;
	private String timeLogin;
	private String remoteHost;

	public boolean validateModel() {
		return true;
	}

	public String getLoginname() {
		return loginname;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public Set getRoles() {
		return roles;
	}

	public void setRoles(Set roles) {
		this.roles = roles;
	}

	public String getMenuHtml() {
		return menuHtml;
	}

	public String getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}

	public String getTimeLogin() {
		return timeLogin;
	}

	/**
	 * Takes no argument and stamps the current time as day/month/year with 24-hour time to the
	 * second. Each call overwrites the earlier stamp.
	 */
	public void setTimeLogin() {
		this.timeLogin = DateUtil.getDateTime("dd/MM/yyyy HH:mm:ss", new Date());
	}

	public String getRemoteHost() {
		return remoteHost;
	}

	public void setRemoteHost(String remoteHost) {
		this.remoteHost = remoteHost;
	}
}
