/*
 * Checks DateUtil in three areas: parsing and formatting Timestamps by mask, calendar arithmetic,
 * and day counts across a daylight-saving change in the default time zone.
 */
package cl.selvelio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import cl.selvelio.exceptions.BusinessException;

import java.sql.Timestamp;
import java.util.TimeZone;

import org.junit.Test;

public class DateUtilTest {

	/**
	 * Shortcut for a date written in the dd/MM/yyyy form.
	 */
	private static Timestamp day(String ddMMyyyy) {
		return DateUtil.getTimestampDDMMYYYY(ddMMyyyy);
	}

	@Test
	public void parsesAndFormatsWithTheirMasks() {
		Timestamp t = DateUtil.getTimestamp("yyyyMMdd HHmm", "20240229 1730");
		assertEquals("29/02/2024 17:30", DateUtil.getDateTime("dd/MM/yyyy HH:mm", t));
		assertEquals("", DateUtil.getDateTime("dd/MM/yyyy", null));
		// The OrNull variant answers null for text that getTimestamp refuses with a
		// BusinessException.
		assertNull(DateUtil.getTimestampOrNull("dd/MM/yyyy", "no es fecha"));
		try {
			DateUtil.getTimestamp("dd/MM/yyyy", "no es fecha");
			fail("a bad date must be refused");
		} catch (BusinessException e) {
			// refused with the input and the mask
		}
	}

	@Test
	public void calendarArithmetic() {
		assertEquals(day("29/02/2024"), DateUtil.getUltimoDiaDelMes(day("15/02/2024")));
		assertEquals(day("31/12/2023"), DateUtil.getUltimoDiaDelAnio(day("15/02/2023")));
		// 10:00 on one day to 08:00 on the next is only 22 hours but counts as 1 day, so the count
		// goes by calendar days. A second date earlier than the first gives a negative count.
		assertEquals(1, DateUtil.getDiasDiferencia(DateUtil.getTimestamp("dd/MM/yyyy HH:mm", "03/01/2024 10:00"),
				DateUtil.getTimestamp("dd/MM/yyyy HH:mm", "04/01/2024 08:00")));
		assertEquals(-31, DateUtil.getDiasDiferencia(day("01/02/2024"), day("01/01/2024")));
		assertEquals(0, DateUtil.getDiasDiferencia(day("01/02/2024"), day("01/02/2024")));
		assertEquals(day("01/03/2024"), DateUtil.addDay(day("29/02/2024"), 1));
		assertEquals(day("01/01/1900"), DateUtil.getTimestampFromInts(1900, 1, 1));
	}

	@Test
	public void aDaylightSavingChangeLosesNoDay() {
		TimeZone zone = TimeZone.getDefault();
		// The clocks in this zone change within the ranges below, so one day has 23 hours; the
		// original default zone is restored in finally so other tests are unaffected.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Madrid"));
		try {
			// rangeSizeInDays counts both ends, so 31/03 and 01/04 give 2.
			assertEquals(2, DateUtil.rangeSizeInDays(day("31/03/2024"), day("01/04/2024")));
			// 30/03 to 02/04 is still 3 days, although the span includes the shorter day.
			assertEquals(3, DateUtil.getDiasDiferencia(DateUtil.getTimestamp("dd/MM/yyyy HH:mm", "30/03/2024 10:00"),
					DateUtil.getTimestamp("dd/MM/yyyy HH:mm", "02/04/2024 08:00")));
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
