/*
 * Declares an empty marker interface with no methods.
 */
package cl.selvelio.print;

public interface PrintMarker{}
