/*
 * Plain stand-in for XML Publisher (oracle.apps.xdo, a report renderer no registry serves):
 * reads the runtime properties of an xdo configuration file, its <property name="..">
 * elements.
 */
package oracle.apps.xdo.template;

import java.io.File;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PropertyManager {

	private String config;

	public void setConfig(String path) {
		config = path;
	}

	public Properties getRuntimeProperties() {
		Properties props = new Properties();
		try {
			NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(config))
					.getElementsByTagName("property");
			for (int i = 0; i < list.getLength(); i++) {
				Element e = (Element) list.item(i);
				props.setProperty(e.getAttribute("name"), e.getTextContent().trim());
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("Configuracion xdo invalida: " + config, e);
		}
		return props;
	}
}
