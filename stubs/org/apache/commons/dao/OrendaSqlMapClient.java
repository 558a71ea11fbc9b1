/*
 * Stand-in for the maker's helper jar (org.apache.commons.dao, not served by any registry):
 * the iBatis SqlMapClient that business beans receive from the GlbBeanManager.
 */
package org.apache.commons.dao;

import com.ibatis.sqlmap.engine.impl.SqlMapClientImpl;
import com.ibatis.sqlmap.engine.impl.SqlMapExecutorDelegate;

public class OrendaSqlMapClient extends SqlMapClientImpl {

	public OrendaSqlMapClient(SqlMapExecutorDelegate delegate) {
		super(delegate);
	}
}
