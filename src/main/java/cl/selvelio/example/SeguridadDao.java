/*
 * Builds the security data from the database: a user with its profile rows, a user's menu as an
 * HTML list, and a nested map of component actions per profile and page. Each method runs its own
 * queries and keeps no state between calls.
 */
package cl.selvelio.example;

import cl.selvelio.dao.SelvelioJdbcDaoSupport;
import cl.selvelio.dao.SelvelioResultSetExtractor;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Usuarios, perfiles, menus y mapa de seguridad del ejemplo.
 */
public class SeguridadDao extends SelvelioJdbcDaoSupport {

	public UserModel findUser(String loginname) {
		UserModel user = (UserModel) queryWithNulls("SELECT ID, LOGINNAME, NOMBRE FROM USUARIO WHERE LOGINNAME = ?",
				new Object[] { loginname }, new SelvelioResultSetExtractor(UserModel.class));
		// Profiles load only for a found user; an unknown loginname returns null without running
		// the second query.
		if (user != null) {
			// Rows go into the set as returned, so equal rows collapse into one entry.
			user.setRoles(new HashSet(queryWithNulls("SELECT P.NOMBRE FROM PERFIL P JOIN USUARIO_PERFIL UP"
					+ " ON UP.PERFIL_ID = P.ID WHERE UP.USUARIO_ID = ?", new Object[] { user.getId() })));
		}
		return user;
	}

	public String findMenu(BigDecimal usrId) {
		StringBuffer menu = new StringBuffer("<ul class='menu'>");
		// DISTINCT drops repeats when several of the user's profiles share a menu item. A user
		// with no rows gets "<ul class='menu'></ul>".
		List items = queryWithNulls("SELECT DISTINCT M.TEXTO, M.URL FROM MENU M JOIN USUARIO_PERFIL UP"
				+ " ON UP.PERFIL_ID = M.PERFIL_ID WHERE UP.USUARIO_ID = ? ORDER BY M.TEXTO", new Object[] { usrId });
		for (Iterator it = items.iterator(); it.hasNext();) {
			Map item = (Map) it.next();
			menu.append("<li><a href='").append(item.get("URL")).append("'>").append(item.get("TEXTO")).append("</a></li>");
		}
		return menu.append("</ul>").toString();
	}

	/**
	 * @return perfil -> pagina -> componente -> hidden/disable
	 */
	public HashMap findSecurityMap() {
		HashMap map = new HashMap();
		List rows = queryWithNulls("SELECT P.NOMBRE, S.PAGINA, S.COMPONENTE, S.ACCION FROM SEGURIDAD S"
				+ " JOIN PERFIL P ON P.ID = S.PERFIL_ID", new Object[0]);
		for (Iterator it = rows.iterator(); it.hasNext();) {
			Map row = (Map) it.next();
			// Example: the rows (ADMIN, clientes.jsp, btnBorrar, hidden) and (ADMIN, clientes.jsp,
			// null, null) give ADMIN -> clientes.jsp -> {btnBorrar=hidden}.
			HashMap pages = (HashMap) map.get(row.get("NOMBRE"));
			if (pages == null) {
				map.put(row.get("NOMBRE"), pages = new HashMap());
			}
			HashMap components = (HashMap) pages.get(row.get("PAGINA"));
			if (components == null) {
				pages.put(row.get("PAGINA"), components = new HashMap());
			}
			// A row without a component still creates its profile and page entries and leaves an
			// empty component map.
			if (row.get("COMPONENTE") != null) {
				components.put(row.get("COMPONENTE"), row.get("ACCION"));
			}
		}
		return map;
	}
}
