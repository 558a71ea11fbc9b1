/*
 * Writes a list of model objects to a delimited text file, one line per object. Each field writer
 * calls a getter by reflection through SCNCache, formats dates and numbers with its pattern, and
 * stores the text in a map keyed by position. process then joins the values in ascending position
 * order with the delimiter and writes the line. The output file comes from the inherited
 * getOutput, and process leaves closing to the caller through closeFile.
 */
package cl.selvelio.agil.cargas;

import cl.selvelio.exceptions.BusinessException;
import cl.selvelio.jcore.IModel;
import cl.selvelio.utils.SCNCache;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class WriterFilesDelimited extends AbstractWriterFiles{


    public WriterFilesDelimited() {
        super();
    }

    /**
     * Each value is "position" or "position,pattern", e.g. "2,#,##0.00" is split on the first
     * comma only, so "#,##0.00" reaches the pattern.
     */
    public void setFields(Map fields) {
        String colInfo[];
        for (Iterator it = fields.keySet().iterator();  it.hasNext();  ) {
           String key = (String)it.next();
           String fieldValue = (String)fields.get(key);
           colInfo = fieldValue.split("\\,", 2);
            if (colInfo.length < 1 || "".equals(colInfo[0])) {
               throw new BusinessException("Deben venir la posición");
            } 
            if (colInfo.length == 1) {
                // Integer.valueOf throws NumberFormatException when the position text is not a
                // plain number, for example " 2" with a leading space.
                addField(Integer.valueOf(colInfo[0]).intValue(), key);    
            } else {
                addField(Integer.valueOf(colInfo[0]).intValue(), key, colInfo[1]);              
            }
        }
    }

    public void addField(int position, String getterName) {
        this.fields.add(new DelimitedFieldWriter(position,getterName));
    }

    public void addField(int position, String getterName, String pattern) {
         this.fields.add(new DelimitedFieldWriter(position,getterName,pattern));
    }

    public void addField(int begin, int end, String getterName) {
        //no existe este metodo se usa solo en posicional
        throw new BusinessException("Debe usar WriterFilesPositional para este metodo");
    }


    public void addField(int begin, int end, String getterName, String pattern) {
        //no existe este metodo se usa solo en posicional
        throw new BusinessException("Debe usar WriterFilesPositional para este metodo");        
    }


    public void process(List lista) {
        Set keys;
        // Reused for every record. Each pass rewrites all configured positions, so nothing from
        // the previous object remains.
        Map valores = new TreeMap();
        IModel o = null;
        // Opens the file lazily before the first writeLine.
        getOutput();

        for (Iterator it = lista.iterator(); it.hasNext(); ) {
            o = (IModel) it.next();

            for (Iterator it2 = fields.iterator(); it2.hasNext(); ) {
                DelimitedFieldWriter dawd = (DelimitedFieldWriter)it2.next();
                dawd.fillValue(o,valores);
            }
            
            keys = valores.keySet();
            StringBuffer sbLinea = new StringBuffer("");
            // TreeMap order is numeric, so positions 1, 3 and 10 come out in that order. A missing
            // position leaves no empty column, so 1 and 3 end up adjacent.
            for (Iterator it3 = keys.iterator(); it3.hasNext(); ) {
                Integer posicion = (Integer)it3.next();
                // Null values are written as empty fields.
                sbLinea = sbLinea.append(valores.get(posicion)).append(delimiter);                
            }

            // Removes the trailing delimiter, so "a,b," becomes "a,b". With no fields the buffer
            // is empty and the negative end index throws.
            writeLine(sbLinea.substring(0, sbLinea.length()-delimiter.length()));
        }

    }
    
    
    final class DelimitedFieldWriter extends FieldFormatter{
        private int position;

        private void configure(int position, String getterName) {
            if (position <= 0) {
                throw new BusinessException(new StringBuffer("posicion debe ser mayor que cero ")
                                   .append(position)
                                   .append(" property ")
                                   .append(getterName).toString());
            }
            this.position = position;
            // Property "monto" becomes "getMonto".
            this.getterName = new StringBuffer("get")
                                   .append(getterName.substring(0, 1).toUpperCase())
                                   .append(getterName.substring(1)).toString();
        }
          
        
        public DelimitedFieldWriter(int position, String getterName) {
            configure(position, getterName);
        }
        
        public DelimitedFieldWriter(int position, String getterName, String pattern) {            
            configure(position, getterName);
            applyPattern(pattern);
        }

        public void fillValue(IModel modelo, Map valores) {
           Object val = null;
            try {
                val = SCNCache.invoke(modelo, getterName, new Object[0]);
                // Only dates and BigDecimal or Long values are formatted. Other types, such as
                // String or Integer, keep their toString form when the line is built.
                if (val instanceof java.sql.Date || val instanceof java.sql.Timestamp) {
                    val = formatDate(val);
                } else if ((val instanceof BigDecimal) || (val instanceof Long)) {
                    val = formatValue(val);
                } 
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including a bad date or a missing getter, is printed and rethrown
                // with the getter name.
                throw new BusinessException("no se pudo ejecutar el metodo", getterName);
            }
            // Two fields with the same position overwrite each other, and the one added last wins.
            valores.put(new Integer(position), val == null ? "" : val);
        }


    }
}
