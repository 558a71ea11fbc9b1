/*
 * Declares no methods; classes such as SelvelioWsSource implement it only as a tag.
 */
package cl.selvelio.dao;

public interface WsSourceMarker {

}
