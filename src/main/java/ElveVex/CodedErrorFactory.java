/*
 * Package-private ErrorFactory subclass that adds nothing of its own.
 */
package ElveVex;

class CodedErrorFactory extends ErrorFactory {
}
