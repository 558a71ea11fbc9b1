/*
 * Parses one fixed-width line into a new model object. Each mapping added through addField cuts an
 * inclusive 1-based column range, optionally converts it with a date or number pattern, and stores
 * it in a map keyed by setter name. process then passes that map and a fresh instance of the class
 * set by setClazz to SCNCache.invokeSetters and runs validateModel. The single-position addField
 * and setDelimit do not apply to fixed-width input.
 */
package cl.selvelio.agil.cargas;

import cl.selvelio.exceptions.BusinessException;
import cl.selvelio.jcore.IModel;
import cl.selvelio.utils.SCNCache;
import cl.selvelio.utils.StringUtil;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ReaderFilesPositional extends AbstractSettingsPos implements IReaderFiles{
    
    private String tipoArchivo;
    private Class clazz;
    private String className = "";
    private List fieldMappings = new ArrayList();

    public ReaderFilesPositional() {
        super();
    }

    public void setTipoArchivo(String tipoArchivo) {
        this.tipoArchivo = tipoArchivo;
    }

    public void setClazz(Class clazz) {
         this.clazz = clazz;
        this.className = this.clazz.getName();
    }

    public String getTipoArchivo() {
        return tipoArchivo;
    }

    /**
     * Positions come from the column ranges, so a delimiter is ignored.
     */
    public void setDelimit(String delimit) {
    }

    public void addField(int begin, int end, String setterName) {
          // begin and end are 1-based and inclusive, so begin 3, end 5 takes the third to fifth
          // characters.
          this.fieldMappings.add(new PositionalFieldMapping(begin, end, setterName));
    }

    public void addField(int begin, int end, String setterName, String pattern) {
         this.fieldMappings.add(new PositionalFieldMapping(begin,end,setterName,pattern));
    }


    /**
     * Builds one entity per line; extracted values are passed to the setters as raw strings,
     * padding included, or read with the field's pattern.
     */
    public IModel process(String input) {
        IModel entity = null;
        Map datosPartidos = new HashMap();
        
        try {
            // Any failure creating the instance is printed and rethrown with the class name.
            entity = (IModel)SCNCache.newObject(className);
        }catch(Exception ex) {
            ex.printStackTrace();
            throw new BusinessException("nose pudo crear clase del tipo", clazz.getName());
        }
                
        //separar la linea en columnas
        for (Iterator it = fieldMappings.iterator(); it.hasNext();) {
     
            PositionalFieldMapping oFM = (PositionalFieldMapping) it.next();
            oFM.extract(input,datosPartidos);
        }
        
        // Later mappings with the same setter name overwrite earlier ones in the map.
        entity = (IModel) SCNCache.invokeSetters(entity, datosPartidos);
        entity.validateModel();

        return entity;
        
    }

    public void addField(int position, String setterName) {
        throw new BusinessException("Debe usar ReaderFilesDelimited para este metodo");
    }
    
    
    /**
     * Clase encargada de guardar el mapeo de los campos
     * Contiene un setter que se invoca dinámicamente
     */
    final class PositionalFieldMapping {
        private int begin;
        private int end;
        private String setterName;
        private String pattern;
        private SimpleDateFormat dateFormat;

        private void configure(int begin, int end, String setterName) {
            // Only begin is checked here. When end is below begin - 1, substring fails later in
            // extract, and end equal to begin - 1 yields an empty value.
            if (begin <= 0) {
                throw new BusinessException(new StringBuffer("begin debe ser mayor que cero ").append(begin).append(" property ").append(setterName).toString());
            }
            this.begin = begin;
            this.end = end;
            // Property "fecha" becomes "setFecha".
            this.setterName =
             new StringBuffer("set").append(setterName.substring(0,1).toUpperCase()).append(setterName.substring(1)).toString();
        }


        public PositionalFieldMapping(int begin, int end, String setterName) {
          configure(begin, end, setterName);
        }

       /**
        * Si el patron corresponde a una fecha se prepara su formato.
        */
        public PositionalFieldMapping(int begin, int end , String setterName, String pattern) {
            this.pattern = pattern;
            // The date test uses the lowercased pattern, so "MM" and "mm" both count. Any other
            // pattern leaves dateFormat null and goes to the decimal branch of parse.
            if (StringUtil.likeString(pattern.toLowerCase(), "mm") || StringUtil.likeString(pattern.toLowerCase(), "dd") || 
                StringUtil.likeString(pattern.toLowerCase(), "yy")){
                this.dateFormat = new SimpleDateFormat(pattern);
            }
            configure(begin, end , setterName);

         }

        /**
         * With a date pattern the value is a Timestamp, with another pattern a BigDecimal read in
         * that format (the decimal separator is the last of '.' and ',' in the pattern); without a
         * pattern it stays text.
         */
        private Object parse(String valor) throws ParseException {
            if (dateFormat != null) {
                // Trimming lets space-padded fixed-width dates parse. The parsed Date is wrapped
                // as a Timestamp with the same milliseconds.
                return new Timestamp(dateFormat.parse(valor.trim()).getTime());
            } else if (pattern != null) {
                DecimalFormatSymbols simbolos = new DecimalFormatSymbols();
                simbolos.setDecimalSeparator(pattern.lastIndexOf(".") > pattern.lastIndexOf(",") ? '.' : ',');
                DecimalFormat format = new DecimalFormat(pattern, simbolos);
                format.setParseBigDecimal(true);
                return format.parse(valor.trim());
            }
            return valor;
        }

        public void extract(String line, Map datosPartidos) {
            // This cut happens outside the try, so a line shorter than end throws
            // StringIndexOutOfBoundsException unwrapped. Parse errors, by contrast, are rewrapped
            // with the whole line.
            String valor = line.substring(begin-1,end);
            
            try {
                datosPartidos.put(setterName, parse(valor));
            } catch (Exception e) {
                throw new BusinessException(new StringBuffer("Error al momento de procesar la linea ").append(line).toString(), e);
            }
        }


    }

}
