/*
 * Plain stand-in for ADF Faces (oracle.adf.view.faces, a JSF component set no registry serves):
 * the name of a component property; two keys of the same name are the same key.
 */
package oracle.adf.view.faces.bean;

import java.io.Serializable;

public class PropertyKey implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;

	public PropertyKey(String name) {
		this.name = name;
	}

	public static PropertyKey createPropertyKey(String name) {
		return new PropertyKey(name);
	}

	public String getName() {
		return name;
	}

	public boolean equals(Object o) {
		return o instanceof PropertyKey && ((PropertyKey) o).name.equals(name);
	}

	public int hashCode() {
		return name.hashCode();
	}
}
