package cl.selvelio.agil.cargas;

import cl.selvelio.jcore.IModel;

import java.util.Map;

/*
 * Lector de archivos que transforma cada linea en un modelo
 */


public interface IReaderFiles {
    
    /**
     * Retorna tipo de archivo
     */
    public abstract String getTipoArchivo();
    
    /**
     * Setea tipo de archivo
     */
    public abstract void setTipoArchivo(String tipoArchivo);
    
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
    * Establece clazz de conversion de datos
    * @param clazz
    */ 
    abstract public void setClazz(Class clazz);

    
   /**
    * Transformara tramas de bytes con estructura conocida an un dataobject
    * @param data
    */
    abstract public IModel process(String data);
    
    /**
     * lineProcess counts any exception thrown by process as an error row and goes on with the next
     * line.
     */
    abstract public void setDelimit(String delimit);
}
