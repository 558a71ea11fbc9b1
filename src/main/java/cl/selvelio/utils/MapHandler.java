/*
 * Castor field handler that lets a Map stand for a mapped object. Reads and writes use the
 * handler's field descriptor name as the map key. Objects that are not a Map read as null, and
 * writes to them are ignored.
 */
package cl.selvelio.utils;

import java.util.Map;

import org.exolab.castor.mapping.AbstractFieldHandler;

/**
 * Handler personalizado para mapeo Map-XML
 *
 */
public class MapHandler extends AbstractFieldHandler
{

  public Object getValue(Object target)
      throws IllegalStateException
  {
    if (target instanceof Map)
    {
      // For a field named "id", this returns map.get("id").
      return ( (Map) target).get(super.getFieldDescriptor().getFieldName());
    }
    return null;
  }

  /**
  * Retorna Nulo
  */
  public Object newInstance(Object parent)
      throws IllegalStateException
  {
    // A null parent throws NullPointerException here, before null is returned.
    parent.toString();
    return null;
  }

  /**
   * Retorna Nulo
   */
   public Object newInstance(Object parent, Object[] args)
       throws IllegalStateException
   {
     parent.toString();
     return null;
   }
   /**
    * Leaves the map untouched.
    */
   public void resetValue(Object object)
           throws IllegalStateException, IllegalArgumentException
  {}

  public void setValue(Object object, Object value)
      throws IllegalStateException, IllegalArgumentException
  {
    // The value is put under the field name and replaces any earlier entry for that key.
    if (object instanceof Map)
    {
      ( (Map) object).put(super.getFieldDescriptor().getFieldName(),
                          value);
    }
  }
}
