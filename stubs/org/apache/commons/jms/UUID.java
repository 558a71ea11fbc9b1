/*
 * Stand-in for the maker's helper jar (org.apache.commons.jms, not served by any registry):
 * unique identifiers for messages, exceptions and tokens, from java.util.UUID.
 */
package org.apache.commons.jms;

import java.math.BigDecimal;

public class UUID {

	private static final UUID instance = new UUID();

	public static UUID getInstance() {
		return instance;
	}

	public String generateStringID() {
		return java.util.UUID.randomUUID().toString();
	}

	public Long generateLongID() {
		return Long.valueOf(java.util.UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
	}

	public BigDecimal generateBigDecimalID() {
		return new BigDecimal(generateLongID().longValue());
	}
}
