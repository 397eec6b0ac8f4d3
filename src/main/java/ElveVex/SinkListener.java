/*
 * Marker interface with no methods, so implementing it adds no obligations.
 */
package ElveVex;

public interface SinkListener {
}
