/*
 * ValueContainer subtype with no behavior of its own.
 */
package ElveVex;

class UnloadedValue extends ValueContainer {
}
