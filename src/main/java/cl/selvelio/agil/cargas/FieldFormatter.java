/*
 * Base for the writer field classes that turns a getter's value into text. applyPattern picks a
 * date or a decimal formatter from the pattern, and formatDate and formatValue use whichever one
 * was set. When none was set, dates fall back to dd-MM-yyyy and other values to toString.
 */
package cl.selvelio.agil.cargas;

import cl.selvelio.exceptions.BusinessException;
import cl.selvelio.utils.StringUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;

public class FieldFormatter{
    protected static final SimpleDateFormat defaultDateFormat = new SimpleDateFormat("dd-MM-yyyy");
    protected String getterName;
    protected String pattern;
    protected SimpleDateFormat dateFormat;
    protected DecimalFormat decimalFormat;

    public FieldFormatter() {
        super();
    }

     protected void applyPattern(String pattern) {
                this.pattern = pattern;
                // For numeric patterns the later of '.' and ',' becomes the decimal separator.
                // "#,##0.00" has '.' at index 5 and ',' at 1, so '.' is used; with neither present
                // both indexes are -1 and ',' is chosen.
                DecimalFormatSymbols simbolos = new DecimalFormatSymbols();
                // The date test runs first, so a pattern containing mm, dd or yy is treated as a
                // date even if it also has # or 0. A pattern matching neither test leaves both
                // formatters null.
                if (StringUtil.likeStringNoCase(pattern, "mm") || StringUtil.likeStringNoCase(pattern, "dd") || StringUtil.likeStringNoCase(pattern, "yy")) {
                     dateFormat = new SimpleDateFormat(pattern);

                 } else if (StringUtil.likeStringNoCase(pattern, "##") || StringUtil.likeStringNoCase(pattern, "00")) {
                     //validar puntos y comas
                     if (pattern.lastIndexOf(".") > pattern.lastIndexOf(",")) {
                         simbolos.setDecimalSeparator('.');
                     } else {
                         simbolos.setDecimalSeparator(',');
                     }
                     decimalFormat = new DecimalFormat(pattern, simbolos);
                 }
     }
    
    protected Object formatDate(Object oFecha) {
        try {
            // Timestamp is not a java.sql.Date, so it gets its own branch and is converted through
            // its millisecond time.
            if (oFecha instanceof java.sql.Date) {
                if (dateFormat != null) {
                    return dateFormat.format((java.sql.Date)oFecha);
                } else {
                    return defaultDateFormat.format((java.sql.Date)oFecha);
                }
            } else if (oFecha instanceof java.sql.Timestamp) {
                if (dateFormat != null) {
                    return dateFormat.format(new java.sql.Date(((java.sql.Timestamp)oFecha).getTime()));
                } else {
                    return defaultDateFormat.format(new java.sql.Date(((java.sql.Timestamp)oFecha).getTime()));
                }
            } else {
                // This exception is caught just below and rewrapped, so callers always see the
                // conversion error message.
                throw new BusinessException("Dato inválido Date o Timestamp solamente");
            }
        } catch (Exception ex) {
            throw new BusinessException("Error conversion de fechas ", ex);
        }

    }
    
    protected String formatValue(Object o) {
        String sa="";
        
        if (decimalFormat != null) {
            sa = decimalFormat.format(o);
        } else {
            // o must not be null here.
            sa = o.toString();
        }
        return sa;

    }
    
}
