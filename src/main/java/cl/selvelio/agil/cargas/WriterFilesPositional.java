/*
 * Writes a list of model objects to a fixed-width text file, one line per object. Each field
 * writer reads its getter through SCNCache, formats and pads the value to its column width, and
 * stores it under its begin column. process then lays the values out in ascending begin order,
 * filling gaps with spaces. Text, dates and nulls are padded with trailing spaces, while numbers
 * and booleans get leading zeros.
 */
package cl.selvelio.agil.cargas;

import cl.selvelio.exceptions.BusinessException;
import cl.selvelio.jcore.IModel;
import cl.selvelio.utils.SCNCache;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class WriterFilesPositional extends AbstractWriterFiles{

    public WriterFilesPositional() {
        super();
    }

    public void addField(int position, String getterName) {
        throw new BusinessException("Debe usar WriterFilesDelimited para este metodo");
    }

    /**
     * begin and end are 1-based and inclusive, so begin 5, end 9 gives a five-character field.
     */
    public void addField(int begin, int end, String getterName) {
        this.fields.add(new PositionalFieldWriter(begin,end,getterName));
    }

    public void addField(int begin, int end, String getterName, String pattern) {
        this.fields.add(new PositionalFieldWriter(begin,end,getterName,pattern));
    }


    public void process(List lista) {
               Set keys;
               // Reused for every record; each pass rewrites all configured begin columns.
               Map valores = new TreeMap();
               IModel o = null;
               getOutput();

               for (Iterator it = lista.iterator(); it.hasNext(); ) {
                   o = (IModel) it.next();

                   for (Iterator it2 = fields.iterator(); it2.hasNext(); ) {
                       PositionalFieldWriter dawd = (PositionalFieldWriter)it2.next();
                       dawd.writeField(o,valores);
                   }

                   keys = valores.keySet();
                   StringBuffer sbLinea = new StringBuffer("");
                   for (Iterator it3 = keys.iterator(); it3.hasNext(); ) {
                       Integer posicion = (Integer)it3.next();
                       // Fields go in ascending begin column; a gap between columns is filled
                       // with spaces.
                       while (sbLinea.length() < posicion.intValue() - 1) sbLinea.append(" ");
                       // With fields 1-3 and 6-8, the buffer holds 3 characters after the first
                       // value and two spaces bring it to 5, so the second value starts at column
                       // 6. Overlapping ranges are not cut back: the later value is appended after
                       // the earlier one.
                       sbLinea = sbLinea.append(valores.get(posicion));
                   }

                writeLine(sbLinea.toString());
               }

      
    }
    
    /**
     * Formatea la información para escribirla en texto plano (posicional)
     */

    final class PositionalFieldWriter extends FieldFormatter {
        private int begin;
        private int end;
        private int length;
        /**
         * Sum of begin and end: begin 1, end 10 gives 11.
         */
        private int offset;

            private void configure(int begin, int end, String getterName) {
                if (begin <= 0) {
                    throw new BusinessException(new StringBuffer("begin debe ser mayor que cero ").append(begin).append(" property ").append(getterName).toString());
                }                
                this.begin = begin;
                this.end = end;
                this.offset = begin+end;
                // Column width with end inclusive: begin 1, end 10 gives 10.
                this.length = end-begin+1;
                this.getterName =
                 new StringBuffer("get").append(getterName.substring(0,1).toUpperCase()).append(getterName.substring(1)).toString();
            }

            
            public PositionalFieldWriter(int begin, int end, String getterName) {
                configure(begin, end, getterName); 
            }

            public PositionalFieldWriter(int begin, int end , String getterName, String pattern) {
               configure(begin, end , getterName);
               applyPattern(pattern);               
            }
    
        
        public void writeField(IModel obj,  Map datosPartidos) {
            Object val = null;
            try {
                val = SCNCache.invoke(obj, getterName, new Object[0]);
                // Each branch yields a string of the field's width, which keeps the columns
                // aligned. A value of any other type is rejected and, like any failure here,
                // rethrown with the getter name.
                if (val instanceof String) {
                    val = padRight(val);
                } else if ((val instanceof Integer) || (val instanceof Long) || (val instanceof Short)) {
                    val = padLeftZeros(val);
                } else if ((val instanceof BigDecimal)|| (val instanceof Long)) {
                    val = padLeftZeros(val);
                } else if ((val instanceof Date) || (val instanceof Timestamp)) {
                    val = padRight(formatDate(val));
                } else if (val instanceof Boolean) {
                    val = padLeftZeros(val);
                } else if (val == null) {
                    // A null value becomes an all-blank column.
                    val = padRight("");
                } else {
                    throw new BusinessException("data type invalido", val.getClass());
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new BusinessException("no se pudo ejecutar el metodo", getterName);
            }
            // Keyed by begin, so two fields starting at the same column overwrite each other.
            datosPartidos.put(new Integer(begin), val);
        }

        String padRight(Object s) {
            StringBuffer sb = new StringBuffer((String)s);
    
            // Longer text is cut on the right, so "abcdefg" in a width of 5 gives "abcde", and
            // "abc" gives "abc  ".
            if (sb.length() >= this.length) {
                return sb.substring(0, this.length);
            }
            while (sb.length() < this.length) {
                sb = sb.append(" ");
            }
            return sb.toString();
        }

        String padLeftZeros(Object o) {
            int faltantes = 0;

            // Uses the field's decimal pattern when one was set, otherwise toString.
            String sa = formatValue(o);
    
            // Numbers that are too long keep their leftmost characters, so 123456 in width 4 gives
            // "1234".
            if (sa.length() >= this.length) {
                return sa.substring(0,this.length);
            }
            // For "-5" in width 5, faltantes is 3; the sign is written first, then "000" and "5",
            // giving "-0005".
            faltantes = this.length - sa.length();
            StringBuffer sbRetorno = new StringBuffer("");
            // the sign goes before the zeros
            if (sa.startsWith("-")) {
                sbRetorno.append("-");
                sa = sa.substring(1);
            }
            
            for (int x = 0; x < faltantes; x++) {
                sbRetorno = sbRetorno.append("0");
            }
            sbRetorno = sbRetorno.append(sa);
    
            return sbRetorno.toString();
        }

        
    }


}
