/*
 * An abstract class that declares no members or behavior of its own.
 */
package ElveVex;

abstract class PgpElement
{
}
