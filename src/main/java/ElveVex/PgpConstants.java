/*
 * Holds a four-byte flags value that SignaturePacket writes when a signature has no subpacket 27.
 */
package ElveVex;

class PgpConstants
{
    public static final byte[] DEFAULT_FLAGS = { 0x03, 0x00, 0x00, 0x00 };
}
