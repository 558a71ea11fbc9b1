package cl.selvelio;

import org.springframework.context.support.FileSystemXmlApplicationContext;

/**
 * Test helper: the webapp's own Spring context, loaded from its applicationContext.xml.
 */
public class SpringContext {

	public static FileSystemXmlApplicationContext load() {
		return new FileSystemXmlApplicationContext("src/main/webapp/WEB-INF/applicationContext.xml");
	}
}
