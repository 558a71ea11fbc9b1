/*
 * Plain stand-in for XML Publisher (oracle.apps.xdo, a report renderer no registry serves):
 * the print servlet's properties, shared with GlobalContext.
 */
package oracle.apps.xdo.servlet.v2;

import java.util.Properties;

public class ServletProperties {

	private static final Properties properties = new Properties();

	public static void setProperty(String name, String value) {
		properties.setProperty(name, value);
	}

	public static String getProperty(String name) {
		return properties.getProperty(name);
	}
}
