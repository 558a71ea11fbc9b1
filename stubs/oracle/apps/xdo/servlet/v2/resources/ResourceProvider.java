/*
 * Plain stand-in for XML Publisher (oracle.apps.xdo, a report renderer no registry serves):
 * the report templates are the files of the template directory.
 */
package oracle.apps.xdo.servlet.v2.resources;

import java.io.File;

public class ResourceProvider {

	private final File templateDir;

	public ResourceProvider(String templateDir) {
		this.templateDir = new File(templateDir);
	}

	public Resource[] getAllReports(String user, String folder) {
		File[] files = templateDir.listFiles();
		if (files == null) {
			return new Resource[0];
		}
		Resource[] reports = new Resource[files.length];
		for (int i = 0; i < files.length; i++) {
			reports[i] = new Resource(files[i].getName());
		}
		return reports;
	}
}
