/*
 * Read-only accessors for a lot number, a table name, a parameter string and a loosely typed temp
 * value.
 */
package cl.selvelio.jcore;

import java.math.BigDecimal;

public interface IMigracionCtlModel {
	
	BigDecimal getLoteNumber();
	
	String getTableName(); 
	
	String getParam();
	
	Object getTemp();
	
}
