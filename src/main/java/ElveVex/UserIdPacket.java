/*
 * BufferWriter subtype with no members of its own.
 */
package ElveVex;

class UserIdPacket extends BufferWriter
{
}
