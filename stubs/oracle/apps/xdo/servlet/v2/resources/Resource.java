/*
 * Plain stand-in for XML Publisher (oracle.apps.xdo, a report renderer no registry serves):
 * one report template.
 */
package oracle.apps.xdo.servlet.v2.resources;

public class Resource {

	private final String displayName;

	public Resource(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}
}
