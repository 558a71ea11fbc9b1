/*
 * Gives out new identifiers as a Long, a BigDecimal or a String, each call delegating to one
 * shared UUID instance.
 */
package cl.selvelio.utils;

import java.math.BigDecimal;

import org.apache.commons.jms.UUID;

public class GUID_Generator {
	
	/**
	 * Obtained once when the class loads and used by all three methods and every caller.
	 */
	private static UUID uuid = UUID.getInstance();
	
	//Crea un GUID
	public static Long getGUIDLong(){
		return uuid.generateLongID();
	}
	
	public static BigDecimal getGUIDBigDecimal(){
		return uuid.generateBigDecimalID();
	}
	
	//Crea un GUID
	public static String getGUID(){
		return uuid.generateStringID();
	}
	
	
	

}
