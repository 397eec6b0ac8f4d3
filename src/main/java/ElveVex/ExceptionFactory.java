/*
 * Adds no members; ErrorFactory's static helpers are also reachable through this name.
 */
package ElveVex;

class ExceptionFactory extends ErrorFactory {
}
