/*
 * Parses one delimited text line into a new model object. Columns are mapped to properties by
 * 1-based position through setFields or addField. process splits the line on the delimiter as a
 * regular expression, lets each mapping put its column into a map keyed by setter name, and passes
 * that map with a fresh instance of the class given to setClazz to SCNCache.invokeSetters. It then
 * runs validateModel on the result, and setClazz must be called before process.
 */
package cl.selvelio.agil.cargas;

import cl.selvelio.exceptions.BusinessException;
import cl.selvelio.jcore.IModel;
import cl.selvelio.utils.SCNCache;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ReaderFilesDelimited implements IReaderFiles{
    
    protected static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    private String tipoArchivo;
    private Class clazz;
    private String className = "";
    /**
     * Stored already escaped because String.split takes a regular expression.
     */
    private String delimiter = "\\,";
    private List fieldMappings = new ArrayList();
    
    public ReaderFilesDelimited() {
        super();
    }

    public void setClazz(Class clazz) {
        this.clazz = clazz;
        this.className = this.clazz.getName();
    }


    public void setDelimit(String delimit) {
        // Only these five characters are escaped. Any other delimiter, including longer strings,
        // goes to split unchanged and is read as a regex.
        if (".".equals(delimit)) {
            delimit = "\\.";
        }
        if (",".equals(delimit)) {
            delimit = "\\,";
        }
        if ("*".equals(delimit)) {
            delimit = "\\*";
        }
        if ("|".equals(delimit)) {
            delimit = "\\|";
        }
        if ("\\".equals(delimit)) {
            delimit = "\\\\";
        }
        this.delimiter = delimit;
    }

    /**
     * Keys are property names and values their 1-based column as text. A non-numeric value makes
     * Integer.valueOf throw NumberFormatException.
     */
    public void setFields(Map fields) {
        for (Iterator it = fields.keySet().iterator(); it.hasNext(); ) {
            String key = (String)it.next();
            String val = (String)fields.get(key);
            if (val == null || "".equals(val)) {
                throw new BusinessException("Deben venir la posición");
            }
            addField(Integer.valueOf(val).intValue(), key);
        }

    }

    public void addField(int position, String setterName) {
     this.fieldMappings.add(new FieldMapping(position,setterName));
    }

    public IModel process(String input) {
        IModel entity = null;
        Map datosPartidos = new HashMap();
        // split drops trailing empty strings, so "a,b,," yields two elements and a mapping at
        // position 3 or 4 fails inside load.
        String valoresLinea[] = input.split(delimiter);
        
        try {
            entity = (IModel)SCNCache.newObject(className);
        }catch(Exception ex) {
            ex.printStackTrace();
            throw new BusinessException("nose pudo crear clase del tipo", clazz.getName());
        }
        
        for (Iterator it = fieldMappings.iterator(); it.hasNext(); ) {
            FieldMapping oFM = (FieldMapping) it.next();
            oFM.load(valoresLinea,datosPartidos);
        }

        // Values reach the setters as the untrimmed column text. Two mappings with the same setter
        // name keep only the last value put in the map.
        entity = (IModel) SCNCache.invokeSetters(entity, datosPartidos);
        entity.validateModel();
        return entity;
    }


    /**
     * Column ranges belong to the positional reader; this reader only accepts single positions.
     */
    public void addField(int begin, int end, String setterName) {
        throw new BusinessException("Debe usar ReaderFilesPositional para este metodo");
    }

    public void setTipoArchivo(String tipoArchivo) {
        this.tipoArchivo = tipoArchivo;
    }

    public String getTipoArchivo() {
        return tipoArchivo;
    }

    /**
     * Clase encargada de guardar el mapeo de los campos
     * Contiene un setter que se invoca dinámicamente
     */
    final class FieldMapping {
        private int position;
        private String setterName;
        public FieldMapping(int position, String setterName) {
            if (position <= 0) {
                throw new BusinessException(new StringBuffer("posicion debe ser mayor que cero ")
                                   .append(position)
                                   .append(" property ")
                                   .append(setterName).toString());
            }
            this.position = position;
            // Property "monto" becomes "setMonto", and that string is the key used in the values
            // map.
            this.setterName = new StringBuffer("set")
            .append(setterName.substring(0, 1).toUpperCase())
            .append(setterName.substring(1)).toString();
        }

        public void load(String[] linea, Map datosPartidos) {
            try {
                // Position 1 reads element 0. An index past the split result raises
                // ArrayIndexOutOfBoundsException, which is rewrapped with the setter name.
                String valor = linea[position - 1];
                datosPartidos.put(setterName, valor);
            } catch (Exception e) {
                throw new BusinessException(new StringBuffer("Error al momento de procesar la linea ").append(setterName).toString(), e);
            }
        }

        Object formatDate(Object oFecha) {
            try {
                if (oFecha instanceof java.sql.Date) {
                    return dateFormat.format((java.sql.Date)oFecha);
                } else if (oFecha instanceof java.sql.Timestamp) {
                    return dateFormat.format(new java.sql.Date(((java.sql.Timestamp)oFecha).getTime()));
                } else {
                    throw new BusinessException("Dato inválido Date o Timestamp solamente");
                    }
            } catch (Exception ex) {
                throw new BusinessException("Error conversion de fechas ", ex);
            }
        }


    }

}
