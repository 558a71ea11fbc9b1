package cl.selvelio.utils;

import cl.selvelio.jcore.IConstants;
import cl.selvelio.security.IUserModel;

import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.WeakHashMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.dbcp.BasicDataSource;

public class BuildConfig implements IConstants{

	public final static Log log = Log.getLog(BuildConfig.class.getSimpleName());
	
	private static Properties properties = new Properties();
	private static Map connections = new WeakHashMap();
	
	static{
		try{
			InputStream instream = openResourceStream(Thread.currentThread().getContextClassLoader().getResource(buildProp));
			if(instream==null)throw new Exception("File selvelio.build.properties Not Found.");
			properties.load(instream);
			log.debug("Configuracion Build Cargada");
			instream.close();
		}catch(Exception ex){
			log.error("Error cargando propiedades selvelio.build.properties.");
			ex.printStackTrace(System.out);
		}
	}
	
	private static InputStream openResourceStream(URL url){
		try{
			if(url==null)return null;
			return url.openStream();
		}catch(Exception e){
			log.error(new StringBuffer("Error cargando archivo ").append(url).toString());
			return null;
		}
		
	}

	public static String getConfig(String name){
		if(name.equalsIgnoreCase("build.version") && properties.getProperty(name)== null)return "2.4.3";
		return properties.getProperty(name);
	}
	
	public static Properties getProperties(){
		return properties;
	}
	
	public static String getUsersHTML(Object userlist, HttpServletRequest request){
		StringBuffer sb = new StringBuffer();
		if(userlist instanceof List){
			List users = (List)userlist;
			appendTableHeader(sb);
			log.info(new StringBuffer("users size=").append(users.size()).toString());
			for(IUserModel usuario: (List<IUserModel>)userlist){
				sb.append("<tr>");
				sb.append("<td class='INFOTimestamp'>"); 	sb.append(escapeHtml(usuario.getLoginname()));	 	sb.append("</td>");
				sb.append("<td class='INFOPriority'>"); sb.append(usuario.getTimeLogin()); sb.append("</td>");
				sb.append("<td class='INFOPriority'>"); sb.append(escapeHtml(usuario.getRemoteHost())); sb.append("</td>");
						
				sb.append("</tr>").append(StringUtil.lineSeparator);
			}
			appendDebugFooter(sb,  users,  request);
		}
		return sb.toString();
	}
	
	// Escapes HTML special characters in values shown in the users table
	private static String escapeHtml(Object value){
		String text = String.valueOf(value);
		StringBuffer out = new StringBuffer(text.length());
		for(int i=0;i<text.length();i++){
			char c = text.charAt(i);
			switch(c){
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '&': out.append("&amp;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}
	
	private static void appendTableHeader(StringBuffer sb){
		sb.append("<table cellspacing='0' cellpadding='2' border='2' bordercolor='#224466' width='100%'>").append(StringUtil.lineSeparator);
		sb.append("<tr valign='bottom'>").append(StringUtil.lineSeparator);
		sb.append("<td width='6%' class='header'>User</td>").append(StringUtil.lineSeparator);
		sb.append("<td width='6%' class='header'>Fecha y Hora Ingreso</td>").append(StringUtil.lineSeparator);
		sb.append("<td width='6%' class='header'>Ipaddress</td>").append(StringUtil.lineSeparator);
		sb.append("</tr>").append(StringUtil.lineSeparator);
	}
	
	private static void appendDebugFooter(StringBuffer sb, List users, HttpServletRequest request){
		long totalMemory = Runtime.getRuntime().totalMemory();
		long freeMemory = Runtime.getRuntime().freeMemory();
		long maxMemory = Runtime.getRuntime().maxMemory();

	 	sb.append("</table>").append(StringUtil.lineSeparator);
	 	sb.append("<p class='DEBUGText'> [U=").append(users.size()).append(",FM=").append(((freeMemory+maxMemory)-totalMemory)/1024).append(",TH=").append(Thread.activeCount()).append("]</p>");
	 	
	 	Iterator it = connections.keySet().iterator();
	 	while(it.hasNext()){
	 		DataSourceInfo dsi = (DataSourceInfo) connections.get(it.next());
	 		sb.append("<p class='DEBUGText'>").append(dsi.describeUrl()).append(dsi.describePoolStats()).append("</p>");
	 	}
	 	sb.append("<p class='footer'>Generado por <b>Selvelio</b> </p>").append(StringUtil.lineSeparator);
	}
	
	public static void checkConexion(BasicDataSource datasource){
		if(connections.containsKey(datasource.getUsername())) return; 
		synchronized(datasource){
			DataSourceInfo info = new BuildConfig().new DataSourceInfo(datasource);
			connections.put(datasource.getUsername(), info);
		}
	}
	
	private class DataSourceInfo{
		private BasicDataSource dataSource;
		
		public DataSourceInfo(BasicDataSource dataSource) {
			super();
			this.dataSource = dataSource;
		}
		public BasicDataSource getDataSource() {
			return dataSource;
		}
		
		public String describeUrl(){
			return new StringBuffer(" [").append(dataSource.getUrl()).append("]").toString();
		}
		
		public String describePoolStats(){
			return new StringBuffer(" [active=").append(dataSource.getNumActive()).append(",idle=").append(dataSource.getNumIdle()).append("]").toString();
		}
		
		
	}
	
	public static long memDisponible(){
		return  Runtime.getRuntime().freeMemory() + (Runtime.getRuntime().maxMemory()- Runtime.getRuntime().totalMemory());
	}
	
	
	
}
