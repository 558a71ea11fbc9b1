/*
 * Plain stand-in for XML Publisher (oracle.apps.xdo, a report renderer no registry serves):
 * loads the print configuration file (its <property name=".."> elements, among them
 * resource-root-path) into ServletProperties and lists the report templates.
 */
package oracle.apps.xdo.servlet.v2;

import java.util.Enumeration;
import java.util.Properties;

import oracle.apps.xdo.servlet.v2.resources.ResourceProvider;
import oracle.apps.xdo.template.PropertyManager;

public class GlobalContext {

	public static void init(String configFile) {
		PropertyManager pm = new PropertyManager();
		pm.setConfig(configFile);
		Properties props = pm.getRuntimeProperties();
		for (Enumeration names = props.propertyNames(); names.hasMoreElements();) {
			String name = (String) names.nextElement();
			ServletProperties.setProperty(name, props.getProperty(name));
		}
	}

	public static String getProperty(String name) {
		return ServletProperties.getProperty(name);
	}

	public static String getResourceRootPath() {
		String root = getProperty("resource-root-path");
		return root == null ? "" : root;
	}

	public static ResourceProvider getResourceProvider() {
		return new ResourceProvider(new StringBuffer(String.valueOf(getProperty("APPLICATION_ROOT_PATH")))
				.append(getResourceRootPath()).append(getProperty("xdo-servlet-template-dir")).toString());
	}
}
