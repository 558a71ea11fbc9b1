/*
 * Declares an empty interface, which adds a type and no methods.
 */
package cl.selvelio.jcore.cache.events;

public interface Marker {

}
