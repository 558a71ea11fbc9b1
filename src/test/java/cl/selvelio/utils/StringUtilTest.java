/*
 * Checks StringUtil conversions from text: numbers with spaces, zero padding, RUT formatting and
 * check digit, case-insensitive matching, date parsing with the default or a given mask, and
 * Base64. Bad input throws an ApplicationException whose message holds the message key and the
 * value.
 */
package cl.selvelio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import cl.selvelio.exceptions.ApplicationException;

import java.math.BigDecimal;

import org.junit.Test;

public class StringUtilTest {

	@Test
	public void numbersFromText() {
		// Spaces inside the number are ignored, so " 1 234.50" reads as 1234.50.
		assertEquals(new BigDecimal("1234.50"), StringUtil.strToBigDecimal(" 1 234.50"));
		assertEquals("00042", StringUtil.setFormattedNumberCeroLeft("42", 5));
		// Padding never truncates: a value longer than the width comes back unchanged.
		assertEquals("123456", StringUtil.setFormattedNumberCeroLeft("123456", 5));
		// Leading zeros and the spaces around the dash are removed.
		assertEquals("12345-6", StringUtil.getRutFormatted("0012345 - 6"));
		assertEquals("K", StringUtil.getDigitoVerif("10000013"));
		assertEquals(true, StringUtil.likeStringNoCase("Comercial Andes", "ANDES"));
		try {
			StringUtil.strToBigDecimal("12a");
			fail("a bad number must be refused");
		} catch (ApplicationException e) {
			assertEquals("errors.number, value [12a]", e.getMessage());
		}
	}

	@Test
	public void datesFromText() {
		assertEquals("2024-02-29 00:00:00.0", StringUtil.strToDate("2024-02-29").toString());
		assertEquals("2024-02-29 13:05:00.0", StringUtil.strToDate("29/02/2024 13:05", "dd/MM/yyyy HH:mm").toString());
		assertEquals("29", StringUtil.getUltimoDiaMes(StringUtil.strToDate("2024-02-10")));
		assertEquals("28", StringUtil.getUltimoDiaMes(StringUtil.strToDate("2023-02-10")));
		// The first date minus the second, in days: 1 March minus 28 February 2024 is 2 because of
		// the 29th.
		assertEquals(2, StringUtil.diffDates("2024-03-01 00:00:00.0", "2024-02-28 00:00:00.0", "yyyy-MM-dd HH:mm:ss.S"));
		try {
			StringUtil.strToDate("2024/02/29");
			fail("a bad date must be refused");
		} catch (ApplicationException e) {
			// The value in the message is the input with " 00:00:00.0" appended, so the time is
			// added before parsing.
			assertEquals("errors.date, value [2024/02/29 00:00:00.0]", e.getMessage());
		}
	}

	@Test
	public void base64RoundTrip() {
		assertEquals("dXN1YXJpbzpjbGF2ZQ==", StringUtil.encodeString("usuario:clave"));
		assertEquals("usuario:clave", StringUtil.decodeString("dXN1YXJpbzpjbGF2ZQ=="));
	}
}
