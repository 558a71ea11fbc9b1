/*
 * Checks that PasswordManager.encrypt turns a known password into a fixed digest string, so the
 * default algorithm and the digit encoding stay stable, and that it returns null for a null
 * password.
 */
package cl.selvelio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PasswordManagerTest {

	/**
	 * SHA-512 of "secret", each byte written as three decimal digits.
	 */
	@Test
	public void hashesWithTheDefaultAlgorithm() {
		assertEquals("189043026175126244240155233245044226216213153103077129170157106068033105109196217061208097"
				+ "157104044229107077100169239009119097206217158015103038091095118008094091014231202070150178173111226178",
				PasswordManager.encrypt("secret"));
		assertNull(PasswordManager.encrypt(null));
	}
}
