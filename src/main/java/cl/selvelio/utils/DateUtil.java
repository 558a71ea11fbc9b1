package cl.selvelio.utils;

import cl.selvelio.exceptions.BusinessException;
import cl.selvelio.jcore.IConstants;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TimeZone;

import org.apache.commons.logging.LogFactory;
import org.springframework.context.i18n.LocaleContextHolder;

public class DateUtil implements IConstants{
    private static org.apache.commons.logging.Log log =
        LogFactory.getLog(DateUtil.class);

    private static String datePattern = null;
    private static String timePattern = "MM/dd/yyyy HH:mm";

    private static Calendar calendar = new GregorianCalendar();
    
    /**
     * Returns the date pattern for the current locale, read from the
     * "date.format" key of the Selvelio resource bundle, or MM/dd/yyyy
     * when the key is missing.
     *
     * @return the date pattern
     */
    public static synchronized String getDatePattern() {
        Locale locale = LocaleContextHolder.getLocale();

        // Synchronized because every call writes the shared static datePattern. The bundle is
        // looked up again on each call, so the pattern follows the locale of the current request.
        try {
            datePattern = ResourceBundle.getBundle(BUNDLE_KEY, locale)
                                        .getString("date.format");
        } catch (MissingResourceException mse) {
            datePattern = "MM/dd/yyyy";
        }

        return datePattern;
    }

    /**
     * This method formats a date using the date pattern
     *
     * @param aDate a date object
     * @return a formatted string, or an empty string when the date is null
     */
    public static final String getDate(Date aDate) {
    		SimpleDateFormat formatter;
        String returnValue = "";

        if (aDate != null) {
            formatter = new SimpleDateFormat(getDatePattern());
            // A new SimpleDateFormat is created on each call because the class is not thread-safe.
            returnValue = formatter.format(aDate);
        }

        return (returnValue);
    }

    /**
     * This method generates a string representation of a date based
     * on the date pattern
     *
     * @param aDate A date to convert
     * @return a string representation of the date
     */
    public static final String convertDateToString(Date aDate) {
        return getDateTime(getDatePattern(), aDate);
    }

    /**
     * This method converts a String to a date using the given mask
     *
     * @param aMask the date pattern the string is in
     * @param strDate the date to convert
     * @return a date object
     * @throws ParseException
     */
    public static final Date convertStringToDate(String aMask, String strDate)
        throws ParseException {
        SimpleDateFormat df = null;
        Date date = null;
        df = new SimpleDateFormat(aMask);
        
        if (log.isDebugEnabled()) {
            log.debug("converting '" + strDate + "' to date with mask '" +
                aMask + "'");
        }
        
        try {
            date = df.parse(strDate);
        } catch (ParseException pe) {
            // Rethrows a new ParseException that keeps only the message and the error offset of
            // the original.
            throw new ParseException(pe.getMessage(), pe.getErrorOffset());
        }
        
        return (date);
    }

    /**
     * This method returns the given time in the format:
     * MM/dd/yyyy HH:mm
     *
     * @param theTime the time to format
     * @return the formatted date/time
     */
    public static String getTimeNow(Date theTime) {
        return getDateTime(timePattern, theTime);
    }

    /**
     * This method returns the current date in the date pattern
     *
     * @return the current date
     * @throws ParseException
     */
    public static String getToday() throws ParseException {
        Date today = new Date();
        SimpleDateFormat df = new SimpleDateFormat(getDatePattern());

        return df.format(today);
    }

    /**
     * This method generates a string representation of a date's date/time
     * in the format you specify on input
     *
     * @param aMask the date pattern the string is in
     * @param aDate a date object
     * @return a formatted string representation of the date
     * @see java.text.SimpleDateFormat
     */
    public static final String getDateTime(String aMask, Date aDate) {
        SimpleDateFormat df = null;
        String returnValue = "";

        if (aDate != null) {
            df = new SimpleDateFormat(aMask);
            returnValue = df.format(aDate);
        }

        return (returnValue);
    }

    public static Date convertStringToDate(String strDate)
            throws ParseException {
            Date aDate = null;

            try {
                if (log.isDebugEnabled()) {
                    log.debug("converting date with pattern: " +
                        getDatePattern());
                }

                aDate = convertStringToDate(getDatePattern(), strDate);
            } catch (ParseException pe) {
                log.error("Could not convert '" + strDate
                     + "' to a date, throwing exception");
            	pe.printStackTrace();
                // The caller receives a new ParseException with the original message and offset,
                // after the failure has been logged.
                throw new ParseException(pe.getMessage(),
                    pe.getErrorOffset());
            }

            return aDate;
        }

    

    public static Timestamp getTimestampDDMMYYYY(String aDate) {
        return getTimestamp("dd/MM/yyyy", aDate);
    }


    /**
     * Add days to a date
     * @param date La VALUE date
     * @param days La CANTIDAD DE DIAS A SUMAR
     */
    public static Timestamp addDay(Timestamp date, int days){
    	GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(date);
		cal.add(Calendar.DAY_OF_MONTH, days);
		return new Timestamp(cal.getTimeInMillis());
    }
    
    public static Timestamp addMonths(Timestamp date, int nro) {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(date);
        cal.add(Calendar.MONTH, nro);
        return new Timestamp(cal.getTimeInMillis());
    }

    public static Timestamp addYears(Timestamp date, int nro){
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(date);
        cal.add(Calendar.YEAR, nro);
        return new Timestamp(cal.getTimeInMillis());
    }

    public static Timestamp truncateToMonthPrecision(Timestamp dt) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/yyyy");
        try {
            // Formatting and then parsing with MM/yyyy drops the day and the time. The result is
            // the first day of the month at 00:00 in the default time zone.
            return new Timestamp(sdf.parse(sdf.format(dt)).getTime());
        } catch (ParseException e) {
            throw new IllegalArgumentException("nunca puede ocurrir");
        }
    }
    
    /**
     * El numero de dias que hay en intervalo di..df. Está todo inclusive.
     * Si di=df, entonces el resultado es 1, la cantidad de días en el intervalo. Y da 2 para [3/1/2015,4/1/2015]
     * @param di
     * @param df
     */
    public static int rangeSizeInDays(Timestamp di, Timestamp df) {
        // wall-clock times of the default zone, so a day with a daylight-saving change counts whole
        long startMillis = di.getTime() + TimeZone.getDefault().getOffset(di.getTime());
        long endMillis = df.getTime() + TimeZone.getDefault().getOffset(df.getTime());

        int milis_por_dia = 1000 * 60 * 60 * 24;
        // Integer division drops any partial day before the +1 that makes the range inclusive. For
        // example, 3/1 00:00 to 4/1 00:00 is 86,400,000 ms, which gives 1 + 1 = 2. The value
        // 86,400,000 still fits in an int.
        int diasDiferencia = (int) ((endMillis - startMillis) / milis_por_dia) + 1;
        return diasDiferencia;
    }

    /**
     * El numero de meses que hay en intervalo dm..dy. Está todo inclusive.
     * Si dm y dy están en el mismo mes, entonces el resultado es 1. Si dm es posterior a dy, da 0.
     * @param dm primer dia del primer mes del intervalo
     * @param dy ultimo dia del ultimo mes del intervalo
     */
    public static int rangeSizeInMonths(Timestamp dm, Timestamp dy) {
    	if(dm.after(dy))return 0;
        int yearsDif = DateUtil.getYears(dy) - DateUtil.getYears(dm);
        int monsDif = DateUtil.getMonths(dy) - DateUtil.getMonths(dm);
        // Only the year and month fields are used, so the day and time are ignored. For example,
        // dm in 11/2014 and dy in 2/2015 give 12*1 + (2-11) + 1 = 4.
        int totalMonths = 12 * yearsDif + monsDif + 1;
        return totalMonths;
    }

    public static final Timestamp getTimestamp(String aMask, String strTimestamp){
        try{
            return new Timestamp(new SimpleDateFormat(aMask).parse(strTimestamp).getTime());
        }catch(ParseException ex){
            // Unlike getTimestampOrNull, a parse failure here becomes a BusinessException that
            // names the input and the mask.
            throw new BusinessException("No se pudo parsear el string '" + strTimestamp + "' con la máscara '" + aMask + "'");
        }
    }
    
    /**
     * Any failure, including a null string or a null mask, returns null here instead of throwing.
     */
    public static final Timestamp getTimestampOrNull(String aMask, String strTimestamp){
        try{
            return new Timestamp(new SimpleDateFormat(aMask).parse(strTimestamp).getTime());
        }catch(Exception ex){
            return null;
        }
    }

    
    /**
     * Crea la fecha del primer instante del dia indicado. El mes parte en 1.
     * Los valores nulos se toman como 1900, 1 y 1.
     * @param year
     * @param month
     * @param day
     * @throws Exception
     */
    public static Timestamp getTimestampFromBigs(BigDecimal year, BigDecimal month, BigDecimal day) throws Exception{
        // Null parts default to 1900, 1 and 1, so all three null gives 1 Jan 1900 at 00:00.
        if(year==null) year = new BigDecimal(1900);
        if(month==null) month = new BigDecimal(1);
        if(day==null) day = new BigDecimal(1);

        try{
            // intValue() drops any fractional part of each BigDecimal before the date is built.
            return new Timestamp(getMillis(year.intValue(), month.intValue(), day.intValue(), 0, 0, 0));
        }catch(Exception ex){
        	log.error(new StringBuffer("Error para fecha year=").append(year).append(",mes=").append(month).append(",dia=").append(day).toString());
            throw ex;
        }
    }
    /**
     * Crea la fecha del primer instante del dia indicado. El mes parte en 1.
     * @param year
     * @param month
     * @param day
     * @return la fecha, o null si hay un error
     */
    public static Timestamp getTimestampFromInts(int year, int month, int day){
        try{
			return new Timestamp(getMillis(year, month, day, 0, 0, 0));
        }catch(Exception ex){
            log.error(new StringBuffer("Error para fecha year=").append(year).append(",mes=").append(month).append(",dia=").append(day).toString());
            return null;
        }
    }

    /**
     *
     * @param mes
     * @param anio
     */
    public static int getCantidadDeDiasDelMes(Integer mes, Integer anio){
    	Calendar cal=Calendar.getInstance();
    	// mes starts at 1. Passing null for either argument throws when it is unboxed. Only the
    	// maximum day of that month is read from the calendar.
    	cal.set(anio, mes-1,1);    	
    	return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
    
    public static int getCantidadDeDiasDelMes(int mes, int anio){
        return getCantidadDeDiasDelMes(new Integer(mes), new Integer(anio));
    }
    
    /**
     * Se devuelve el ultimo dia del mes de la fecha provista como argumento
     * @param date
     */
    public static int getCantidadDeDiasDelMes(Timestamp date)
    {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }    
    

    /**
     * Retorna un objeto Timestamp con la fecha de hoy 
     * con precision dia/mes/año. Es decir, con horas, min, segs en 0.
     * @return <code>java.sql.Timestamp</code>
     * */
    public static Timestamp getFechaHoy(){
    	SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		try {
			// Uses the same format and parse round trip as truncateToMonthPrecision, so the hours,
			// minutes and seconds become 0 in the default time zone.
			return new Timestamp(sdf.parse(sdf.format(new java.sql.Timestamp(System.currentTimeMillis()))).getTime());
		} catch (ParseException e) {
			throw new IllegalArgumentException("nunca puede ocurrir");
		}    	
    }
    
    /**
     * Retorna String con la fecha de hoy en formato dd/mm/yyyy 
     * @return <code>java.lang.String</code>
     * */
    public static String getFechaHoyDDMMAAAA(){
    	return DateUtil.getDateTime("dd/MM/yyyy", getNow());   	
    }
    
    
    public static Timestamp getNow(){
    	Date dt = new Date();
    	return new Timestamp(dt.getTime());
    }
    
    /**
     * Retorna la representación en String de la fecha en formato mes/año
     * @param fecha Timestamp
     * @return String mes/año
     */
    public static String getMesAnio(Timestamp fecha){    	
    	return DateUtil.getDateTime("MM/yyyy", fecha);
    }
    
    /**
     * Retorna la representación en String de la fecha en formato dia/mes/año
     * @param fecha Timestamp
     * @return String dia/mes/año
     */
    public static String getDiaMesAnio(Timestamp fecha){    	
    	return DateUtil.getDateTime("dd/MM/yyyy", fecha);
    }

    /**
     * Obtiene la cantidad de días que hay en el intervalo [d1 : d2]
     * Todo con precisión timestamp!.
     * Por tanto, todos los días inclusive. Se considera que los dos extremos pueden estar incompletos.
     * @param d1
     * @param d2
     * @return dias de calendario que hay entre d1 y d2.
     */
    public static int getDiasDiferencia(Timestamp d1, Timestamp d2){
    	// If d1 is after d2, the result is the same count with a negative sign. Two instants on
    	// the same calendar day give 0.
    	if(d1.after(d2)) return -getDiasDiferencia(d2, d1);
    	if(esMismoDia(d1,d2)) return 0;

    	Calendar c2 = new GregorianCalendar();
    	c2.setTimeInMillis(d2.getTime());

    	Calendar c1 = new GregorianCalendar();
    	c1.setTimeInMillis(d1.getTime());

    	//Evaluamos la dif en dias de esos dos momentos, pasada las 00:00:00. CON un pelin adicional, para que c1 quede pasado la media noche, por eso va el +1 segundo
    	c2.add(Calendar.DATE, -1); //Quitamos un dia
    	
    	int a2 = c2.get(Calendar.YEAR);    	
    	int m2 = c2.get(Calendar.MONTH);    	
    	int d2_i = c2.get(Calendar.DATE);
    	
    	int h1 = c1.get(Calendar.HOUR_OF_DAY);
    	int min1 = c1.get(Calendar.MINUTE);
    	int s1 = c1.get(Calendar.SECOND);
    	
    	// c3 is the day before d2 with d1's time of day plus one second. This keeps it just past
    	// d1's clock time, so the integer division counts whole calendar days and not partial
    	// ones.
    	Calendar c3 = new GregorianCalendar(a2, m2, d2_i, h1, min1, s1+1);

    	// Worked example: d1 = 3/1 10:00 and d2 = 4/1 08:00. c3 becomes 3/1 10:00:01, the
    	// difference is 1000 ms, that divides to 0, and adding 1 gives 1. Consecutive calendar
    	// days give 1, whatever the time of day.
    	// Wall-clock times of the default zone, so a daylight-saving change between them loses no day.
    	int diasDiferencias = (int) ((c3.getTimeInMillis() + TimeZone.getDefault().getOffset(c3.getTimeInMillis())
    			- d1.getTime() - TimeZone.getDefault().getOffset(d1.getTime())) / 86400000L) + 1;
    	
    	return diasDiferencias;
    }

    public static boolean esMismoDia(Calendar c1, Calendar c2) {
    	// Each field is read in its calendar's own time zone. The Timestamp overload builds both
    	// calendars in the default zone.
    	if(c2.get(Calendar.YEAR)==c1.get(Calendar.YEAR) && c2.get(Calendar.MONTH)==c1.get(Calendar.MONTH) && c2.get(Calendar.DAY_OF_MONTH)==c1.get(Calendar.DAY_OF_MONTH))
    		return true;
		return false;
	}

	public static boolean esMismoDia(Timestamp d1, Timestamp d2){
    
    	Calendar c2 = new GregorianCalendar();
    	c2.setTimeInMillis(d2.getTime());
    	
    	Calendar c1 = new GregorianCalendar();
    	c1.setTimeInMillis(d1.getTime());
    	
    	return DateUtil.esMismoDia(c1, c2);
    	
    }
    
    /**
     * Obtiene la fecha del último día del mes de la fecha pasada como argumento, con la hora truncada.
     * @param d1
     */
    public static Timestamp getUltimoDiaDelMes(Timestamp d1) {
    	Timestamp dpm = DateUtil.truncateToMonthPrecision(d1);
    	// Truncating to the first of the month must come before adding a month. Otherwise a day
    	// such as the 31st would be clamped by the month addition. Example: 15 Jan becomes 1 Jan,
    	// then 1 Feb, then 31 Jan.
    	dpm = DateUtil.addMonths(dpm, 1); // ahora el mes de dpm es el siguiente al inicial     
     	dpm = DateUtil.addDay(dpm, -1)	; //ahora la fecha dpm está en el último dia del mes
    	return dpm;
    }
    
    public static Timestamp getUltimoDiaDelAnio(Timestamp d1) {
    	int anio = DateUtil.getYears(d1);    	    	
     	// getTimestampFromInts returns null on error, so this can return null.
     	return DateUtil.getTimestampFromInts(anio,12,31);
    }
    
    
    

    public static java.sql.Date toDate(Timestamp tt) {
    	return new java.sql.Date( tt.getTime() );    
    }

    public static void sleepSecs(int seg){
    	// sleep takes milliseconds. 1000*seg overflows int above 2,147,483 seconds.
    	sleep(1000*seg);
    }
   
    public static void sleep(int millis){
    	try{
    	    // An interrupt is logged and the method returns early without throwing, with the
    	    // thread's interrupt flag set again for the caller to see.
    	    Thread.sleep(millis);
    	}catch(Exception e){
    		log.error("Error:sleep ", e);
    		if (e instanceof InterruptedException) Thread.currentThread().interrupt();
    	}
    }
    
    public static long getMillis(int year, int month, int day, int hour, int min, int sec) {
    	// The static calendar is shared by all threads, and Calendar is not thread-safe, so every
    	// use must hold this lock. clear() resets the milliseconds and any earlier fields, which
    	// makes the result land exactly on the given second.
    	synchronized (calendar) {
			calendar.setTimeZone(TimeZone.getDefault());
			calendar.clear();
			// The month argument starts at 1 and is converted to Calendar's month that starts at
			// 0. The calendar is lenient, so out-of-range values roll over; month 13 becomes
			// January of the next year.
			calendar.set(year, month - 1, day, hour, min, sec);
			return calendar.getTimeInMillis();
    		
		}
	}

    public static int getDays(Timestamp date) {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(date);
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    public static int getMonths(Timestamp date) {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(date);
        // The +1 makes the month range 1 to 12, which matches getMillis and rangeSizeInMonths.
        return cal.get(Calendar.MONTH) + 1;
    }

    public static int getYears(Timestamp date) {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(date);
        return cal.get(Calendar.YEAR);
    }
}
