/*
 * Test helper that loads the webapp's own Spring context and runs single SQL updates inside a
 * transaction of that context. The updates commit when the callback returns normally.
 */
package cl.selvelio;

import javax.sql.DataSource;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Test helper: the webapp's own Spring context, loaded from its applicationContext.xml.
 */
public class SpringContext {

	/**
	 * The path is relative, so it resolves against the working directory and the tests must run
	 * from the project root. Each call builds a new context, which the caller must close.
	 */
	public static FileSystemXmlApplicationContext load() {
		return new FileSystemXmlApplicationContext("src/main/webapp/WEB-INF/applicationContext.xml");
	}

	/** Runs and commits one SQL update on the context's database. */
	public static void update(final ApplicationContext ctx, final String sql) {
		// A runtime exception from update makes the template roll the transaction back and is
		// rethrown to the caller. Otherwise the template commits when the callback returns.
		new TransactionTemplate((PlatformTransactionManager) ctx.getBean("transactionManager"))
				.execute(new TransactionCallbackWithoutResult() {
					protected void doInTransactionWithoutResult(TransactionStatus status) {
						new JdbcTemplate((DataSource) ctx.getBean("dataSource")).update(sql);
					}
				});
	}
}
