/*
 * Hands out sequential ints from one shared instance created when the class loads: the first
 * nextId returns 0, then 1, 2 and so on. If construction fails, the error is printed and
 * getInstance returns null.
 */
package cl.gzip;

/**
 * La clase <code>UniqueIdGenerator</code> entrega identificadores correlativos
 *
 */
public class UniqueIdGenerator {
	
    /**
     * Contador
     */
	private int count = 0;
	
  
    private static UniqueIdGenerator instance;  

	/**
	 * Contador Unico
	 */
	private UniqueIdGenerator() throws Exception {
		
	}
	/**
	 * inicializa la instancia unica
	 */
	static {
	   if (instance == null) {
	      try {
	         instance = new UniqueIdGenerator();	         
	      } catch (Exception e) {
	         System.out.print("Error Creando Cache de Objetos " + e);	         
	      }
	  }
	}

	
	
	public static UniqueIdGenerator getInstance() {
	 return instance;
	}
	public int nextId() {
		
		return count++;
	}
}
