/*
 * Collects static string helpers: hex digest encoding, MIME Base64, parsing text into Timestamps
 * and day differences, formatting of dash-separated identifiers and a mod-11 check digit, zero
 * padding, character removal and case-aware replacement. The date methods build on each other:
 * strToDate pads date-only input and otherwise uses a clone of the shared default format,
 * getNullTimestamp goes through it, and getUltimoDiaMes relies on diffDates to detect leap years.
 * A static block picks the line separator from the file separator when the class loads.
 */
package cl.selvelio.utils;

import cl.selvelio.exceptions.ApplicationException;
import cl.selvelio.exceptions.BusinessException;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

import org.springframework.util.Assert;

public class StringUtil {
    private static final Log log = Log.getLog("StringUtil");

    /**
     * Default format for the StringUtils class methods which take date.
     */
    protected static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");

    public final static String nullDate = "1900-01-01";

    public static String lineSeparator = "\r\n";

    public static boolean isUnix = false;

    static {
	// A '/' file separator is taken as Unix: the separator becomes "\n" and isUnix is set;
	// otherwise both keep their defaults.
	if (File.separatorChar == '/') {
	    log.info("Unix S.O detectado");
	    lineSeparator = "\n";
	    isUnix = true;

	}

    }

    public static String encodePassword(String password, String algorithm) {
	byte[] unencodedPassword = password.getBytes();

	MessageDigest md = null;

	try {
	    // first create an instance, given the provider
	    md = MessageDigest.getInstance(algorithm);
	} catch (Exception e) {
	    log.error(new StringBuffer("Exception: ").append(e).toString());
	    throw new ApplicationException("Error during encoding password", e);
	}

	md.reset();

	// call the update method one or more times
	// (useful when you don't know the size of your data, eg. stream)
	md.update(unencodedPassword);

	// now calculate the hash
	byte[] encodedPassword = md.digest();

	StringBuffer buf = new StringBuffer();

	for (int i = 0; i < encodedPassword.length; i++) {
	    // Bytes below 0x10 get a leading zero so every byte is exactly two hex digits, e.g. 0x0a
	    // becomes "0a".
	    if ((encodedPassword[i] & 0xff) < 0x10) {
		buf.append("0");
	    }

	    buf.append(Long.toString(encodedPassword[i] & 0xff, 16));
	}

	return (buf.toString());
    }

    /**
     * Encodes a string into its base 64 equivalent
     * 
     * @param s
     *            the <code>String</code> to encode
     * @return String the encoded <code>String</code>
     */
    public static String encodeString(String s) {
	Base64.Encoder enc = Base64.getMimeEncoder();

	// The MIME encoder breaks output every 76 characters with CRLF; trim only touches the ends, so
	// long inputs keep their internal line breaks.
	return enc.encodeToString(s.getBytes()).trim();
    }

    /**
     * Decode a base 64 string
     * 
     * @param encoded
     *            the <code>String</code> to decode
     * @return String the decoded <code>String</code>
     */
    public static String decodeString(String encoded) {
	Base64.Decoder dec = Base64.getMimeDecoder();
	try {
	    return (new String(dec.decode(encoded)));
	} catch (IllegalArgumentException io) {
	    throw new RuntimeException(io.getMessage(), io.getCause());
	}
    }

    public static Date getCurrentDateTime() {
	return new Date();
    }

    public static String getUltimoDiaMes(Timestamp tsFecha) {

	int mm = tsFecha.getMonth();
	String asDias[] = { "31", "28", "31", "30", "31", "30", "31", "31", "30", "31", "30", "31" };

	// getMonth() es base 0: febrero es 1
	if (mm == 1) {
	    // veamos di es bisiesto
	    String year = String.valueOf(tsFecha.getYear() + 1900);
	    // Counts days from 28 February to 1 March of the same year: 2 when 29 February exists, 1
	    // otherwise, so only a result of 2 switches February to "29".
	    long days = diffDates(new StringBuffer(year).append("-03-01 00:00:00.0").toString(),
		    new StringBuffer(year).append("-02-28 00:00:00.0").toString(),
		    "yyyy-MM-dd HH:mm:ss.S");
	    if (days == 2)
		asDias[1] = "29";
	}

	return (asDias[mm]);
    }

    public static BigDecimal strToBigDecimal(String sNum) {

	try {
	    // Spaces are stripped first, so " 1 234.5" parses as 1234.5; any parse failure becomes an
	    // ApplicationException carrying the original text.
	    return new BigDecimal(sNum.replaceAll(" ", ""));
	} catch (Exception e) {
	    throw new ApplicationException("errors.number", sNum);
	}
    }

    public static Timestamp strToDate(String str) {
	// A 10-character yyyy-MM-dd value gets a midnight time appended so it matches the default
	// yyyy-MM-dd HH:mm:ss.S pattern.
	if (str.length() == 10)
	    str = new StringBuffer(str).append(" 00:00:00.0").toString();
	return strToDate(str, null);
    }

    /**
     * Return a Timestamp from a String
     */
    public static Timestamp strToDate(String sfecha, String format) {
	// SimpleDateFormat is not thread-safe, so the shared default is cloned per call; a non-null
	// format replaces it entirely.
	SimpleDateFormat df = (SimpleDateFormat) dateTimeFormat.clone();

	if (format != null)
	    df = new SimpleDateFormat(format);

	try {
	    Date fecha = df.parse(sfecha);
	    return new Timestamp(fecha.getTime());
	} catch (Exception e) {
	    throw new ApplicationException("errors.date", sfecha);
	}
    }

    /** Retorna un Timestamp 1900-01-01 */
    public static Timestamp getNullTimestamp() {
	return strToDate(nullDate);
    }

    /**
     * Return the difference between 2 Dates
     */
    public static long diffDates(String dateIni, String dateEnd, String pattern) {
	try {
	    SimpleDateFormat sdf = new SimpleDateFormat(pattern);
	    long timeIni = (sdf.parse(dateIni)).getTime();
	    long timeEnd = (sdf.parse(dateEnd)).getTime();

	    // Both instants are reduced to whole days since the epoch by integer division before
	    // subtracting, so the result counts UTC day boundaries crossed, not elapsed 24-hour spans.
	    timeIni = timeIni / (1000 * 60 * 60);
	    timeEnd = timeEnd / (1000 * 60 * 60);

	    return ((timeIni / 24) - (timeEnd / 24));
	} catch (Exception e) {
	    throw new ApplicationException("errors.diffdate", new Object[] { dateIni, dateEnd });
	}
    }

    public static String getRutFormatted(String rut) {
	// Spaces are removed and the value split on '-'; more than two parts, or a bare "-", raises
	// BusinessException. Leading zeros leave the first part, so "00012345-6" gives "12345-6" and
	// "12345" gives "12345-".
	String rutFormatted[] = rut.replaceAll(" ", "").split("-");

	if (rutFormatted.length == 0 | rutFormatted.length > 2) {
	    throw new BusinessException("error.rut", rut);
	}
	rutFormatted[0] = trimCerosIzq(rutFormatted[0]);

	if (rutFormatted.length == 1)
	    return rutFormatted[0].concat("-");

	return rutFormatted[0].concat("-").concat(rutFormatted[1]);

    }

    public static String getDigitoVerif(String rut) {
	if (!isNumber(rut))
	    return "";

	int sum = 0;
	int factor = 2;
	String digit = "";

	// Digits are weighted from the rightmost with factors cycling 2 to 7; e.g. "123":
	// 3*2+2*3+1*4=16, 16%11=5, giving "6". Remainder 1 maps to "K" and 0 to "0"; an empty string
	// sums to 0 and yields "0".
	for (int i = rut.length() - 1; i >= 0; i--) {
	    digit = String.valueOf(rut.charAt(i));
	    sum = sum + Integer.parseInt(digit) * factor;

	    if (factor == 7)
		factor = 2;
	    else
		factor++;
	}

	int aux = sum % 11;
	String dv = "";
	if (aux == 1)
	    dv = "K";
	else if (aux == 0)
	    dv = "0";
	else
	    dv = String.valueOf(11 - aux);

	return dv;
    }

    public static boolean isNumber(String valor) {
	String digits = "0123456789";

	for (int i = 0; i < valor.length(); i++) {
	    if (digits.indexOf(String.valueOf(valor.charAt(i))) < 0)
		return false;
	}

	return true;
    }

    public static boolean likeStringNoCase(String str, String subStr) {
	str = str.toLowerCase();
	if (str.indexOf(subStr.toLowerCase()) >= 0) {
	    return true;
	} else {
	    return false;
	}
    }

    public static boolean likeString(String str, String subStr) {

	if (str.indexOf(subStr) >= 0) {
	    return true;
	} else {
	    return false;
	}

    }

    /**
     * Pads on the left from an 18-space template whose spaces become zeros, e.g. ("12",5) gives
     * "00012"; spaces already in valor also turn into zeros, and more than 18 padding characters
     * throws StringIndexOutOfBoundsException.
     */
    public static String setFormattedNumberCeroLeft(String valor, int longitud) {
	if (valor.length() >= longitud)
	    return valor;
	else if (longitud < valor.length())
	    return "";

	String espacios = "                  ".substring(0, longitud - valor.length());

	valor = new StringBuffer(espacios).append(valor).toString();

	return valor.replaceAll(" ", "0");
    }

    public static String getFirstString(String str, char sep) {
	int index = str.indexOf(sep);
	if (index >= 0) {
	    return str.substring(0, index);
	}
	return str;
    }

    /**
     * Return the Timestamp since the Current Day.
     */

    public static Timestamp getFechaHoy() {

	return currentTimestamp(new SimpleDateFormat("dd/MM/yyyy"));
    }

    private static Timestamp currentTimestamp(SimpleDateFormat sdf) {

	// Formatting and reparsing drops every field the pattern lacks: dd/MM/yyyy yields today at
	// midnight, HH:mm yields the current hour and minute on the epoch day, both in the default
	// time zone.
	Timestamp tsHoy = new Timestamp(System.currentTimeMillis());
	try {
	    return new Timestamp(sdf.parse(sdf.format(tsHoy)).getTime());
	} catch (ParseException e) {
	    throw new IllegalArgumentException("nunca puede ocurrir");
	}

    }

    /**
     * Return the current hour and minutes since the current day.
     */
    public static Timestamp getHoraMinNow() {

	return currentTimestamp(new SimpleDateFormat("HH:mm"));
    }

    public static String getStrHoraMinNow() {
	String hora = getHoraMinNow().toString();
	// Timestamp.toString has the form yyyy-mm-dd hh:mm:ss.fffffffff, so characters 11 to 16 are
	// the hh:mm part.
	return hora.substring(11, 16);
    }

    public static String trimCerosIzq(String subStr) {
	// Strips leading '0' characters but keeps at least one, so "000" becomes "0" and "0070"
	// becomes "70".
	while (subStr.length() > 1 && subStr.substring(0, 1).equals("0")) {
	    subStr = subStr.substring(1, subStr.length());

	    if (subStr.length() == 1)
		return subStr;
	}
	return subStr;
    }

    public static String trim(String sString, char toTrim) {
	StringBuffer result = new StringBuffer();

	// Removes every occurrence of toTrim, not only those at the ends, e.g. ("a-b-", '-') gives
	// "ab".
	for (int i = 0; i < sString.length(); i++) {
	    if (sString.charAt(i) != toTrim)
		result.append(sString.charAt(i));
	}
	return result.toString();
    }

    public static String replace(String sString, char carToSearch, String sToSet) {
	StringBuffer result = new StringBuffer();

	for (int i = 0; i < sString.length(); i++) {
	    if (sString.charAt(i) == carToSearch) {
		result.append(sToSet);
	    } else {
		result.append(sString.charAt(i));
	    }
	}
	return result.toString();
    }

    public static boolean isInPackage(Class classToSearch, String sPackage) {
	// Matches any dot-separated segment of the qualified name, case-insensitively, including the
	// simple class name.
	String cls[] = classToSearch.getName().split("\\.");

	if (cls.length > 0) {

	    for (int i = 0; i < cls.length; i++) {
		if (cls[i].equalsIgnoreCase(sPackage)) {
		    return true;
		}

	    }
	}
	return false;
    }

    /**
     * Return short class name for a Class or a String Class
     */
    public static String getShortName(Class clazz) {
	return getShortName(clazz.getName());
    }

    public static String getShortName(String className) {
	Assert.hasLength(className, "class name must not be empty");
	return className.substring(className.lastIndexOf('.') + 1, className.length());
    }

    /**
     * Replace all occurrencies in a string, optionally ignoring case.
     * 
     * @param inString
     *            String to search.
     * @param oldPattern
     *            String to replace.
     * @param newPattern
     *            String for replace.
     * @param ignoreCase
     *            True will ignore case.
     * @param replaceFirst
     *            True replace only first occurrency,
     * @return String the inString after replace.
     */
    public static String replaceCase(String inString, String oldPattern, String newPattern, boolean ignoreCase,
	    boolean replaceFirst) {
	// An empty pattern matches between characters: with replaceFirst newPattern is prefixed once,
	// otherwise it goes before, between and after every character, e.g. ("ab","","-") gives
	// "-a-b-".
	if (oldPattern.length() == 0) {
	    // nothing to replace
	    int inLen = newPattern.length();
	    if (inLen == 0) {
		// nothing to be replaced with nothing
		return inString;
	    }
	    if (replaceFirst) {
		// single insert
		return newPattern + inString;
	    }
	    // insert between every single char
	    int outLen = inString.length();
	    StringBuffer out = new StringBuffer(outLen + (outLen + 1) * inLen);
	    out.append(newPattern);
	    for (int i = 0; i < outLen; i++) {
		out.append(inString.charAt(i));
		out.append(newPattern);
	    }
	    return out.toString();
	}
	String oldPatternC = oldPattern;
	String inStringC = inString;
	// Positions found in the lowercased copy are applied to the original string, so unmatched text
	// keeps its case.
	if (ignoreCase) {
	    oldPatternC = oldPattern.toLowerCase();
	    inStringC = inString.toLowerCase();
	}
	int index = inStringC.indexOf(oldPatternC);
	if (index == -1) {
	    // no occurrence -> no change
	    return inString;
	}

	int patLen = oldPattern.length();
	int pos = 0;
	int inStringLen = inString.length();
	StringBuffer out = new StringBuffer(inStringLen + Math.max(newPattern.length() - patLen, 0) * 3);
	do {
	    // copy unchanged part
	    out.append(inString.substring(pos, index));
	    out.append(newPattern);
	    // Searching resumes after the replaced text, so matches never overlap: replacing "aa" in
	    // "aaa" makes one replacement, and replaceFirst stops the loop after the first.
	    pos = index + patLen;
	    index = inStringC.indexOf(oldPatternC, pos);
	} while (index != -1 && !replaceFirst);
	out.append(inString.substring(pos));
	return out.toString();
    }
}
