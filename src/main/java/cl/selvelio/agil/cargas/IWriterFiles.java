package cl.selvelio.agil.cargas;

import java.io.BufferedWriter;
import java.util.List;
import java.util.Map;

/*
 * Escritor de archivos a partir de una lista de registros
 */


public interface IWriterFiles {
    
    /**
     * Nombre del archivo an desplegar en el control de migraciones
     * 
     * Es util para determinar un nombre distinto al nombre del archivo con la informacion
     */
    public abstract String getArchivo();
    
    /**
     * Setea la ruta de salida
     */
    public abstract void setOutPath(String outPath);
    
    /**
     * Setea nombre del archivo an desplegar en el control de migraciones
     * 
     * Es util para determinar un nombre distinto al nombre del archivo con la informacion
     */
    public abstract void setArchivo(String archivo);
    
    
    
    /**
    * Establece campo a ser desplegado
    * @param begin posicion inicial a ser desplegada
    * @param end posicion final a ser desplegada
    * @param name nombre del campo
    */
    public abstract void addField(int begin, int end,  String name);
    
    /**
    * Establece campo a ser desplegado
    * @param begin posicion inicial a ser desplegada
    * @param name nombre del campo
    */
    public abstract void addField(int begin, String  name);    
        

    /**
     * Setea propiedades a desplegar
     * 
     * @param fieldsDef
     */
    abstract public void setFields(Map fieldsDef);
    
    
    /**
     * The parameter is named alineacion, but this method sets the delimiter.
     */
    abstract public void setDelimit(String alineacion);
    
    /*
     * Escribe la lista de registros
     */
        
    abstract public void process(List datas);   
    
    /**
     * This is the writer that flushFile and closeFile act on.
     */
    abstract public BufferedWriter getOutput();

    abstract public void closeFile();

    /**
     * Flushing keeps the file open, while closeFile ends it.
     */
    abstract public void flushFile();   
    
}
