/*
 * Static helpers return identifiers from one shared commons-jms UUID generator as a Long,
 * BigDecimal or String.
 */
package cl.selvelio.utils;

import java.math.BigDecimal;

import org.apache.commons.jms.UUID;

/**
 * Obtiene en base a UUID GUID
 *
 */
public class OreUniqueID
{
  /**
   * Obtained once when the class loads and shared by all three methods.
   */
  private static UUID uuidGenerator = UUID.getInstance();

///////////////////////////////////////////////////////////////////////////////////////////
// Public
///////////////////////////////////////////////////////////////////////////////////////////
  public static Long getGUIDLong()
  {
    return uuidGenerator.generateLongID();
  }

  public static BigDecimal getGUIDBigDecimal()
  {
    return uuidGenerator.generateBigDecimalID();
  }

  public static String getGUID()
  {
    return uuidGenerator.generateStringID();
  }
}
