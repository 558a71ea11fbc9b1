/*
 * Collects error messages into one string, each followed by a pipe: adding "a" then "b" gives
 * "a|b|". setErrors replaces the whole text.
 */
package cl.selvelio.agil.cargas;

public class TrailAdapter {
    private String errors="";
    
    public TrailAdapter() {
        super();
    }
    
    public void addErrorMessage(String mensaje) {
        errors = new StringBuffer(String.valueOf(errors)).append(mensaje).append("|").toString();
    }

    public String getErrors() {
        return errors;
    }
    
    public void setErrors(String errors) {
        this.errors = errors;
    }
    
    public String toString() {
        return this.errors;
    }
    
    
}
