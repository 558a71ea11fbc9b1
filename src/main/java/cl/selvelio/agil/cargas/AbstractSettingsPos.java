package cl.selvelio.agil.cargas;

import cl.selvelio.exceptions.BusinessException;

import java.util.Map;
import java.util.Set;

/**
 * Clase abstracta de configuracion de despliegue.
 */

abstract public class AbstractSettingsPos {



    public void setFields(Map fields) {

        String[] param = null;
        int pos1 = 0;
        int pos2 = 0;

        // Each value is "begin,end" or "begin,end,delimit". For example, "0,10" gives
        // addField(0,10,name) and "0,10,;" gives addField(0,10,name,";"). Any parts after the
        // third are ignored.
        for (String name : (Set<String>) fields.keySet()) {


            // The regex matches a literal comma. Values must be Strings, or the cast throws.
            param = ((String) fields.get(name)).split("\\,");

            if (param.length < 2)
                throw new BusinessException("Deben venir dos parametros Begin,End");

            if (param.length == 2) {
                // Integer.valueOf throws NumberFormatException on text that is not a number,
                // including a value with spaces such as " 10".
                pos1 = Integer.valueOf(param[0]).intValue();
                pos2 = Integer.valueOf(param[1]).intValue();
                addField(pos1, pos2, name);
            } else {
                pos1 = Integer.valueOf(param[0]).intValue();
                pos2 = Integer.valueOf(param[1]).intValue();
                addField(pos1,pos2, name,param[2]);
            }

        }

    }


    /**
    * Establece campo a ser desplegado
    * @param begin posicion inicial a ser desplegada
    * @param end posicion final a ser desplegada
    * @param name nombre del campo
    */
    abstract public  void addField(int begin, int end, String name);

    /**
    * Establece campo a ser desplegado
    * @param begin posicion inicial a ser desplegada
    * @param end posicion final a ser desplegada
    * @param name nombre del campo
    * @param delimit separador de campos
    */
   abstract public void addField(int begin, int end, String name,String delimit);


}
